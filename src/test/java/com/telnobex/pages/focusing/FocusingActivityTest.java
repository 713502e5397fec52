/*
 * Exercises the focus session screen: a one-minute countdown through pause, resume, completion and
 * the saved record; a forward count through pause, the music sheet and cancel; leaving a running
 * forward count; a countdown finishing while the screen is stopped; and an unstarted dial.
 * Countdown steps advance fake time by idling the main looper, while forward-count steps wait in
 * real time with await and sleeps. The dial's content is read through drawnText, which joins each
 * drawn string with a bar, so whole readings can be compared as strings.
 */
package com.telnobex.pages.focusing;

import static com.telnobex.AppHost.await;
import static com.telnobex.AppHost.click;
import static com.telnobex.AppHost.drawnText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telnobex.AppHost;
import com.telnobex.R;
import com.telnobex.base.BaseApp;
import com.telnobex.orm.entity.FocusResultEntity;
import com.telnobex.pages.music_list.MusicListFragment;
import com.telnobex.utils.MyTimeUtils;
import com.telnobex.widgets.FocusProgressView;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FocusingActivityTest {

    @Before
    public void setUp() {
        // Media info lets the player prepare at once; the clock setting aligns the shown weekday
        // and date with Joda's current day.
        AppHost.registerMedia();
        AppHost.deviceClock();
    }

    /**
     * Minutes and direction arrive as the same extras the focus setup screen sends; setup takes
     * the activity to resumed and visible.
     */
    private static ActivityController<FocusingActivity> launch(int minutes, boolean forward) {
        Intent intent = new Intent().putExtra("key_minutes", minutes).putExtra("key_is_forward", forward);
        return Robolectric.buildActivity(FocusingActivity.class, intent).setup();
    }


    private static List<FocusResultEntity> saved() throws Exception {
        // Room rejects main-thread queries, so the read runs on a separate thread.
        return AppHost.offMainThread(() -> BaseApp.getAppDataBase().focusResultDao().readAll());
    }

    @Test
    public void countdownPausesResumesEndsAndIsSaved() throws Exception {
        FocusingActivity activity = launch(1, false).get();
        View dial = activity.findViewById(R.id.fpv_af);
        // Idling runs the first posted tick so the dial shows the starting time.
        shadowOf(Looper.getMainLooper()).idle();
        // The dial draws the remaining time, then the mode label.
        assertEquals("00:01:00|倒计时1分钟|", drawnText(dial));
        await(() -> ((TextView) activity.findViewById(R.id.tv_af_week)).length() > 0);
        assertEquals(MyTimeUtils.INSTANCE.getWeekZH(), ((TextView) activity.findViewById(R.id.tv_af_week)).getText().toString());
        // Two digits, then 月, two digits, then 日.
        assertTrue(((TextView) activity.findViewById(R.id.tv_af_date)).getText().toString().matches("\\d\\d月\\d\\d日"));

        // Ten fake seconds take the countdown from 60 s to 50 s left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:00:50|倒计时1分钟|", drawnText(dial));
        activity.onBackPressed();
        // Back is ignored while a countdown runs.
        assertFalse(activity.isFinishing());

        click(activity.findViewById(R.id.btn_af_pause));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_af_resume).getVisibility());
        // The first entry under that log tag carries the pause event's name.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.contains("ZanTingJiShi"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        String paused = drawnText(dial);
        click(activity.findViewById(R.id.btn_af_resume));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Fixed-width time strings with the same label sort as their times, so a later countdown
        // reading compares smaller.
        assertTrue(paused.compareTo(drawnText(dial)) > 0);

        // Sixty more fake seconds run well past the time left, so the countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("resultdialog") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("resultdialog").requireView();
        assertEquals("完成1分钟专注", ((TextView) dialog.findViewById(R.id.tv_dcd_content)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.player).getState());

        FocusResultEntity result = saved().get(0);
        assertFalse(result.isForward);
        // About 95 s of fake time pass in all, with about 21 s paused, so a value under 90 shows
        // the paused time is not counted, while slack above 60 allows for the end being detected
        // late.
        assertTrue(result.secs >= 60 && result.secs < 90);
        // The weekday and hour are taken from the session's end time, not its start.
        assertEquals(new DateTime(result.endTs).getDayOfWeek(), result.dayOfWeek);
        assertEquals(new DateTime(result.endTs).getHourOfDay(), result.hourOfDay);

        // The dialog's left button finishes the activity.
        dialog.findViewById(R.id.btn_dcd_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forwardCountsUpKeepsItsCountOverAPauseAndSavesOnCancel() throws Exception {
        FocusingActivity activity = launch(25, true).get();
        View dial = activity.findViewById(R.id.fpv_af);
        // counts up each second from 00:00:01
        await(() -> drawnText(dial).compareTo("00:00:02|正计时|") >= 0);
        // Forward mode labels the dial differently from a countdown.
        assertTrue(drawnText(dial).endsWith("|正计时|"));

        click(activity.findViewById(R.id.btn_af_pause));
        String paused = drawnText(dial);
        // Real time passes here, since the forward count follows wall time; the reading must not
        // change while paused.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, drawnText(dial));
        click(activity.findViewById(R.id.btn_af_resume));
        // After resuming, the count continues upward from the paused value instead of restarting.
        await(() -> drawnText(dial).compareTo(paused) > 0);

        click(activity.findViewById(R.id.iv_af_music));
        // The music sheet opens over the running session under the tag musicList.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("musicList") instanceof MusicListFragment);

        click(activity.findViewById(R.id.btn_af_pause));
        // Cancel is tapped while paused; it finishes the activity and still saves the forward
        // session.
        click(activity.findViewById(R.id.btn_af_cancel));
        assertTrue(activity.isFinishing());
        // The record appears some time after the finish, so the test polls; the query's checked
        // exception is rethrown unchecked because BooleanSupplier cannot throw.
        await(() -> {
            try {
                return saved().size() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(saved().get(0).isForward);
    }

    @Test
    public void leavingARunningForwardCountStopsIt() throws Exception {
        ActivityController<FocusingActivity> controller = launch(25, true);
        View dial = controller.get().findViewById(R.id.fpv_af);
        await(() -> drawnText(dial).compareTo("00:00:01|正计时|") >= 0);
        // Unlike a countdown, back during a forward count finishes the activity at once.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());

        // After destroy, 1.5 s of real time must leave the dial unchanged, showing that the count
        // stopped with the screen.
        controller.pause().stop().destroy();
        String left = drawnText(dial);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, drawnText(dial));
    }

    @Test
    public void aCountdownEndingInTheBackgroundShowsItsResultOnReturn() throws Exception {
        ActivityController<FocusingActivity> controller = launch(1, false);
        // The screen is stopped before the countdown ends, and 61 fake seconds then pass while it
        // is in the background.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The result dialog is added while the screen is still stopped.
        await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("resultdialog") != null);

        controller.start().resume();
        DialogFragment result = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("resultdialog");
        // Returning to the foreground shows the dialog that was added in the background.
        assertTrue(result.requireDialog().isShowing());
    }

    @Test
    public void aDialNotYetStartedDrawsZero() {
        // A dial built without a session draws zero time and a zero-minute countdown label.
        assertEquals("00:00:00|倒计时0分钟|", drawnText(new FocusProgressView(AppHost.app())));
    }
}
