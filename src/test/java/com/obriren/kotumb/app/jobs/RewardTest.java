/*
 * Robolectric tests of reward points. They cover the rewards screen with its current, redeemed and
 * expired lists and its history screen, redeeming from the profile tab's dialog with its minimum
 * and balance checks, and the points-earned popup for a referral reward. Each test logs a fixture
 * account in through NoteTest.logIn and moves between bottom tabs with showTab. List rows are read
 * as plain text by texts, which forces a layout first. Utils.rewardPoints is static state that the
 * app fills after login; the redeem test reads it as the balance before redeeming.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.RewardHistoryActivty;
import com.obriren.kotumb.app.Activity.RewardsActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.fragments.HomeFragment;
import com.obriren.kotumb.app.fragments.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    /** The texts of a list's rows, once the list is laid out tall enough to hold them all. */
    static List<String> texts(View list) {
        // The exact size gives the list room to lay out and bind a row for each item, since an
        // unmeasured list has no row views to read and a short one holds only the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> out = new ArrayList<>();
        // Each TextView that NoteTest.views finds adds one string, so a single reward row gives
        // several entries, such as a title and "25\nPoints".
        for (TextView t : NoteTest.views(list, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    private static List<String> rewardRows(RewardsActivity rewards, int container) {
        // The fragment is found by its container id, so the current, redeemed and expired lists
        // are all read through this one helper.
        Fragment f = rewards.getSupportFragmentManager().findFragmentById(container);
        return texts(f.getView().findViewById(R.id.fragment_list_rv));
    }

    private static void showTab(AppRunner app, HomeScreenActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.bottom_tab_layout)).getTabAt(tab).select();
        // The pump lets the newly selected tab's fragment come up before the caller looks at it.
        app.pump(300);
    }

    /** The "points earned" dialogs showing now. */
    private static List<Dialog> pointsDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also returns dialogs already dismissed, hence the isShowing check,
            // and tv_points tells the points popup apart from other dialogs.
            if (d.isShowing() && d.findViewById(R.id.tv_points) != null) out.add(d);
        }
        return out;
    }

    @Test
    public void theRewardsScreenShowsPointsListsAndHistory() {
        AppRunner app = new AppRunner();
        // Cleared before login so the wait below passes only once this login has filled it, not on
        // a value left behind.
        Utils.rewardPoints = "";
        HomeScreenActivity home = NoteTest.logIn(app, "asha@example.com");
        assertTrue(app.pump(5000, () -> !Utils.rewardPoints.isEmpty()));
        home.findViewById(R.id.llAwards).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof RewardsActivity));
        RewardsActivity rewards = (RewardsActivity) app.current;
        // 135 is this fixture account's balance as the rewards screen shows it on opening.
        assertEquals("135", ((TextView) rewards.findViewById(R.id.tv_current_point)).getText().toString());

        // At least 6 strings are awaited because each reward row adds several, and then two
        // rewards are checked by title and points text.
        assertTrue(app.pump(5000, () -> rewardRows(rewards, R.id.currentRewards).size() >= 6));
        List<String> current = rewardRows(rewards, R.id.currentRewards);
        assertTrue(current.toString(), current.contains("Referral reward") && current.contains("25\nPoints"));
        assertTrue(current.contains("Signup bonus") && current.contains("60\nPoints"));
        Fragment expired = rewards.getSupportFragmentManager().findFragmentById(R.id.expiredRewards);
        // An empty expired list is shown by its noDataText view rather than by rows.
        assertTrue(app.pump(3000, () -> expired.getView().findViewById(R.id.noDataText).getVisibility() == View.VISIBLE));

        rewards.findViewById(R.id.points_layout).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof RewardHistoryActivty));
        RewardHistoryActivty history = (RewardHistoryActivty) app.current;
        ListView list = history.findViewById(R.id.listView);
        // The history rows are read only after the adapter holds all 3 entries.
        assertTrue(app.pump(5000, () -> list.getAdapter().getCount() == 3));
        assertTrue(texts(list).contains("25 Referral: Ravi Kumar was added"));
    }

    @Test
    public void redeemingPointsAddsARedemptionAndShowsPointsExpiringSoon() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = NoteTest.logIn(app, "divya@example.com");
        showTab(app, home, HomeScreenActivity.TAB_PROFILE);
        MeFragment me = (MeFragment) NoteTest.shown(home);
        TextView expiring = me.getView().findViewById(R.id.tv_point_expire);
        // The profile has loaded once the expiring points read " = 50".
        assertTrue(app.pump(5000, () -> expiring.getText().toString().equals(" = 50")));
        app.pump(1000);
        // The extra pump above lets the balance settle before it is taken as the starting point.
        int before = Integer.parseInt(Utils.rewardPoints);

        me.getView().findViewById(R.id.expire_layout).performClick();
        Dialog redeem = NoteTest.latestDialog(app);
        ((EditText) redeem.findViewById(R.id.redeempointText)).setText("100");
        Button ok = redeem.findViewById(R.id.okRedeemBtn);
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The dialog closing marks the redemption as done.
        assertTrue(app.pump(5000, () -> !redeem.isShowing()));
        app.pump(2000); // the profile tab reloads its data

        showTab(app, home, HomeScreenActivity.TAB_HOME);
        home.findViewById(R.id.llAwards).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof RewardsActivity));
        RewardsActivity rewards = (RewardsActivity) app.current;
        // The balance drops by exactly the redeemed amount; for example, a starting 300 must read
        // "200".
        assertEquals(String.valueOf(before - 100), ((TextView) rewards.findViewById(R.id.tv_current_point)).getText().toString());
        // The redeemed list gains a row whose points text is "100\nPoints".
        assertTrue(app.pump(5000, () -> rewardRows(rewards, R.id.redeemedRewards).contains("100\nPoints")));
    }

    @Test
    public void redeemingBelowTheMinimumOrAboveTheBalanceIsRefused() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = NoteTest.logIn(app, "divya@example.com");
        showTab(app, home, HomeScreenActivity.TAB_PROFILE);
        MeFragment me = (MeFragment) NoteTest.shown(home);
        app.pump(2000);
        me.getView().findViewById(R.id.expire_layout).performClick();
        Dialog redeem = NoteTest.latestDialog(app);
        EditText points = redeem.findViewById(R.id.redeempointText);
        TextInputLayout layout = redeem.findViewById(R.id.etRedeemTextLayout);
        Button ok = redeem.findViewById(R.id.okRedeemBtn);

        points.setText("50");
        // Below the 100 minimum, the button is disabled and the error is set as the text changes,
        // with no pump needed.
        assertFalse(ok.isEnabled());
        assertEquals("Less than 100 Points cannot be redeemed", String.valueOf(layout.getError()));

        points.setText("100000");
        // Above the balance the button can be clicked, but the "You have only" error appears only
        // after pumping, and the dialog stays open.
        ok.performClick();
        assertTrue(app.pump(5000, () -> String.valueOf(layout.getError()).startsWith("You have only")));
        assertTrue(redeem.isShowing());
    }

    @Test
    public void aReferralRewardIsGrantedAtSeventyFivePercentAndItsPopupMarkedRead() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = NoteTest.logIn(app, "arjun@example.com");
        // The profile tab learns the profile is past 75%; opened again, it asks for the reward.
        showTab(app, home, HomeScreenActivity.TAB_PROFILE);
        // The first visit lets the profile tab learn its completion; home and then profile again
        // reselect it so it asks for the reward.
        app.pump(3000);
        showTab(app, home, HomeScreenActivity.TAB_HOME);
        showTab(app, home, HomeScreenActivity.TAB_PROFILE);
        app.pump(3000);

        showTab(app, home, HomeScreenActivity.TAB_HOME);
        // Back on home, exactly one points popup must appear.
        assertTrue(app.pump(5000, () -> pointsDialogs().size() == 1));
        Dialog earned = pointsDialogs().get(0);
        // The referral reward is worth 25 points.
        assertEquals("25", ((TextView) earned.findViewById(R.id.tv_points)).getText().toString());
        earned.findViewById(R.id.tv_ok).performClick();
        app.pump(1000);

        // Read on the server: the home screen shown again asks no more.
        showTab(app, home, HomeScreenActivity.TAB_PROFILE);
        showTab(app, home, HomeScreenActivity.TAB_HOME);
        // Home must be the fragment shown, or the empty check below would prove nothing.
        assertTrue(NoteTest.shown(home) instanceof HomeFragment);
        app.pump(2000);
        // After 2000 of pumping, no points popup has come back.
        assertTrue(pointsDialogs().isEmpty());
    }
}
