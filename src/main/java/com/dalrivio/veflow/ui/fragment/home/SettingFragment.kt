/*
 * Builds the settings screen, which shows the total cache size, clears caches, switches language
 * and skin theme, toggles the example UI flag and shows the version, protocol, terms, permissions
 * and about entries. init() looks up the host listener, wires the click handlers, then fills the
 * cache size, switch state and version text. Cache work runs on Dispatchers.IO inside
 * lifecycleScope, and views are touched only after switching back to Main. One SelectDialog field
 * is shared by the language and theme pickers. The mModifyUI flag decides whether leaving the
 * screen restarts the host activity.
 */
package com.dalrivio.veflow.ui.fragment.home

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.lannovo.api.ChangeLanguageHelper
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.SkinProxy
import com.dalrivio.common.utils.PathUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.widget.SwitchButton
import com.dalrivio.veflow.widget.dialog.AboutDialog
import com.dalrivio.veflow.widget.dialog.SelectDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment opened from the home flow; its back handling is delegated to an OnDraftListener host
 * when one is present.
 */
class SettingFragment : BaseFragment() {
    /**
     * Set only when the hosting context implements OnDraftListener, so it stays null otherwise and
     * every use goes through a safe call.
     */
    private var mListener: OnDraftListener? = null
    /**
     * Holds whichever picker was created last, language or theme, so the isShowing check in either
     * method blocks opening a second picker over an open one.
     */
    private var mSelectDialog: SelectDialog? = null

    //是否修改UI
    private var mModifyUI = false

    companion object {
        @JvmStatic
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_setting
    }

    /**
     * Order matters: the views must be wired before showCache() starts the background size count,
     * because that count writes into tvCacheSize.
     */
    override fun init() {
        // requireContext() is normally the host activity, so this checks whether the activity
        // itself implements the listener.
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }

        initView()
        showCache()

        // The stored flag is copied into the switch after initView() has already installed its
        // checked-change listener.
        requireView().findViewById<SwitchButton>(R.id.swExample).isChecked = MMkvHelper.isShowExample()
        requireView().findViewById<TextView>(R.id.tvVersion).text = FlowUtils.getVersion(requireContext())
    }

    /**
     * 初始化
     */
    private fun initView() {
        // The export button from the shared layout is hidden but still takes its space, so the
        // header keeps its alignment.
        requireView().findViewById<TextView>(R.id.btnExport).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<LinearLayout>(R.id.llClearCache).setOnClickListener {
            onClickClearCache()
        }

        requireView().findViewById<LinearLayout>(R.id.llTheme).setOnClickListener {
            onClickTheme()
        }
        requireView().findViewById<LinearLayout>(R.id.llLanguage).setOnClickListener {
            onClickLanguage()
        }

        requireView().findViewById<LinearLayout>(R.id.llProtocol).setOnClickListener {
            onToast(getString(R.string.flow_protocol))
        }
        requireView().findViewById<LinearLayout>(R.id.llTerms).setOnClickListener {
            onToast(getString(R.string.flow_terms))
        }
        requireView().findViewById<LinearLayout>(R.id.llPermissions).setOnClickListener {
            onToast(getString(R.string.flow_authority))
        }

        requireView().findViewById<LinearLayout>(R.id.llVersion).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvVersion).text?.toString()?.let {
                onToast(it)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llAbout).setOnClickListener {
            AboutDialog.Builder(requireContext()).create().show()
        }

        // Any toggle marks the UI as modified, even toggling back to the original value, so
        // onBackPressed will restart the activity.
        requireView().findViewById<SwitchButton>(R.id.swExample).setOnCheckedChangeListener { _, isChecked ->
            MMkvHelper.setUIExample(isChecked)
            mModifyUI = true
        }
    }


    private fun onClickClearCache() {
        // Glide's clearDiskCache must not run on the main thread, so the whole clear runs on the
        // IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            //清除缓存
            Glide.get(FlowSdkInit.context).clearDiskCache()
            FlowPathUtils.clearCache()
            // The toast and view update need the main thread; showCache() then starts its own IO
            // job to measure the now-emptied folders.
            withContext(Dispatchers.Main) {
                onToast(getString(R.string.flow_clear_success))
                showCache()
            }
        }
    }

    private fun onClickLanguage() {
        showLanguageDialog()
    }

    private fun onClickTheme() {
        showThemeDialog()
    }

    /**
     * 展示缓存
     */
    fun showCache() {
        // Both size counts walk the file system, so they run on IO; the result is posted back to
        // Main.
        lifecycleScope.launch(Dispatchers.IO) {
            //统计模板大小
            val templateSize = FlowPathUtils.getCacheSize()

            //统计缓存大小
            val glideSize = PathUtils.getFolderSize(
                    File(requireContext().cacheDir, "GlideCache")) / 1_000_000
            // The template size and the Glide folder size scaled by 1_000_000 are summed, then
            // printed with two decimals and an M suffix, e.g. 3.5 becomes "3.50M".
            val totalSize = templateSize + glideSize
            withContext(Dispatchers.Main) {
                requireView().findViewById<TextView>(R.id.tvCacheSize).text =
                        String.format("%.2fM", totalSize)
            }
        }
    }

    /**
     * 语言选择弹窗
     */
    private fun showLanguageDialog() {
        val context = requireContext()
        // Returns early while either picker is open, so repeated taps cannot stack dialogs.
        if (mSelectDialog?.isShowing == true) {
            return
        }
        val options = ArrayList<SelectDialog.SelectOption>()
        // Each drawable gets bounds set to its intrinsic size before use; an option is added only
        // when its drawable loads.
        var drawable = ContextCompat.getDrawable(context, R.drawable.flow_ic_theme_system)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable?.let {
            options.add(SelectDialog.SelectOption(getString(R.string.flow_language_system), it))
        }
        drawable = ContextCompat.getDrawable(context, R.drawable.flow_ic_language_zh)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable?.let {
            options.add(SelectDialog.SelectOption(getString(R.string.flow_language_zh), it))
        }
        drawable = ContextCompat.getDrawable(context, R.drawable.flow_ic_language_en)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable?.let {
            options.add(SelectDialog.SelectOption(getString(R.string.flow_language_en), it))
        }
        mSelectDialog = SelectDialog.Builder(context)
                .setOption(options)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setListener(object : SelectDialog.OnClickSelectListener {
                    override fun onSelect(index: Int) {
                        // The dialog is dismissed before the language changes and the activity
                        // restarts, so it is not left attached to a finishing window.
                        mSelectDialog?.dismiss()

                        // The row index follows the order the options were added: system, Chinese,
                        // English. Each row passes its own fixed code to ChangeLanguageHelper.
                        when (index) {
                            0 -> {
                                ChangeLanguageHelper.changeAppLanguage(requireContext(), 0)
                            }
                            1 -> {
                                ChangeLanguageHelper.changeAppLanguage(requireContext(), 11)
                            }
                            2 -> {
                                ChangeLanguageHelper.changeAppLanguage(requireContext(), 1)
                            }
                        }

                        // The host activity is finished and relaunched with its own intent, with
                        // transitions disabled on both sides, so the screen is rebuilt with the
                        // new language.
                        activity?.let {
                            it.finish()
                            it.overridePendingTransition(0, 0)
                            startActivity(it.intent)
                            it.overridePendingTransition(0, 0)
                        }
                    }
                }).create()

        mSelectDialog?.show()
    }


    /**
     * 展示主题皮肤弹窗
     */
    private fun showThemeDialog() {
        val context = requireContext()
        // Uses the same guard and shared dialog field as the language picker.
        if (mSelectDialog?.isShowing == true) {
            return
        }
        val options = ArrayList<SelectDialog.SelectOption>()
        var drawable = ContextCompat.getDrawable(context, R.drawable.flow_ic_theme_system)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable?.let {
            options.add(SelectDialog.SelectOption(getString(R.string.flow_theme_system), it))
        }
        drawable = ContextCompat.getDrawable(context, R.drawable.flow_ic_theme_day)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable?.let {
            options.add(SelectDialog.SelectOption(getString(R.string.flow_theme_day), it))
        }
        drawable = ContextCompat.getDrawable(context, R.drawable.flow_ic_theme_night)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable?.let {
            options.add(SelectDialog.SelectOption(getString(R.string.flow_theme_night), it))
        }
        mSelectDialog = SelectDialog.Builder(context)
                .setOption(options)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setListener(object : SelectDialog.OnClickSelectListener {
                    override fun onSelect(index: Int) {
                        mSelectDialog?.dismiss()

                        // Index order matches the options: follow system, day, night. Unlike the
                        // language picker, no activity restart follows here.
                        when (index) {
                            0 -> {
                                SkinProxy.loadSkinDefault()
                            }
                            1 -> {
                                SkinProxy.loadSkinDay()
                            }
                            2 -> {
                                SkinProxy.loadSkinNight()
                            }
                        }
                    }
                }).create()

        mSelectDialog?.show()
    }

    /**
     * When the UI flag changed, the activity is restarted if one is attached; otherwise it falls
     * back to the listener, then to the base class.
     */
    override fun onBackPressed(): Int {
        if (mModifyUI) {
            activity?.let {
                it.finish()
                it.overridePendingTransition(0, 0)
                startActivity(it.intent)
                it.overridePendingTransition(0, 0)
            } ?: run {
                // With no activity, the listener's onCancel is used; if that call yields null,
                // which includes having no listener, the base implementation's result is returned
                // instead.
                mListener?.onCancel(this@SettingFragment) ?: run {
                    return super.onBackPressed()
                }
            }
        } else {
            // Without UI changes, the screen closes through the host listener; when the listener
            // call yields null, BaseFragment's own back handling decides the result.
            mListener?.onCancel(this@SettingFragment) ?: return super.onBackPressed()
        }
        // Reached after a restart or a listener cancel; both paths report RESULT_CANCELED.
        return Activity.RESULT_CANCELED
    }
}
