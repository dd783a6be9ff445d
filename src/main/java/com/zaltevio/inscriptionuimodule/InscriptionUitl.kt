/*
 * Holds module-wide state for the inscription UI: the Application passed to init, and two colour
 * palettes, one for text and one for text background. Each palette is built on its first read and
 * then reused as the same mutable list.
 */
package com.zaltevio.inscriptionuimodule

import android.app.Application
import android.content.Context
import com.zaltevio.inscriptionuimodule.model.ColorBean

object InscriptionUitl {

    /**
     * 文字颜色列表
     */
    val textColorList: ArrayList<ColorBean> by lazy {
        // The list has seven fully opaque #AARRGGBB colours, each paired with its swatch drawable
        // and each starting with its flag set to false.
        val list = ArrayList<ColorBean>()
        list.add(ColorBean("#FFFFFFFF", R.drawable.shape_bg_color1, false))
        list.add(ColorBean("#FFFFFF80", R.drawable.shape_bg_color2, false))
        list.add(ColorBean("#FF80FFFF", R.drawable.shape_bg_color3, false))
        list.add(ColorBean("#FF81D3F8", R.drawable.shape_bg_color4, false))
        list.add(ColorBean("#FF8080FF", R.drawable.shape_bg_color5, false))
        list.add(ColorBean("#FFB8741A", R.drawable.shape_bg_color6, false))
        list.add(ColorBean("#FF70B603", R.drawable.shape_bg_color7, false))
        list
    }

    /**
     * init must run before applicationContext is read, or lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    fun init(app: Application) {
        application = app
    }
    /**
     * The value is computed on every read rather than cached, so it follows the Application most
     * recently passed to init.
     */
    val applicationContext: Context
        get() {
            return application.applicationContext
        }

    /**
     * 文字背景颜色列表
     */
    val bgColorList: ArrayList<ColorBean> by lazy {
        // It has the same seven entries as textColorList, but as separate ColorBean objects, so a
        // flag changed in one palette does not change the other.
        val list = ArrayList<ColorBean>()
        list.add(ColorBean("#FFFFFFFF", R.drawable.shape_bg_color1, false))
        list.add(ColorBean("#FFFFFF80", R.drawable.shape_bg_color2, false))
        list.add(ColorBean("#FF80FFFF", R.drawable.shape_bg_color3, false))
        list.add(ColorBean("#FF81D3F8", R.drawable.shape_bg_color4, false))
        list.add(ColorBean("#FF8080FF", R.drawable.shape_bg_color5, false))
        list.add(ColorBean("#FFB8741A", R.drawable.shape_bg_color6, false))
        list.add(ColorBean("#FF70B603", R.drawable.shape_bg_color7, false))
        list
    }
}
