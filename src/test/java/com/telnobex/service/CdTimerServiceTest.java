/*
 * Checks CdTimerService's countdown through its binder. setUp registers a listener that records
 * the ticks and the finish. Each test starts or cancels a countdown, delivers the start with
 * AppHost, then advances the main looper's clock.
 */
package com.telnobex.service;

import static com.telnobex.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telnobex.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CdTimerServiceTest {

    private final List<Long> mTicks = new ArrayList<>();
    private boolean mFinished;
    private ServiceController<CdTimerService> mService;

    @Before
    public void setUp() {
        mService = AppHost.hostTimerService();
        CdTimerService.CDTimerBinder binder = (CdTimerService.CDTimerBinder) mService.get().onBind(new Intent());
        binder.registerTimerListener(new CdTimerService.TimerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                mTicks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mFinished = true;
            }
        });
    }

    private static void idle(int seconds) {
        // Advances the main looper's virtual clock and runs every task that falls due, so seconds
        // pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ticksEachSecondAndFinishesAfterItsSeconds() {
        CdTimerService.actionStart(app(), 90);
        AppHost.deliverStartedServices(mService);
        idle(89);
        // A 90-second start ticks at once with 90000 and then once a second, so after 89 seconds
        // there are 90 ticks, the last at 1000, and the finish is due one second later.
        assertEquals(90, mTicks.size());
        assertEquals(90_000L, (long) mTicks.get(0));
        assertEquals(1_000L, (long) mTicks.get(89));
        assertFalse(mFinished);

        idle(1);
        assertTrue(mFinished);
    }

    @Test
    public void cancelStopsItAndAStartReplacesARunningOne() {
        CdTimerService.actionStart(app(), 90);
        AppHost.deliverStartedServices(mService);
        idle(10);
        CdTimerService.actionStart(app(), 20);
        AppHost.deliverStartedServices(mService);
        // This is 31 seconds after the first start, well short of its 90, so a finish here comes
        // from the 20-second countdown.
        idle(21);
        assertTrue(mFinished);

        // Cleared so the cancel check below cannot see the earlier finish.
        mFinished = false;
        CdTimerService.actionStart(app(), 90);
        AppHost.deliverStartedServices(mService);
        idle(10);
        CdTimerService.actionCancel(app());
        AppHost.deliverStartedServices(mService);
        int ticks = mTicks.size();
        // 100 seconds is past the 80 left on this countdown, so a timer that survived the cancel
        // would add ticks or finish.
        idle(100);
        assertEquals(ticks, mTicks.size());
        assertFalse(mFinished);
    }
}
