/*
 * Wraps an ImageDataResult payload in a data class extending BaseApiEntity.
 */
package unnamed

import com.task.easyphoto.Constant.BaseApiEntity

data class ImageResult(
        var data : ImageDataResult
): BaseApiEntity(){
}
