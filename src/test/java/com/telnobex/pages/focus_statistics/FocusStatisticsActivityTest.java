/*
 * Seeds focus records into the app's Room database and checks what the statistics screen derives
 * from them: the session count, total minutes, day and night shares, per-weekday bars and the
 * empty-data hint. Records are written through a single-thread executor, the screen is launched
 * afterwards, and the test polls until its texts are filled. Joda's clock is tied to the device
 * clock before each test, so week bounds and weekdays agree with the seeded times.
 */
package com.telnobex.pages.focus_statistics;

import static com.telnobex.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telnobex.AppHost;
import com.telnobex.R;
import com.telnobex.base.BaseApp;
import com.telnobex.orm.entity.FocusResultEntity;
import com.telnobex.utils.DateTimeUtils;
import com.telnobex.widgets.BarChart;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusStatisticsActivityTest {

    private FocusStatisticsActivity mActivity;

    @Before
    public void setUp() {
        // Without this, Joda would read the JVM clock while Robolectric fakes the device time, and
        // the week bounds would not match.
        AppHost.deviceClock();
    }

    /**
     * The weekday is derived from startTs, but the hour is passed in separately, so a record's day
     * or night bucket is independent of the actual clock.
     */
    private static void save(long startTs, int hourOfDay, long secs) throws Exception {
        FocusResultEntity entity = new FocusResultEntity();
        entity.startTs = startTs;
        entity.hourOfDay = hourOfDay;
        entity.dayOfWeek = new DateTime(startTs).getDayOfWeek();
        entity.secs = secs;
        // Room rejects queries on the main thread, which the tests run on.
        AppHost.offMainThread(() -> BaseApp.getAppDataBase().focusResultDao().insert(entity));
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void launch() throws InterruptedException {
        mActivity = Robolectric.buildActivity(FocusStatisticsActivity.class).setup().get();
        // Both texts start empty, so the wait ends only once the screen has filled in its figures.
        await(() -> ((TextView) mActivity.findViewById(R.id.tv_fsd_day_per)).length() > 0
                && ((TextView) mActivity.findViewById(R.id.tv_fsd_cnts)).length() > 0);
    }

    @Test
    public void thisWeeksSessionsMinutesBarsAndDayNightShares() throws Exception {
        long weekStart = DateTimeUtils.millisOfThisWeekStart();
        long now = System.currentTimeMillis();
        // This week's records: 1500 s and 600 s today, 90 s at the week start; the fourth falls in
        // the previous week.
        save(now, 10, 1500);
        // 06:xx still counts as night, 07:xx as day
        save(now, 6, 600);
        save(weekStart, 7, 90);
        // last week's Sunday is left out
        save(weekStart - 1, 10, 3000);
        launch();

        // Only the three records from this week are counted.
        assertEquals("3", text(R.id.tv_fsd_cnts));
        // seconds are summed before dividing: 2190 s is 36 minutes
        assertEquals("36", text(R.id.tv_fsd_minutes));
        // Shares are counted per session, not by time: two of three sessions (hours 10 and 7) are
        // day, giving 67%, whereas by seconds day would be 1590 of 2190, about 73%.
        assertEquals("67%", text(R.id.tv_fsd_day_per));
        assertEquals("33%", text(R.id.tv_fsd_night_per));
        BarChart chart = mActivity.findViewById(R.id.chart_fsd);
        int today = new DateTime(now).getDayOfWeek();
        // Bars are indexed Monday 0 to Sunday 6; today's bar holds 1500 + 600 = 2100 s = 35
        // minutes, and on a Monday the week-start record joins it for 2190 s = 36.
        assertEquals(today == 1 ? 36f : 35f, chart.getData().get(today - 1).value, 0f);
        // Monday's 90 s shows as 1 because bars are in whole minutes; when today is Monday it is
        // the same 36 bar.
        assertEquals(today == 1 ? 36f : 1f, chart.getData().get(0).value, 0f);
        assertFalse(chart.isShowEmptyDataHint());
    }

    @Test
    public void anEmptyWeekShowsZerosAndTheHint() throws Exception {
        // No records are seeded, so every figure comes from an empty week.
        launch();

        assertEquals("0", text(R.id.tv_fsd_cnts));
        assertEquals("0", text(R.id.tv_fsd_minutes));
        // With zero sessions the day share shows 0% rather than failing on a division by zero.
        assertEquals("0%", text(R.id.tv_fsd_day_per));
        assertTrue(((BarChart) mActivity.findViewById(R.id.chart_fsd)).isShowEmptyDataHint());
    }
}
