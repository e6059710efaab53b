/*
 * Robolectric tests of the Withdraw tab. withdraw seeds a name and a dollar balance and opens tab
 * 2, and ask picks a payment method by spinner position, fills the account and amount, clicks next
 * and returns the latest toast. Requests land in the shared in-memory database under withdraw and
 * then the user's name, where the first test reads them back with a listener.
 */
package com.quaterix.nexgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The Withdraw tab, with Minimum_withdraw 5 from stubs/firebase-database.json.
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    static MainActivity withdraw(String name, float dollars) {
        RuntimeEnvironment.getApplication().getSharedPreferences("NexGold", 0).edit().putString("name", name).putFloat("dollarcount", dollars).commit();
        return MainTest.tab(2);
    }

    static String ask(MainActivity activity, int method, String account, String amount) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(method);
        // Idling lets the spinner's selection callback run before the form is filled and
        // submitted.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.paymentnumber)).setText(account);
        ((EditText) activity.findViewById(R.id.howmuchpayment)).setText(amount);
        activity.findViewById(R.id.nextbtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawalLowersTheBalanceAndIsWrittenPending() {
        MainActivity activity = withdraw("Ann", 12.5f);
        assertEquals("Withdrawals are paid within 7 days of the request.",
                ((TextView) activity.findViewById(R.id.withdraw_notice)).getText().toString());
        // Position 2 is Paypal and 1 is Bikash, as the stored requests below show; 12.5 − 5 leaves
        // 7.5.
        ask(activity, 2, "ann@example.com", "5");
        assertEquals(7.5f, AccountTest.prefs(activity).getFloat("dollarcount", 0), 0.0001);
        // A successful request restarts MainActivity; its intent is taken off the queue before the
        // second request.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Same activity again: 7.5 − 5 leaves 2.5.
        ask(activity, 1, "01700", "5");
        assertEquals(2.5f, AccountTest.prefs(activity).getFloat("dollarcount", 0), 0.0001);

        Object[] request = new Object[1];
        // The stub database calls back at once with the current value, so request[0] is set before
        // the assert.
        FirebaseDatabase.getInstance().getReference("withdraw").child("Ann").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                request[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The push keys sort by creation, so the values come out in request order; amounts stay
        // the strings that were typed.
        assertEquals(List.of(Map.of("account", "ann@example.com", "amount", "5", "method", "Paypal", "status", "pending"),
                Map.of("account", "01700", "amount", "5", "method", "Bikash", "status", "pending")),
                new ArrayList<>(((Map<?, ?>) request[0]).values()));
    }

    @Test
    public void leavingTheTabStopsFollowingTheNotice() {
        MainActivity activity = withdraw("Bo", 10f);
        TextView notice = activity.findViewById(R.id.withdraw_notice);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseDatabase.getInstance().getReference("withdraw_notice").setValue("Closed");
        String seen = notice.getText().toString();
        // Puts the notice back before the assert, since the database outlives the test.
        FirebaseDatabase.getInstance().getReference("withdraw_notice").setValue("Withdrawals are paid within 7 days of the request.");
        assertEquals("Withdrawals are paid within 7 days of the request.", seen);
    }

    @Test
    public void withdrawRefusesEachCheckedMistake() {
        MainActivity activity = withdraw("Bo", 10f);
        // Each call below breaks one rule: all fields empty, no method chosen (position 0), an
        // empty account, an empty amount, less than the minimum of 5, and more than the balance of
        // 10.
        assertEquals("Please Enter your Minimum Withdraw amount, account Number and Payment Method", ask(activity, 0, "", ""));
        assertEquals("Please Select a Payment Method..", ask(activity, 0, "123", "6"));
        assertEquals("Please Enter your account Number Where you want to receve money..", ask(activity, 1, "", "6"));
        assertEquals("Please Enter your Amount", ask(activity, 3, "123", ""));
        assertEquals("Minimum Amount is 5", ask(activity, 4, "bo@example.com", "4"));
        assertEquals("  Not enough Dollar found", ask(activity, 4, "bo@example.com", "11"));
        assertEquals(10f, AccountTest.prefs(activity).getFloat("dollarcount", 0), 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
