/*
 * Checks the focus setup form in two hostings: as a dialog fragment shown over a bare
 * FragmentActivity, and as its own activity. The tests tap presets, flip the count direction
 * switch, press start and read the extras sent to the focusing screen, and follow the statistics
 * and leave actions. Each tap goes through AppHost.click, which idles past the one-second window
 * in which a repeated tap would be dropped.
 */
package com.telnobex.pages.focus_config;

import static com.telnobex.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.telnobex.R;
import com.telnobex.pages.focus_statistics.FocusStatisticsActivity;
import com.telnobex.pages.focusing.FocusingActivity;
import com.telnobex.pages.main_page.vm.MainSharedVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusConfigTest {

    @Test
    public void sheetPresetsSwitchAndStart() {
        // A plain FragmentActivity is enough to host the fragment and gives it the activity-scoped
        // view model store read below.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FocusConfigFragment.newInstance("http://music.example/covers/1002.png")
                .show(activity.getSupportFragmentManager(), "focus");
        // show commits asynchronously, so the main looper must be idled before the fragment's view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getSupportFragmentManager().findFragmentByTag("focus").requireView();
        // The view model is fetched from the activity's store, so this passes only if the fragment
        // wrote its show state to that same activity-scoped instance.
        assertTrue(new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
                .get(MainSharedVM.class).subscribeShowState().getValue().show);

        click(root.findViewById(R.id.rl_vms_60));
        // Picking the 60 preset writes its minutes into the countdown text.
        assertEquals("60", ((TextView) root.findViewById(R.id.tv_afc_cd_1)).getText().toString());

        click(root.findViewById(R.id.btn_afc_start));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FocusingActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 means a missing extra fails here instead of passing silently.
        assertEquals(60, intent.getIntExtra("key_minutes", 0));
        // The default is true, so this passes only when the extra was written explicitly as false.
        assertFalse(intent.getBooleanExtra("key_is_forward", true));
        // The cover URL given to newInstance is passed through unchanged to the focusing screen.
        assertEquals("http://music.example/covers/1002.png", intent.getStringExtra("key_img_url"));

        SwitchCompat forward = root.findViewById(R.id.sw_afc);
        click(forward);
        // INVISIBLE rather than GONE keeps the countdown block's space in the layout while forward
        // mode is on.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.rl_afc_cd).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_afc_forward).getVisibility());
        click(root.findViewById(R.id.btn_afc_start));
        // The default here is false, so only an explicit true passes.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("key_is_forward", false));

        click(forward);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_afc_cd).getVisibility());
        // After switching back, the countdown shows 25 rather than the 60 chosen earlier.
        assertEquals("25", ((TextView) root.findViewById(R.id.tv_afc_cd_1)).getText().toString());

        click(root.findViewById(R.id.iv_afc_statistics));
        assertEquals(FocusStatisticsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activityFormStartsAndCloses() {
        // In activity form the cover URL arrives as an intent extra instead of a fragment
        // argument.
        Intent start = new Intent().putExtra("key_img_url", "http://music.example/covers/1001.png");
        FocusConfigActivity activity = Robolectric.buildActivity(FocusConfigActivity.class, start).setup().get();

        // The 120 preset must reach the start intent in this form too.
        click(activity.findViewById(R.id.rl_vms_120));
        click(activity.findViewById(R.id.btn_afc_start));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(120, intent.getIntExtra("key_minutes", 0));
        assertEquals("http://music.example/covers/1001.png", intent.getStringExtra("key_img_url"));

        click(activity.findViewById(R.id.tv_afc_wn));
        // Tapping tv_afc_wn finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
