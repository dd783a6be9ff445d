/*
 * Exposes the full mask list from AssetSource, read again through switchMap each time the
 * inherited minVer changes.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import com.dalrivio.veflow.bean.data.MaskInfo
import com.dalrivio.veflow.viewmodel.source.AssetSource

class MaskViewModel : BaseViewModel<MaskInfo>() {

    val maskLiveData: LiveData<List<MaskInfo>> = minVer.switchMap {
        AssetSource.maskAll as LiveData<List<MaskInfo>>
    }

}
