/*
 * Checks analytics events, the manifest channel, week arithmetic under a fixed Joda clock, and the
 * formatting of seconds as a clock time.
 */
package com.telnobex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnobex.AppHost;
import com.telnobex.utils.um.UMUtils;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void tearDown() {
        // Restores Joda's system clock after each test, so the fixed instant set below cannot leak
        // into other tests.
        org.joda.time.DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void analyticsEventsGoThroughMobclickAgentAndTheChannelComesFromTheManifest() {
        UMUtils.getInstance(AppHost.app()).funcNum(Map.of("ZanTingJiShi", "ZanTingJiShi"));
        UMUtils.getInstance(AppHost.app()).pagesNum(Map.of("ShouYe", "ShouYe"));
        // MobclickAgent logs each event as its id followed by its map, so these strings show which
        // event id each call sends.
        String log = ShadowLog.getLogsForTag("MobclickAgent").toString();
        assertTrue(log.contains("function_num {ZanTingJiShi=ZanTingJiShi}"));
        assertTrue(log.contains("pages_num {ShouYe=ShouYe}"));

        assertEquals("official", UMUtils.getUmengChannel(AppHost.app()));
    }

    @Test
    public void aSundayBelongsToTheWeekThatBeganOnMonday() {
        DateTime sunday = new DateTime(2026, 12, 20, 23, 30);
        org.joda.time.DateTimeUtils.setCurrentMillisFixed(sunday.getMillis());

        // The clock is pinned to late on a Sunday, so the expected week start is the Monday six
        // days earlier, at midnight in the default zone.
        assertEquals(new DateTime(2026, 12, 14, 0, 0).getMillis(), DateTimeUtils.millisOfThisWeekStart());
        assertEquals("周日", MyTimeUtils.INSTANCE.getWeekZH());
    }

    @Test
    public void secondsAreShownAsHoursMinutesSeconds() {
        // 1500 s is 25 minutes; 3661 s is 3600 + 60 + 1, one hour, one minute and one second.
        assertEquals("00:25:00", TimeFormatter.secToTimeLong(1500));
        assertEquals("01:01:01", TimeFormatter.secToTimeLong(3661));
    }
}
