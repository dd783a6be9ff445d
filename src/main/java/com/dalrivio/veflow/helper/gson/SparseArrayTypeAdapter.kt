/*
 * Converts SparseArray<T> to and from a JSON object whose member names are the int keys as text;
 * keys 3 and 7 give {"3":…,"7":…}, and a JSON null maps to null both ways.
 */
package com.dalrivio.veflow.helper.gson

import android.util.SparseArray
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Gson adapter for SparseArray<T>: a JSON object keyed by the int keys. */
class SparseArrayTypeAdapter<T>(private val classOfT: Class<T>) : TypeAdapter<SparseArray<T>>() {
    /**
     * Values go through this private default Gson, not the Gson that registered the adapter, so
     * that instance's settings do not reach them.
     */
    private val gson = com.google.gson.Gson()

    override fun write(out: JsonWriter, value: SparseArray<T>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginObject()
        // Written in SparseArray index order, which is ascending key order.
        for (i in 0 until value.size()) {
            out.name(value.keyAt(i).toString())
            gson.toJson(value.valueAt(i), classOfT, out)
        }
        out.endObject()
    }

    override fun read(reader: JsonReader): SparseArray<T>? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val array = SparseArray<T>()
        reader.beginObject()
        while (reader.hasNext()) {
            // A member name that is not an int throws NumberFormatException.
            val key = reader.nextName().toInt()
            array.put(key, gson.fromJson<T>(reader, classOfT))
        }
        reader.endObject()
        return array
    }
}
