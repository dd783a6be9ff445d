/*
 * Writes one event through TrackLogger, finds it as a .txt file named after the event inside a
 * sensors_log folder, reads it back and clears it.
 */
package com.solnero.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrackLoggerTest {

    @Test
    public void writesListsReadsAndClearsEventLogs() {
        TrackLogger logger = TrackLogger.getInstance();
        logger.setContext(RuntimeEnvironment.getApplication());
        // The message contains a newline, and reading it back gives the same text with one
        // trailing newline added.
        logger.log("click", "{\"event\":\"save\"}\nline2");
        File[] logs = logger.getTrackLog();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("click") && logs[0].getName().endsWith(".txt"));
        assertEquals("sensors_log", logs[0].getParentFile().getName());
        assertEquals("{\"event\":\"save\"}\nline2\n", logger.getTrackLogDetail(logs[0].getPath()));
        logger.clear();
        // After clear, no log files are listed.
        assertEquals(0, logger.getTrackLog().length);
    }
}
