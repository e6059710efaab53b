/*
 * Robolectric tests of MainActivity's three tabs and what sits behind them. tab builds the
 * activity, selects a tab and idles the main looper so the fragment change finishes. network sets
 * a fake connectivity state per network type for InternetCheck and Earn_Coins.open to read, and
 * the Earn Coins test seeds break end times and round counters in preferences to reach each branch
 * of open.
 */
package com.quaterix.nexgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quaterix.nexgold.fragment.Earn_Coins;
import com.quaterix.nexgold.fragment.Invite_Friends;
import com.quaterix.nexgold.fragment.Withdraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

// The main tabs, the pager adapter, the internet check, Earn Coins and Invite Friends.
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    static MainActivity tab(int position) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Fragment changes after a tab select are posted to the main looper, so without idle the
        // frame could still hold the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachTabShowsItsFragment() {
        Class<?>[] fragments = {Earn_Coins.class, Invite_Friends.class, Withdraw.class};
        assertEquals(3, ((TabLayout) tab(0).findViewById(R.id.tabLayout)).getTabCount());
        // Each position is checked on its own fresh activity.
        for (int i = 2; i >= 0; i--) {
            MainActivity activity = tab(i);
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getClass());
        }
    }

    @Test
    public void adapterGivesTheFragmentOfEachPosition() {
        MainActivity activity = tab(0);
        // Built separately with the activity's fragment manager and a count of 3, so the adapter
        // is checked apart from the tab wiring.
        MyAdapter adapter = new MyAdapter(activity, activity.getSupportFragmentManager(), 3);
        assertTrue(adapter.getItem(0) instanceof Earn_Coins);
        assertTrue(adapter.getItem(1) instanceof Invite_Friends);
        assertTrue(adapter.getItem(2) instanceof Withdraw);
        assertEquals(3, adapter.getCount());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // The shown fragment's root view must be recognised as belonging to that fragment.
        assertTrue(adapter.isViewFromObject(shown.getView(), shown));
    }

    static void network(Context context, int type, NetworkInfo.State state) {
        // ShadowNetworkInfo.newInstance takes both a detailed and a coarse state, so a matching
        // detailed one is derived; any state other than DISCONNECTED or CONNECTING maps to
        // CONNECTED.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.DISCONNECTED ? NetworkInfo.DetailedState.DISCONNECTED
                : state == NetworkInfo.State.CONNECTING ? NetworkInfo.DetailedState.CONNECTING : NetworkInfo.DetailedState.CONNECTED;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    @Test
    public void internetIsOnWhileMobileOrWifiIsUp() {
        MainActivity activity = tab(0);
        network(activity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        network(activity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertTrue(new InternetCheck().isInternetOn(activity));
        network(activity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        // Wifi that is only CONNECTING still counts as online.
        network(activity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
        assertTrue(new InternetCheck().isInternetOn(activity));
        network(activity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertFalse(new InternetCheck().isInternetOn(activity));
        // A device without a mobile radio
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no mobile info at all, connected wifi alone must still give true.
        network(activity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertTrue(new InternetCheck().isInternetOn(activity));
    }

    /**
     * Clicks the button and returns the next started intent, or null when the click started
     * nothing.
     */
    static Intent open(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void earnCoinsOpensEachScreenOnlyOnlineAndOutsideABreak() {
        MainActivity activity = tab(0);
        assertEquals(MathQuiz.class.getName(), open(activity, R.id.btn_mathquiz).getComponent().getClassName());
        assertEquals(WatchAds.class.getName(), open(activity, R.id.btn_watchads).getComponent().getClassName());

        // The math break ends one hour from now; a few ms pass before the click, but open rounds
        // the remainder up, so the toast still reads 1:00:00.
        activity.getSharedPreferences("mathtime", 0).edit().putString("mathtime", System.currentTimeMillis() + 3600000 + "").commit();
        // Non-zero counters let the asserts below tell which ones the ended watch break resets.
        AccountTest.prefs(activity).edit().putInt("mathcount", 12).putInt("watchadscount", 11)
                .putInt("watchads_completed", 1).putInt("install_completed", 1).commit();
        assertNull(open(activity, R.id.btn_mathquiz));
        assertEquals("Please wait 1:00:00", ShadowToast.getTextOfLatestToast());

        // An end time 1 ms in the past counts as over, so open clears the four watch counters and
        // the stored time but leaves mathcount at 12.
        activity.getSharedPreferences("watchtime", 0).edit().putString("watchtime", System.currentTimeMillis() - 1 + "").commit();
        assertEquals(WatchAds.class.getName(), open(activity, R.id.btn_watchads).getComponent().getClassName());
        assertEquals(0, AccountTest.prefs(activity).getInt("watchadscount", -1));
        assertEquals(0, AccountTest.prefs(activity).getInt("watchads_completed", -1));
        assertEquals(0, AccountTest.prefs(activity).getInt("install_completed", -1));
        assertEquals(12, AccountTest.prefs(activity).getInt("mathcount", -1));
        assertFalse(activity.getSharedPreferences("watchtime", 0).contains("watchtime"));

        // With both networks down, open shows the toast and starts nothing, before any break
        // check.
        network(activity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(activity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertNull(open(activity, R.id.btn_watchads));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteSharesTheReferCode() {
        // tab(1) shows the invite fragment; the started intent is the chooser that wraps the
        // share.
        Intent chooser = open(tab(1), R.id.btn_invite);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("12345"));
    }
}
