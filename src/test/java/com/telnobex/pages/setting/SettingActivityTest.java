/*
 * Drives SettingActivity under Robolectric. One test seeds sleep records and a cache file before
 * building the activity, then checks the texts it shows and how clicking the cache row clears the
 * cache. The other clicks each row, reads the intent that row starts, opens the about page from
 * one of them, and checks that the back buttons finish both activities.
 */
package com.telnobex.pages.setting;

import static com.telnobex.AppHost.await;
import static com.telnobex.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnobex.AppHost;
import com.telnobex.R;
import com.telnobex.pages.main_page.vm.MainPageVM;
import com.telnobex.pages.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The id must name a TextView, or the cast throws.
     */
    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDaysSleepCountAndCacheAndClearsIt() throws Exception {
        MainPageVM mainPageVM = new MainPageVM();
        mainPageVM.recordSleepCount();
        mainPageVM.recordSleepCount();
        // The 2048 bytes written into the cache directory give 2048 / 1024 = 2.0, the 2.0KB the
        // cache text is expected to show below.
        Files.write(new File(AppHost.app().getCacheDir(), "cover.png").toPath(), new byte[2048]);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both texts are polled until they are non-empty, before any of the three assertions reads
        // them.
        await(() -> text(activity, R.id.tv_as_days).length() > 0 && text(activity, R.id.tv_as_counts).length() > 0);
        assertEquals("陪你度过了 1 天", text(activity, R.id.tv_as_days));
        assertEquals("2", text(activity, R.id.tv_as_counts));
        assertEquals("2.0KB", text(activity, R.id.tv_as_cache));

        click(activity.findViewById(R.id.rl_as_cache));
        // The in-progress toast is checked straight after the click, and the success toast only
        // after the size has dropped to 0.0B.
        assertEquals("清除缓存中", AppHost.latestToast());
        await(() -> text(activity, R.id.tv_as_cache).equals("0.0B"));
        assertEquals("清除成功!", AppHost.latestToast());
    }

    @Test
    public void rowsOpenTheMarketAndTheirPages() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(activity.findViewById(R.id.rl_as_praise));
        // getNextStartedActivity hands back and consumes the started intents one by one, so each
        // click here is followed by exactly one read.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.telnobex", market.getDataString());

        // rows and titles are parallel arrays: index i pairs a row with the key_title its page
        // must carry.
        int[] rows = {R.id.rl_as_feedback, R.id.rl_as_protocol, R.id.rl_as_privacy, R.id.rl_as_about};
        String[] titles = {"建议反馈", "用户协议", "隐私政策", "关于我们"};
        for (int i = 0; i < rows.length; i++) {
            click(activity.findViewById(rows[i]));
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("key_title"));
        }

        // The about row is clicked again because the loop already consumed its intent; this new
        // intent is handed to WebViewActivity.
        click(activity.findViewById(R.id.rl_as_about));
        Intent about = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tv_aw_title)).getText().toString());
        assertEquals(about.getStringExtra("key_url"), shadowOf((WebView) web.findViewById(R.id.wv_aw)).getLastLoadedUrl());
        click(web.findViewById(R.id.iv_aw_back));
        assertTrue(web.isFinishing());

        click(activity.findViewById(R.id.iv_as_back));
        assertTrue(activity.isFinishing());
    }
}
