/*
 * Checks that the job service and FetchAdService each fetch from the server started in setUp and
 * store an int under key_fetch_ad_time in the telnobex_sp preferences.
 */
package com.telnobex.service.fetch_ad_service;

import static com.telnobex.AppHost.app;
import static com.telnobex.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telnobex.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FetchAdTest {

    private SharedPreferences mSp;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.clearJobEnqueuers();
        mSp = app().getSharedPreferences("telnobex_sp", Context.MODE_PRIVATE);
    }

    @Test
    public void jobStoresTheSleephelperValueAndLogsTheExchange() throws Exception {
        FetchADJobService.enqueueWork(app(), new Intent());
        AppHost.runPendingJobs();
        // the work is done when onHandleWork returns, before JobScheduler releases the job
        assertEquals(3, mSp.getInt("key_fetch_ad_time", 0));

        // LoggingI is the tag LoggingInterceptor writes under, at body level, so both the request
        // line and the JSON field of the reply can be found in the log.
        String log = ShadowLog.getLogsForTag("LoggingI").toString();
        assertTrue(log.contains("GET http://config.example/json/conf.json"));
        assertTrue(log.contains("\"sleephelper\": 3"));
    }

    @Test
    public void deprecatedServiceStoresItsValue() throws Exception {
        FetchAdService.actionStart(app());
        // Builds the service with the intent queued by actionStart and runs one start command on
        // it; the stored value is then polled, and 2 is expected here where the job stores 3.
        Robolectric.buildService(FetchAdService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> mSp.getInt("key_fetch_ad_time", 0) == 2);
    }
}
