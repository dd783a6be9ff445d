/*
 * Splits the home tools into three lists and gives each group its own tap handling. Every
 * constant's onClick runs the same chain. It asks for storage permission with an explanation, then
 * initialises the SDK in the permission callback. In the SDK callback it opens a picker chosen by
 * the tool's requestCode, logs the click to Firebase, records the tool in
 * HomeViewModel.currentName, applies the slide-in transition and sends a Success task event. The
 * constants differ only in which request codes get their own picker.
 */
package com.solnero.androidwatermark.adpter

import androidx.fragment.app.FragmentActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.model.ToolkitBean
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.dalrivio.MediaPickerLauncher
import com.solnero.androidwatermark.dalrivio.SdkConfigHelper
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.solnero.sensors.bean.HdTaskResult

/**
 * dataList is the list that ToolAdapter shows for this constant.
 */
enum class ToolType(val dataList: List<ToolkitBean>) {
    SPEC_FUNC(ToolkitGroups.toolsPrimary) {
        override fun onClick(context: FragmentActivity, toolBean: ToolkitBean) {
            ToolkitGroups.requestStoragePermissionWithExplain(context) {
                SdkConfigHelper.initSdk {
                    // A code not listed here goes to openAlbumDefault along with the code itself.
                    // For example, a tool in this group with code 2006 would open the default
                    // album, not the font album that VIDEO_EDIT uses for 2006.
                    when (toolBean.requestCode) {
                        1022 -> MediaPickerLauncher.openAlbumMusic(context)
                        2015 -> MediaPickerLauncher.openCoverAlbum(context)
                        2021 -> MediaPickerLauncher.openGifPicker(
                            context
                        )
                        2022 -> MediaPickerLauncher.openStickerAlbum(context)
                        2023 -> MediaPickerLauncher.openAlbumExport(
                            context
                        )
                        else -> MediaPickerLauncher.openAlbumDefault(context, toolBean.requestCode)
                    }
                    // Firebase 统计事件
                    FirebaseAnalyticsUtils.getInstance().logClickEvent("工具", "按钮", toolBean.analysis);
                    // Set on HomeViewModel itself rather than on an instance, so each tap in any
                    // group overwrites the name left by the previous tap.
                    HomeViewModel.currentName = toolBean.analysis
                    context.overridePendingTransition(R.anim.anim_right_in, R.anim.no_anim)
                    SensorsEvents.trackTask2(toolBean.name, -1f, HdTaskResult.Success)
                }
            }
        }
    },

    VIDEO_EDIT(ToolkitGroups.toolsSecondary) {
        override fun onClick(context: FragmentActivity, toolBean: ToolkitBean) {
            ToolkitGroups.requestStoragePermissionWithExplain(context) {
                SdkConfigHelper.initSdk {
                    // In this group only 2006 and 2010 have their own pickers. Every other code
                    // uses openAlbumDefault.
                    when (toolBean.requestCode) {
                        2006 -> MediaPickerLauncher.openFontAlbum(context)
                        2010 -> MediaPickerLauncher.openTransitionAlbum(
                            context
                        )
                        else -> MediaPickerLauncher.openAlbumDefault(context, toolBean.requestCode)
                    }
                    // Firebase 统计事件
                    FirebaseAnalyticsUtils.getInstance().logClickEvent("工具", "按钮", toolBean.analysis);
                    HomeViewModel.currentName = toolBean.analysis
                    context.overridePendingTransition(R.anim.anim_right_in, R.anim.no_anim)

                    SensorsEvents.trackTask2(toolBean.name, -1f, HdTaskResult.Success)
                }
            }
        }
    },

    VIDEO_BEAUTY(ToolkitGroups.toolsEffects) {
        override fun onClick(context: FragmentActivity, toolBean: ToolkitBean) {
            ToolkitGroups.requestStoragePermissionWithExplain(context) {
                SdkConfigHelper.initSdk {
                    // In this group four codes, 2008, 2011, 2012 and 2013, have their own pickers.
                    // Any other code falls through to openAlbumDefault.
                    when (toolBean.requestCode) {
                        2008 -> MediaPickerLauncher.openClipAlbum(
                            context
                        )
                        2011 -> MediaPickerLauncher.openTitleAlbum(
                            context
                        )
                        2012 -> MediaPickerLauncher.openMusicAlbum(
                            context
                        )
                        2013 -> MediaPickerLauncher.openFilterAlbum(
                            context
                        )
                        else -> MediaPickerLauncher.openAlbumDefault(context, toolBean.requestCode)
                    }
                    // Firebase 统计事件
                    FirebaseAnalyticsUtils.getInstance().logClickEvent("工具", "按钮", toolBean.analysis);
                    HomeViewModel.currentName = toolBean.analysis
                    context.overridePendingTransition(R.anim.anim_right_in, R.anim.no_anim)
                    SensorsEvents.trackTask2(toolBean.name, -1f, HdTaskResult.Success)
                }
            }
        }
    };

    /**
     * Each constant implements this. ToolAdapter calls it with the host activity and the tapped
     * item from that constant's dataList.
     */
    abstract fun onClick(context: FragmentActivity, toolBean: ToolkitBean)
}
