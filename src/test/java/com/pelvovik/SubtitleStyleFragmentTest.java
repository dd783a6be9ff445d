package com.pelvovik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.fragment.subtitle.SubtitleStyleFragment;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.WordInfoExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubtitleStyleFragmentTest {
    @Test
    public void captionStyleIsShownAndPresetAndSpacingAreSent() {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        List<Object[]> calls = new ArrayList<>();
        SubtitleStyleFragment f = SubtitleStyleFragment.newInstance(null);
        f.setListener((SubtitleStyleFragment.StyleListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SubtitleStyleFragment.StyleListener.class}, (p, m, a) -> {
                    if (!m.getName().equals("isFlower")) calls.add(new Object[]{m.getName(), a == null ? null : a[0], a == null || a.length < 2 ? null : a[1]});
                    return m.getReturnType() == boolean.class ? false : null;
                }));
        WordInfoExt word = new WordInfoExt();
        CaptionItem item = word.getCaption().getCaptionItem();
        item.setBold(true);
        item.setLineSpacing(0.5f);
        item.setWordKerning(-0.5f);
        f.reset(word);
        host.show(f);

        TextView bold = f.getView().findViewById(R.id.btn_bold), italic = f.getView().findViewById(R.id.btn_italic);
        assertEquals(host.getColor(R.color.main_orange), bold.getCurrentTextColor());
        assertEquals(Color.WHITE, italic.getCurrentTextColor());
        assertEquals(55, ((SeekBar) f.getView().findViewById(R.id.bar_line_spacing)).getProgress());
        assertEquals(5, ((SeekBar) f.getView().findViewById(R.id.bar_wordKerning)).getProgress());
        assertEquals("-50%", ((TextView) f.getView().findViewById(R.id.tv_wordKerning)).getText().toString());

        RecyclerView presets = f.getView().findViewById(R.id.rv_preset);
        presets.measure(0, 0);
        presets.layout(0, 0, 2000, 96);
        presets.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object[] last = calls.get(calls.size() - 1);
        assertEquals("onPreset", last[0]);
        assertEquals(Color.parseColor("#ed7667"), ((PresetStyle) last[1]).getStrokeColor());
        f.getView().findViewById(R.id.rb_stroke).performClick();
        assertEquals(50, ((SeekBar) f.getView().findViewById(R.id.seekbar)).getProgress());

        f.getView().findViewById(R.id.rb_align).performClick();
        f.getView().findViewById(R.id.iv_align_up).performClick();
        last = calls.get(calls.size() - 1);
        assertArrayEquals(new Object[]{"onAlign", -1, 0}, last);
    }
}
