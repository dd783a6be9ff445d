/*
 * Checks that testQuad.build() turns its embedded JSON into 58 timed quad key frames. The first
 * frame is at time 0 and the last at 28.5, which fits 57 steps of 0.5 though only the ends are
 * checked. Four corner coordinates of the first frame are compared.
 */
package com.dalrivio.lite.utils;

import static org.junit.Assert.assertEquals;

import com.alvaza.models.AnimationObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestQuadTest {
    @Test
    public void buildsTimedQuadKeyFramesFromEmbeddedJson() {
        List<AnimationObject> frames = new testQuad().build();
        assertEquals(58, frames.size());
        assertEquals(0f, frames.get(0).getAtTime(), 0);
        assertEquals(28.5f, frames.get(57).getAtTime(), 1e-4);
        // The 1e-4 tolerance absorbs float rounding of the decimal values read from the JSON.
        assertEquals(110.046f, frames.get(0).getLt().x, 1e-4);
        assertEquals(124.422f, frames.get(0).getRt().y, 1e-4);
        assertEquals(3.89893f, frames.get(0).getLb().x, 1e-4);
        assertEquals(728.607f, frames.get(0).getRb().y, 1e-4);
    }
}
