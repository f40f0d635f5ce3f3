/*
 * Checks that the passport log keeps only the newest entries up to its limit, newest first, that
 * it lists them oldest first with a time stamp, and that its formatted debug call reaches the
 * Android log.
 */
package com.iqiyi.passportsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.HostTestBase;

import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The passport log. */
public class PassportLogTest extends HostTestBase {

    @Test
    public void keepsTheNewestEntriesUpToTheLimit() {
        PassportLog log = PassportLog.getInstance();
        // After these three calls the test expects a limit of 3, so "20" and the non-numeric
        // "many" must leave it unchanged.
        log.setLimit("3");
        log.setLimit("20");
        log.setLimit("many");
        for (int i = 1; i <= 5; i++) {
            log.addLog("entry" + i);
        }
        LinkedList<String> queue = log.getLogQueue();
        assertEquals(3, queue.size());
        assertTrue(queue.getFirst().endsWith("entry5"));
        assertTrue(queue.getLast().endsWith("entry3"));
        // The regex requires a (hh:mm:ss) stamp before the first entry.
        assertTrue(log.getLogs().matches("\\[\\(\\d\\d:\\d\\d:\\d\\d\\)entry3, .*entry4, .*entry5\\]"));

        PassportLog.d("PsdkTest", "%s=%d", "n", 7);
        // ShadowLog is Robolectric's record of android.util.Log, so "%s=%d" with "n" and 7 must be
        // logged as "n=7".
        assertEquals("n=7", ShadowLog.getLogsForTag("PsdkTest").get(0).msg);
    }
}
