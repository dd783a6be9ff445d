/*
 * Builds one shared Gson instance that reads empty strings as zero for primitive int, long, float
 * and double fields and picks a concrete VisualFilterConfig subclass from its "type" field. The
 * private constructor's init block configures the builder and stores the result in the companion's
 * sInstance, and the instance getter creates it lazily under a lock. VisualFilterConfigAdapter
 * keeps its own inner Gson with the same number and SparseArray adapters but without itself. That
 * way, writing or reading the concrete class does not loop back into the adapter.
 */
package com.dalrivio.veflow.helper.gson

import android.util.SparseArray
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.alvaza.models.VisualFilterConfig
import com.alvaza.models.VisualFilterConfig.ChromaKey
import com.alvaza.models.VisualFilterConfig.FaceAdjustment
import com.alvaza.models.VisualFilterConfig.SkinBeauty
import com.alvaza.models.caption.FrameInfo
import java.lang.reflect.Type
import java.util.TreeMap

/**
 * Construction is only a side effect: the wrapper object is thrown away and callers use the
 * com.google.gson.Gson held in sInstance.
 */
class Gson private constructor() {

    init {
        val integerDefault0Adapter = IntegerDefault0Adapter()
        val longDefault0Adapter = LongDefault0Adapter()
        val floatDefault0Adapter = FloatDefault0Adapter()
        val doubleDefault0Adapter = DoubleDefault0Adapter()
        val visualFilterConfigAdapter = VisualFilterConfigAdapter()
        val gsonBuilder = GsonBuilder()
        gsonBuilder.disableHtmlEscaping()
        gsonBuilder.registerTypeAdapter(SPARSE_ARRAY_TYPE, SparseArrayTypeAdapter(FrameInfo::class.java))
        // These registrations match only the primitive types, so fields declared as boxed Int?,
        // Long? and so on still use Gson's default handling.
        gsonBuilder.registerTypeAdapter(Int::class.javaPrimitiveType, integerDefault0Adapter)
        gsonBuilder.registerTypeAdapter(Int::class.javaPrimitiveType, integerDefault0Adapter)
        gsonBuilder.registerTypeAdapter(Long::class.javaPrimitiveType, longDefault0Adapter)
        gsonBuilder.registerTypeAdapter(Long::class.javaPrimitiveType, longDefault0Adapter)
        gsonBuilder.registerTypeAdapter(Float::class.javaPrimitiveType, floatDefault0Adapter)
        gsonBuilder.registerTypeAdapter(Float::class.javaPrimitiveType, floatDefault0Adapter)
        gsonBuilder.registerTypeAdapter(Double::class.javaPrimitiveType, doubleDefault0Adapter)
        gsonBuilder.registerTypeAdapter(Double::class.javaPrimitiveType, doubleDefault0Adapter)
        gsonBuilder.registerTypeAdapter(VisualFilterConfig::class.java, visualFilterConfigAdapter)
        // Lets NaN and Infinity be written instead of making Gson throw IllegalArgumentException
        // on them.
        gsonBuilder.serializeSpecialFloatingPointValues()
        sInstance = gsonBuilder.create()
    }

    /**
     * Chooses the concrete class from the config's type string, both when writing and when
     * reading, so subclass fields are kept in the JSON.
     */
    class VisualFilterConfigAdapter : JsonSerializer<VisualFilterConfig?>, JsonDeserializer<VisualFilterConfig?> {
        /**
         * Must not have this adapter registered, or toJsonTree and fromJson on a
         * VisualFilterConfig subclass would call back into this adapter without end.
         */
        private val mGson: com.google.gson.Gson
        /**
         * Keyed by fully qualified class name, so a type value must equal one of these four names
         * exactly to be handled.
         */
        private val mMap: MutableMap<String, Class<*>>

        init {
            val gsonBuilder = GsonBuilder()
            val integerDefault0Adapter = IntegerDefault0Adapter()
            val longDefault0Adapter = LongDefault0Adapter()
            val floatDefault0Adapter = FloatDefault0Adapter()
            val doubleDefault0Adapter = DoubleDefault0Adapter()
            gsonBuilder.disableHtmlEscaping()
            gsonBuilder.registerTypeAdapter(Gson.SPARSE_ARRAY_TYPE, SparseArrayTypeAdapter(FrameInfo::class.java))
            gsonBuilder.registerTypeAdapter(Int::class.javaPrimitiveType, integerDefault0Adapter)
            gsonBuilder.registerTypeAdapter(Int::class.javaPrimitiveType, integerDefault0Adapter)
            gsonBuilder.registerTypeAdapter(Long::class.javaPrimitiveType, longDefault0Adapter)
            gsonBuilder.registerTypeAdapter(Long::class.javaPrimitiveType, longDefault0Adapter)
            gsonBuilder.registerTypeAdapter(Float::class.javaPrimitiveType, floatDefault0Adapter)
            gsonBuilder.registerTypeAdapter(Float::class.javaPrimitiveType, floatDefault0Adapter)
            gsonBuilder.registerTypeAdapter(Double::class.javaPrimitiveType, doubleDefault0Adapter)
            gsonBuilder.registerTypeAdapter(Double::class.javaPrimitiveType, doubleDefault0Adapter)
            gsonBuilder.serializeSpecialFloatingPointValues()
            mGson = gsonBuilder.create()
            mMap = TreeMap()
            this.mMap.put(VisualFilterConfig::class.java.name, VisualFilterConfig::class.java)
            this.mMap.put(ChromaKey::class.java.name, ChromaKey::class.java)
            this.mMap.put(SkinBeauty::class.java.name, SkinBeauty::class.java)
            this.mMap.put(FaceAdjustment::class.java.name, FaceAdjustment::class.java)
        }

        /**
         * Returning null makes Gson write nothing for this value.
         */
        override fun serialize(visualFilterConfig: VisualFilterConfig?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {
            if (visualFilterConfig == null) {
                return null
            }
            val cls = this.mMap[visualFilterConfig.type]
            if (cls != null) {
                // Serializing with the runtime class found in the map writes every subclass field.
                // Using the declared base type would drop them.
                return this.mGson.toJsonTree(visualFilterConfig, cls)
            }
            throw RuntimeException("Unknow class: " + visualFilterConfig.type)
        }

        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): VisualFilterConfig {
            // Assumes the element is an object with a string "type". A missing key makes get
            // return null and the call fails with a NullPointerException before the map lookup.
            val type: String = json.getAsJsonObject().get("type").getAsString()
            val cls = this.mMap[type]
            if (cls != null) {
                // The inner Gson builds an instance of the mapped class, which the cast narrows
                // back to the declared return type.
                return this.mGson.fromJson(json, cls) as VisualFilterConfig
            }
            throw RuntimeException("Unknow class: $type")
        }
    }

    /**
     * The same pattern is repeated for float, long and int below: first try the empty-string
     * check, then parse normally.
     */
    class DoubleDefault0Adapter : JsonSerializer<Double>, JsonDeserializer<Double> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Double {
            try {
                if (json.getAsString().equals("")) { // An empty string is read as zero
                    return 0.0
                }
            } catch (e: Exception) {
            }
            // Reached when the string is not empty, or when getAsString threw because the element
            // is an object or array. The earlier catch ignores that error so this call reports it.
            // For example, "2.5" gives 2.5.
            try {
                return json.getAsDouble()
            } catch (e: NumberFormatException) {
                // A non-numeric string such as "abc" fails here and is reported as a
                // JsonSyntaxException, so callers see Gson's usual parse error type.
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(d: Double?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(d)
        }
    }

    class FloatDefault0Adapter : JsonSerializer<Float>, JsonDeserializer<Float> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Float {
            try {
                if (json.getAsString().equals("")) { // An empty string is read as zero
                    return 0F
                }
            } catch (e: Exception) {
            }
            try {
                return json.getAsFloat()
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(f: Float?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(f)
        }
    }

    class LongDefault0Adapter : JsonSerializer<Long>, JsonDeserializer<Long> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Long {
            try {
                if (json.getAsString().equals("")) { // An empty string is read as zero
                    return 0L
                }
            } catch (e: Exception) {
            }
            try {
                return json.getAsLong()
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(l: Long?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(l)
        }
    }

    class IntegerDefault0Adapter : JsonSerializer<Int>, JsonDeserializer<Int> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int {
            try {
                if (json.getAsString().equals("")) { // An empty string is read as zero
                    return 0
                }
            } catch (e: Exception) {
            }
            try {
                // For a numeric primitive such as 3.7 this truncates to 3. For the string "3.7"
                // Integer parsing fails and ends in JsonSyntaxException.
                return json.getAsInt()
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(integer: Int?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(integer)
        }
    }

    companion object {
        /**
         * The anonymous TypeToken subclass keeps the generic argument, so the SparseArray adapter
         * matches SparseArray<FrameInfo?> and not every SparseArray.
         */
        private val SPARSE_ARRAY_TYPE: Type =
            object : TypeToken<SparseArray<FrameInfo?>?>() {}.getType()

        /**
         * Volatile so that a thread skipping the lock in the getter sees a fully built Gson and
         * not a partly published one.
         */
        @Volatile
        private var sInstance: com.google.gson.Gson? = null

        val instance: com.google.gson.Gson?
            get() {
                if (sInstance == null) {
                    synchronized(Gson::class.java) {
                        if (sInstance == null) {
                            // Double-checked locking: the second null test stops a thread that
                            // waited on the lock from building a second instance. The
                            // constructor's init assigns sInstance.
                            Gson()
                        }
                    }
                }
                return sInstance
            }
    }
}
