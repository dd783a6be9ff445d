/*
 * Base for flow fragments, adding a modified flag that starts false.
 */
package com.dalrivio.veflow.ui.fragment

import com.dalrivio.common.base.BaseFragment

abstract class BaseFlowFragment : BaseFragment() {
    protected var mIsModify = false
}
