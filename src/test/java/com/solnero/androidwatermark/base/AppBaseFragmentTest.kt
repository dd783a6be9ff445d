/*
 * Checks that an AppBaseFragment subclass given false by its base constructor, and supplying no
 * view model, still inflates its layout when added to a plain FragmentActivity.
 */
package com.solnero.androidwatermark.base

import android.os.Bundle
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Uses a platform list-item layout, whose text1 view the test looks for, and returns no view
 * model.
 */
class PlainFragment : AppBaseFragment<ViewModel, ViewDataBinding>(false) {
    override fun getLayoutId() = android.R.layout.simple_list_item_1
    override fun createViewModel(): ViewModel? = null
    override fun onInitData(savedInstanceState: Bundle?) {}
}

@RunWith(RobolectricTestRunner::class)
class AppBaseFragmentTest {
    /** A fragment built without data binding inflates its plain layout. */
    @Test
    fun plainLayoutWithoutDataBinding() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PlainFragment()
        // commitNow attaches the fragment and creates its view at once, so requireView works on
        // the very next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertNotNull(fragment.requireView().findViewById<TextView>(android.R.id.text1))
    }
}
