/*
 * Exercises the base activity and fragment classes on two points. The first is that the language
 * set through ChangeLanguageHelper shows up both in an activity's isEn and in the static
 * ModeDataUtils.isEn flag. The second is that an MVP activity and a fragment each create their
 * presenter, attach themselves to it and detach on destroy. The presenter subclass P mirrors the
 * attached view in its own field, so the test can observe attach and detach.
 */
package com.dalrivio.publik.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrivio.publik.mvp.persenter.BasePresenter;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.lannovo.api.ChangeLanguageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PublikBaseTest {
    /**
     * Overrides nothing, so isEn is exactly what AbsActivity derives from the app's current
     * language.
     */
    public static class LangActivity extends AbsActivity {}

    public static class P extends BasePresenter<Object> {
        Object view;
        /**
         * The super call runs first, so the base presenter's own attach logic stays in effect. The
         * copy in view is what the assertions read.
         */
        public void attachView(Object v) { super.attachView(v); view = v; }
        public void detachView() { super.detachView(); view = null; }
    }

    public static class MvpActivity extends BaseMvpActivity<P> {
        public P initPersenter() { return new P(); }
    }

    public static class MvpFragment extends BaseMvpFragment<P> {
        public P initPersenter() { return new P(); }
        public void initView(View root) { ((TextView) $(android.R.id.text1)).setText("ready"); }
        public int getLayoutId() { return android.R.layout.simple_list_item_1; }
    }

    @Test
    public void languageFlagAndPresenterLifecycle() {
        Context app = RuntimeEnvironment.getApplication();
        // A new activity is set up after each language change, so isEn is read under the language
        // just applied. The static flag must follow it both ways.
        ChangeLanguageHelper.INSTANCE.changeAppLanguage(app, 1);
        assertTrue(Robolectric.setupActivity(LangActivity.class).isEn());
        assertTrue(ModeDataUtils.isEn);
        ChangeLanguageHelper.INSTANCE.changeAppLanguage(app, 11);
        assertFalse(Robolectric.setupActivity(LangActivity.class).isEn());
        assertFalse(ModeDataUtils.isEn);

        // setup() drives the activity to resumed, by which point the presenter must already be
        // attached to it.
        ActivityController<MvpActivity> c = Robolectric.buildActivity(MvpActivity.class).setup();
        P p = c.get().mPresenter;
        assertSame(c.get(), p.view);
        MvpFragment f = new MvpFragment();
        // commitNow adds the fragment synchronously, so its view exists and initView has already
        // set the text through the $ lookup.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertEquals("ready", ((TextView) f.getView().findViewById(android.R.id.text1)).getText().toString());
        P fp = f.mPresenter;
        assertSame(f, fp.view);
        // Destroying the activity also destroys its fragment, so both presenters must have had
        // detachView called and their view cleared.
        c.destroy();
        assertNull(p.view);
        assertNull(fp.view);
    }
}
