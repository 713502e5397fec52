/*
 * Drives the main screen with the local test server behind the JVM proxy and a hosted timer
 * service: the privacy welcome dialog, bottom sheets hiding the controls, the music list and
 * playback, a failed list load, a track chosen while the screen is stopped, and the sleep timer.
 * Every MediaPlayer created is collected through its shadow so tests can check what it plays and
 * in which state. Each launched activity is destroyed after the test so that none stays registered
 * on the shared EventBus.
 */
package com.telnobex.pages.main_page.view;

import static com.telnobex.AppHost.app;
import static com.telnobex.AppHost.await;
import static com.telnobex.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnobex.AppHost;
import com.telnobex.R;
import com.telnobex.event.ChangeMusicEvent;
import com.telnobex.http.HttpManager;
import com.telnobex.pages.focus_config.FocusConfigFragment;
import com.telnobex.pages.music_list.MusicListFragment;
import com.telnobex.pages.music_list.fragment.MusicRvFragment;
import com.telnobex.pages.setting.SettingActivity;
import com.telnobex.service.CdTimerService;
import com.telnobex.sp.SPManager;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ServiceController<CdTimerService> mTimer;
    /**
     * Shadows in creation order, filled by the create listener set in setUp; index 0 is the first
     * player the app made.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server starts once per JVM; the proxy properties it sets route the app's plain-HTTP
        // calls to it.
        AppHost.startServer();
        AppHost.registerMedia();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        // Bind requests for CdTimerService get this service's binder; its controller is kept to
        // deliver start intents later.
        mTimer = AppHost.hostTimerService();
    }

    private final List<ActivityController<MainActivity>> mLaunched = new ArrayList<>();

    @After
    public void tearDown() {
        // unregisters each page from the process-wide EventBus, as leaving the app does
        mLaunched.forEach(ActivityController::destroy);
    }

    private MainActivity launch() {
        // Each controller is kept so tearDown can destroy it.
        mLaunched.add(Robolectric.buildActivity(MainActivity.class).setup());
        return mLaunched.get(mLaunched.size() - 1).get();
    }

    private MainActivity launchAgreed() {
        // Agreement is stored before launch, so the welcome dialog is not shown.
        SPManager.INSTANCE.setAgreePrivacy(true);
        return launch();
    }


    @Test
    public void firstLaunchRefuseLeavesTheApp() {
        MainActivity activity = launch();
        // Idling lets the welcome dialog's fragment transaction complete.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment welcome = activity.getSupportFragmentManager().findFragmentByTag("welcome");
        assertNotNull(welcome);

        click(welcome.requireView().findViewById(R.id.btn_dw_refuse));
        // Refusing finishes the activity without recording agreement.
        assertTrue(activity.isFinishing());
        assertFalse(SPManager.INSTANCE.isAgreePrivacy());
    }

    @Test
    public void agreeNeedsTheBoxAndIsRemembered() throws Exception {
        // Clears job schedulers left by earlier tests, so the enqueue after agreeing reaches this
        // application's scheduler.
        AppHost.clearJobEnqueuers();
        MainActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idle();
        View welcome = activity.getSupportFragmentManager().findFragmentByTag("welcome").requireView();

        click(welcome.findViewById(R.id.btn_dw_agree));
        // Agreeing without ticking the box shows a toast and keeps the dialog open.
        assertEquals("请勾选已经阅读相关协议", AppHost.latestToast());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("welcome"));

        click(welcome.findViewById(R.id.cb_dw));
        click(welcome.findViewById(R.id.btn_dw_agree));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("welcome"));
        // With the box ticked, the dialog closes and agreement is stored.
        assertTrue(SPManager.INSTANCE.isAgreePrivacy());
        // the start enqueued FetchADJobService, whose work stores the ad config
        AppHost.runPendingJobs();
        // The stored value is read straight from the app's preferences file, the same place
        // SPManager keeps its state.
        assertEquals(3, app().getSharedPreferences("telnobex_sp", Context.MODE_PRIVATE).getInt("key_fetch_ad_time", 0));

        MainActivity second = launch();
        shadowOf(Looper.getMainLooper()).idle();
        // A second launch reads the stored agreement and skips the welcome dialog.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("welcome"));
    }

    @Test
    public void sheetsHideTheControlsAndTheCoverTogglesThem() {
        MainActivity activity = launchAgreed();
        View controls = activity.findViewById(R.id.ll_am_controls);

        click(activity.findViewById(R.id.btn_am_focus));
        FocusConfigFragment focus = (FocusConfigFragment) activity.getSupportFragmentManager().findFragmentByTag("focusConfig");
        assertNotNull(focus);
        // Opening the focus sheet hides the main controls.
        assertEquals(View.GONE, controls.getVisibility());
        focus.dismiss();
        // dismiss commits asynchronously, so idling is needed before the controls reappear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controls.getVisibility());

        click(activity.findViewById(R.id.iv_fm_touch));
        // Each tap on the cover flips the controls between hidden and shown.
        assertEquals(View.GONE, controls.getVisibility());
        click(activity.findViewById(R.id.iv_fm_touch));
        assertEquals(View.VISIBLE, controls.getVisibility());

        click(activity.findViewById(R.id.btn_am_setting));
        // The settings button starts SettingActivity.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingATrackPlaysItAndShowsItsCover() throws Exception {
        MainActivity activity = launchAgreed();
        RecyclerView list = openMusicList(activity);
        // the header, then the catalogue's four tracks
        await(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 1);
        // The progress bar hides once the list has loaded.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.pb_fmrv).getVisibility());
        // Row 0 is the header, so row 1 is the first track.
        View row = list.getChildAt(1);
        assertEquals("雨声", ((TextView) row.findViewById(R.id.tv_iml_text)).getText().toString());

        // Choosing a track marks its row as playing, makes the first player with its audio URL and
        // starts it, and swaps the cover fragment to its image.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_iml_playing).getVisibility());
        assertEquals(DataSource.toDataSource("http://music.example/audio/1001.mp3"), mPlayers.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(0).getState());
        Fragment cover = activity.getSupportFragmentManager().findFragmentById(R.id.fl_am_container);
        assertEquals("http://music.example/covers/1001.png", cover.requireArguments().getString("key_img_url"));

        // the sheet's pages go with it
        ((MusicListFragment) activity.getSupportFragmentManager().findFragmentByTag("musicList")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After the sheet is dismissed, no MusicRvFragment is left in the activity's fragment
        // manager.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MusicRvFragment));
    }

    /**
     * Taps the music button and returns the RecyclerView of the sheet's first child page.
     */
    private static RecyclerView openMusicList(MainActivity activity) {
        click(activity.findViewById(R.id.btn_am_music));
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("musicList");
        assertTrue(sheet instanceof MusicListFragment);
        // Child pages live in the sheet's own fragment manager, not the activity's.
        return sheet.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv_fmrv);
    }

    @Test
    public void aFailedListStopsLoading() throws Exception {
        // The working proxy port is kept so the finally block can restore it for later tests;
        // startServer will not set it again once the server exists.
        String proxyPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            // The port is bound and closed at once, so connections to it are refused.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ((OkHttpClient) HttpManager.getInstance().getRetrofit().callFactory()).connectionPool().evictAll();
        try {
            RecyclerView list = openMusicList(launchAgreed());
            View progress = ((View) list.getParent()).findViewById(R.id.pb_fmrv);
            // On failure the progress bar must still hide.
            await(() -> progress.getVisibility() == View.GONE);
            // only the header
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    @Test
    public void aTrackChosenWhileAnotherScreenIsOnTopPlaysAndShowsItsCover() throws Exception {
        // Stopping the screen with its state saved mimics another activity on top of it; the event
        // must still reach it and start playback.
        MainActivity activity = launchAgreed();
        // the focus screen is on top, as when the track is chosen from its music icon
        mLaunched.get(0).pause().stop().saveInstanceState(new Bundle());
        // The event is posted repeatedly because the track list loads in the background; the loop
        // ends once a player exists.
        await(() -> {
            EventBus.getDefault().post(new ChangeMusicEvent(1003L));
            return !mPlayers.isEmpty();
        });
        assertEquals(DataSource.toDataSource("http://music.example/audio/1003.mp3"), mPlayers.get(0).getDataSource());
        // The cover is checked after the screen returns to the foreground.
        mLaunched.get(0).start().resume();
        Fragment cover = activity.getSupportFragmentManager().findFragmentById(R.id.fl_am_container);
        assertEquals("http://music.example/covers/1003.png", cover.requireArguments().getString("key_img_url"));
    }

    @Test
    public void autoCloseTimerCountsDownPausesAndCancels() throws Exception {
        MainActivity activity = launchAgreed();
        // the track list loads in the background; the event finds the track once it is there
        await(() -> {
            EventBus.getDefault().post(new ChangeMusicEvent(1002L));
            return !mPlayers.isEmpty();
        });
        TextView timerButton = activity.findViewById(R.id.btn_am_timer);

        click(timerButton);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The timer dialog offers 18 durations, starting at 5 minutes.
        assertEquals(18, choices.getAdapter().getCount());
        assertEquals("5分钟", choices.getAdapter().getItem(0));
        shadowOf(choices).performItemClick(0);
        // Robolectric only records startService; this delivers the intent to the hosted service's
        // onStartCommand.
        AppHost.deliverStartedServices(mTimer);
        shadowOf(Looper.getMainLooper()).idle();
        // The button shows the remaining time right after a duration is chosen.
        assertEquals("00:05:00", timerButton.getText().toString());
        // Setting a timer increments the stored sleep count.
        assertEquals(1, SPManager.INSTANCE.getSleepCount());

        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(0).getState());
        // 301 fake seconds run past the 300 s timer; the button label returns and playback is
        // paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertEquals("定时", timerButton.getText().toString());
        assertEquals(ShadowMediaPlayer.State.PAUSED, mPlayers.get(0).getState());

        click(timerButton);
        // A second timer starts with the next duration in the list.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        AppHost.deliverStartedServices(mTimer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Tapping the button while the timer runs sends another intent to the service, delivered
        // on the next line.
        click(timerButton);
        AppHost.deliverStartedServices(mTimer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(700));
        assertEquals("定时", timerButton.getText().toString());
        // Only the two chosen timers were counted; the tap while running did not add a third.
        assertEquals(2, SPManager.INSTANCE.getSleepCount());
    }
}
