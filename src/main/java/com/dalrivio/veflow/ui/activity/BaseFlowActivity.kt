/*
 * Each subclass switches to an immersive status bar right after the base onCreate, passing whether
 * SkinProxy reports a dark skin.
 */
package com.dalrivio.veflow.ui.activity

import android.os.Bundle
import com.alvaza.base.lib.utils.StatusBarUtil
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.helper.SkinProxy

abstract class BaseFlowActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersiveStatusBar(this, SkinProxy.isDark(this));
    }
}
