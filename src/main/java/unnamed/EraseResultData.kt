/*
 * Carries nine string fields of an erase result as a Serializable data class.
 */
package unnamed

import java.io.Serializable

/**
 * Each field is non-null with no default, so callers must supply all nine.
 */
data class EraseResultData(var id:String,
                           var appkey:String,
                           var guid:String,
                           var taskId:String,
                           var fileUrl:String,
                           var coverUrl:String,
                           var videoUrl:String,
                           var callback:String,
                           var pics:String,
): Serializable {
}
