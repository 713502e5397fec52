package com.telnobex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.telnobex.service.CdTimerService;
import com.telnobex.service.fetch_ad_service.FetchADJobService;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part that Robolectric leaves to the tests: the stand-in server behind the JVM proxy,
 * media info for MediaPlayer, bound and started services, and enqueued jobs.
 */
public final class AppHost {

    private static HttpServer sServer;

    private AppHost() {
    }

    public static synchronized void startServer() throws Exception {
        if (sServer == null) {
            sServer = StubServer.start(0, Path.of("stubs/server/data"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.getAddress().getPort()));
        }
    }

    /**
     * Joda-time reads the JVM's clock, which Robolectric leaves running while it fakes the
     * device's (from 1970); on a device both are one clock, set to today.
     */
    public static void deviceClock() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        org.joda.time.DateTimeUtils.setCurrentMillisProvider(ShadowSystem::currentTimeMillis);
    }

    /**
     * Every data source plays for an hour and prepares at once, as a device's decoder would find it.
     */
    public static void registerMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates CdTimerService and hands its binder to whoever binds it.
     */
    public static ServiceController<CdTimerService> hostTimerService() {
        ServiceController<CdTimerService> controller = Robolectric.buildService(CdTimerService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CdTimerService.class),
                controller.get().onBind(new Intent()));
        return controller;
    }

    /**
     * Hands each intent passed to startService since the last call to the service's onStartCommand.
     */
    public static void deliverStartedServices(ServiceController<CdTimerService> timer) {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (CdTimerService.class.getName().equals(intent.getComponent().getClassName())) {
                timer.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /**
     * JobIntentService keeps each JobScheduler it used in a static map; a new process starts
     * without them, while Robolectric keeps them from one test's application to the next.
     */
    public static void clearJobEnqueuers() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /**
     * Runs the work enqueued for FetchADJobService as JobScheduler would: the service is created
     * and handles it. Robolectric's JobScheduler only records the job.
     */
    public static void runPendingJobs() throws Exception {
        JobScheduler scheduler = app().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (FetchADJobService.class.getName().equals(job.getService().getClassName())) {
                scheduler.cancel(job.getId());
                FetchADJobService service = Robolectric.buildService(FetchADJobService.class).create().get();
                Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(service, new Intent());
            }
        }
    }

    /**
     * Room refuses the main thread, which the tests run on.
     */
    public static <T> T offMainThread(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * The texts a view draws, in order (Robolectric's legacy canvas records them).
     */
    public static String drawnText(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return text.toString();
    }

    /**
     * The text of the latest toast; utilcodex's ToastUtils shows it in a view of its own.
     */
    public static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Taps the view; utilcodex's ClickUtils drops a second tap on it within a second.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * Runs the main looper until the condition holds, giving background threads time meanwhile.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }
}
