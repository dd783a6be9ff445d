/*
 * Holds one task id string in a Serializable data class.
 */
package unnamed

import java.io.Serializable

/**
 * The empty-string default gives a no-argument constructor.
 */
data class ImageDataResult(
        var taskId:String = "",
): Serializable {
}
