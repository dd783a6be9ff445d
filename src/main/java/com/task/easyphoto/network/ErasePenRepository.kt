/*
 * Uploads one image to the eraser service as a signed, single-chunk multipart form. The result
 * goes through safeApiCallFilterResults, so success needs a response code of 10000. erasePen
 * gathers the device, time and file fields, signs them and attaches the file. It then calls
 * uploadImageFix on the service built for AppConfig.ERASE_HTTP.
 */
package com.task.easyphoto.network

import android.content.Context
import com.task.easyphoto.Constant.ApiService
import com.task.easyphoto.Constant.AppConfig
import com.task.easyphoto.util.AppUtils
import com.task.easyphoto.util.ProjectUtil
import com.task.easyphoto.util.SpUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.TreeMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import unnamed.ErasePenEntity

class ErasePenRepository : BaseRemoteRepository(AppConfig.ERASE_HTTP) {
    /**
     * Seconds added to the local clock. It is reloaded from SpUtil on every call, so a newly
     * stored value applies to the next upload.
     */
    private var timeDifference : Long = 0
    //橡皮擦网络请求
    suspend fun erasePen(imageFile: File,context : Context): ResultKT<ErasePenEntity> {
        return safeApiCallFilterResults {
            timeDifference = SpUtil.getLong("easyp_timeDifference")
            //上传分块
            val multipartBuilder = MultipartBody.Builder()
            var deviceId = AppUtils.getAndroidID(context)
            deviceId = ProjectUtil.getMD5(deviceId)
            // Unix seconds plus the offset: for example, 12,345,678 ms with an offset of 3 gives
            // "12348".
            var timestamp = (System.currentTimeMillis() / 1000 +  timeDifference).toString()
            val productId = "YOUR_PRODUCT_INFO"
            //计算MD5
            val fileReader = FileInputStream(imageFile)
            val outputStream = ByteArrayOutputStream()

            val fileSize = fileReader.available()
            // The whole file is hashed from one buffer sized by available(), and the same size is
            // sent as chunksize.
            val buffer = ByteArray(fileSize)
            outputStream.write(buffer, 0, fileReader.read(buffer))

            val MD5 = MessageDigest.getInstance("MD5")
            MD5.update(buffer)
            val bigInteger = BigInteger(1, MD5.digest())
            // toString(16) drops leading zero digits, so the hex string can be shorter than 32
            // characters before ProjectUtil.fillMD5 is applied.
            var fileMD5 = bigInteger.toString(16)
            fileMD5 = ProjectUtil.fillMD5(fileMD5)
            fileReader.close()
            outputStream.close()
            //常用参数
            val chunksize = fileSize.toString()
            // Index 0 of a count of 1 means the file always goes up as a single chunk.
            val chunkindex = "0"
            val chunkcount = "1"

            multipartBuilder.addFormDataPart("deviceid", deviceId)
            multipartBuilder.addFormDataPart("timestamp", timestamp)
            multipartBuilder.addFormDataPart("productinfo", productId)
            multipartBuilder.addFormDataPart("filemd5", fileMD5)
            multipartBuilder.addFormDataPart("chunksize", chunksize)
            multipartBuilder.addFormDataPart("chunkindex", chunkindex)
            multipartBuilder.addFormDataPart("chunkcount", chunkcount)

            //erasePenSign
            var privateKey = "YOUR_SIGN_KEY"
            // Keys are sorted in natural order, so the signed string does not depend on insertion
            // order: chunkcount, chunkindex, chunksize, deviceid, filemd5, productinfo, timestamp.
            val treeMap = TreeMap<String?, String?> { p1, p2 -> p1!!.compareTo(p2!!) }
            treeMap["deviceid"] = deviceId
            treeMap["timestamp"] = timestamp
            treeMap["productinfo"] = productId
            treeMap["filemd5"] = fileMD5
            treeMap["chunksize"] = chunksize
            treeMap["chunkindex"] = chunkindex
            treeMap["chunkcount"] = chunkcount
            var stringBuilder = ""
            for (entry in treeMap.entries) {
                stringBuilder += entry.key + "=" + entry.value + "&"
            }
            // Drops the trailing '&', giving for example
            // "chunkcount=1&chunkindex=0&chunksize=2048&deviceid=…". The key is then appended, and
            // the whole string is MD5-hashed into datasign.
            stringBuilder = stringBuilder.substring(0, stringBuilder.lastIndex)
            stringBuilder += privateKey
            multipartBuilder.addFormDataPart("datasign", ProjectUtil.getMD5(stringBuilder))

            //creat  file
            val fileBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), imageFile)
            multipartBuilder.addFormDataPart("file", imageFile.name, fileBody)
            //The detailed setup type of the request body
            multipartBuilder.setType(MultipartBody.FORM)
            getService(ApiService::class.java).uploadImageFix(multipartBuilder.build())
        }
    }
}
