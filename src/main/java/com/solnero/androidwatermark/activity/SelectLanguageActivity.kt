/*
 * Shows a list of languages and saves the one the user picks. The adapter reports each choice
 * through its select listener, which updates selectedLanguage. Confirming saves and applies a
 * changed language, logs an analytics event, and opens MainActivity with a language-switch flag.
 * Cancelling closes the screen and changes nothing.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.MainActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.SelectLanguageAdapter
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.util.LanguageUtils
import com.solnero.firebaselib.FirebaseAnalyticsUtils

class SelectLanguageActivity : BaseActivity() {

    /**
     * Holds the stored language value. The adapter row is one less. For example, a stored 1
     * selects row 0.
     */
    private var selectedLanguage = LanguageUtils.getLanguage()

    override fun getLayoutId(): Int = R.layout.activity_language

    override fun initView(savedInstanceState: Bundle?) {
        setupRecyclerView()

        findViewById<TextView>(com.dalrivio.lite.R.id.tv_cancel).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // applyLanguage runs first, and MainActivity is then started whether or not the
            // language changed.
            applyLanguage(selectedLanguage)

            Intent(this, MainActivity::class.java).apply {
                putExtra("language_switch", true)
                startActivity(this)
            }
        }
    }

    private fun setupRecyclerView() {
        val rv_language = findViewById<RecyclerView>(R.id.rv_language)
        rv_language.layoutManager = LinearLayoutManager(this)
        // The adapter receives the stored value minus one as the row to highlight.
        val adapter = SelectLanguageAdapter(this, getLanguageNames(), selectedLanguage-1)
        rv_language.adapter = adapter

        // Holds whatever the adapter reports until the user confirms. Cancelling discards it.
        adapter.setSelectListener { selectedLanguage = it }
    }

    private fun getLanguageNames(): List<String> {
        // The order of this list sets the adapter rows that the stored value is matched against.
        return ArrayList<String>().apply {
            add("English")
            add("中文（简体）")
        }
    }

    private fun applyLanguage(selectedLanguage: Int) {
        // Saves and recreates only when the choice differs from the stored value, so picking the
        // current language reloads nothing.
        if (selectedLanguage != LanguageUtils.getLanguage()) {
            LanguageUtils.saveLanguage(this, selectedLanguage)
            recreate() // 重新初始化继续修改语言
        }

        Log.e(SelectLanguageActivity::class.simpleName, selectedLanguage.toString())
        // Only the values 1 and 11 send an analytics event. Any other value sends none.
        when (selectedLanguage) {
            1 -> FirebaseAnalyticsUtils.getInstance().logClickEvent("语言选择", "按钮", "英语")

            11 -> FirebaseAnalyticsUtils.getInstance().logClickEvent("语言选择", "按钮", "中文（简体）")
        }
    }
}
