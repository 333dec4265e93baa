package com.obriren.kotumb.app.jobs;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardProbeTest {
    @Test
    public void probe() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = NoteTest.logIn(app, "asha@example.com");
        ((TabLayout) home.findViewById(R.id.bottom_tab_layout)).getTabAt(HomeScreenActivity.TAB_INVITE).select();
        app.pump(1500);
        ViewPager pager = home.findViewById(R.id.container).findViewById(R.id.container);
        System.out.println("PROBE pager " + pager);
        pager.setCurrentItem(3);
        app.pump(500);
        View share = null;
        for (View v : NoteTest.views(home.getWindow().getDecorView(), View.class)) if (v.getId() == R.id.cvShare) share = v;
        System.out.println("PROBE share " + share);
        share.performClick();
        app.pump(8000, () -> ShadowToast.getLatestToast() != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        System.out.println("PROBE toast " + ShadowToast.getTextOfLatestToast());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        System.out.println("PROBE started " + i + " " + (i == null ? "" : i.getExtras()));
    }
}
