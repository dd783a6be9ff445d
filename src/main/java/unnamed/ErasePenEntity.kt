package unnamed

import com.task.easyphoto.Constant.BaseApiEntity

/** Answer of the erase upload: the stored file's URL. */
class ErasePenEntity(var url: String = "") : BaseApiEntity()
