/*
 * Checks two helpers: the MD5 hex output and the shared task executor.
 */
package com.bravotra.dewatermarklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravotra.dewatermarklib.executor.TaskExecutor;
import com.bravotra.dewatermarklib.hash.Md5Helper;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DewatermarkLibTest {

    @Test
    public void md5KeepsLeadingZerosAndExecutorRunsTasks() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Helper.INSTANCE.md5("abc"));
        // This digest begins with two zero hex digits, so it only matches if a zero byte is
        // written as two hex digits.
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Md5Helper.INSTANCE.md5("363"));
        CountDownLatch done = new CountDownLatch(12);
        // Twelve tasks each count the latch down once. Reaching zero within five seconds shows
        // that every task ran, whatever the pool size.
        for (int i = 0; i < 12; i++) TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
