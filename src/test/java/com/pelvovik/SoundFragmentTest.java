package com.pelvovik;

import static org.junit.Assert.*;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.SoundFragment;
import com.pelvovik.model.SoundInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SoundFragmentTest {
    @BeforeClass
    public static void server() throws Exception { LocalServer.start(18080); }

    @Test
    public void pickedCloudSoundIsDownloadedAndAddedAtThePlayhead() throws Exception {
        EditHost host = Robolectric.buildActivity(EditHost.class).setup().get();
        SdkEntryVEMulti.initialize(host, host.getCacheDir().getPath(), "k", "s", null, null);
        host.show(SoundFragment.newInstance(TemplateActivityTest.BASE + "typeData", TemplateActivityTest.BASE + "appData"));
        TemplateActivityTest.await(() -> {
            Fragment f = host.getSupportFragmentManager().findFragmentByTag("f0");
            return f != null && f.getView() != null && ((ListView) f.getView()).getCount() == 2;
        });
        ListView sounds = (ListView) host.getSupportFragmentManager().findFragmentByTag("f0").getView();
        sounds.performItemClick(null, 0, 0);
        TemplateActivityTest.await(() -> host.getParamHandler().getSoundList().size() == 1);
        SoundInfo s = host.getParamHandler().getSoundList().get(0);
        assertEquals("Ding", s.getName());
        assertTrue(new File(s.getMusic().getMusicPath()).isFile());
        assertEquals(1000, s.getStart());
        assertEquals(s.getTrimEnd() - s.getTrimStart(), s.getEnd() - s.getStart());
        assertTrue(s.getTrimEnd() <= Math.round(s.getMusic().getDuration() * 1000) && s.getTrimEnd() > 1500);
        assertEquals("sure false", host.calls.get(host.calls.size() - 1));
    }
}
