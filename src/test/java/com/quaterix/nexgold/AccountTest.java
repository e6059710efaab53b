/*
 * Robolectric tests that drive SignUp and SignIn through their real views: the helpers type into
 * fields and click the buttons, and each test then checks the NexGold preferences, the latest
 * toast and the next started activity. A sign-in can pass only after a sign-up has stored an
 * account, so the sign-in tests run signUp first and take its started intent off the queue.
 */
package com.quaterix.nexgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Sign up, sign in and the privacy link, through SignUp and SignIn.
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the same NexGold file the app writes, so tests can both seed and inspect account
     * state.
     */
    static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("NexGold", Activity.MODE_PRIVATE);
    }

    /**
     * Fills all five fields and the agreement box, then clicks sign-up once; the returned activity
     * still holds any toast or started intent for the assertions.
     */
    private SignUp signUp(String name, String email, String password, String again, String code, boolean agreed) {
        SignUp activity = Robolectric.buildActivity(SignUp.class).setup().get();
        type(activity, R.id.et_username, name);
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, password);
        type(activity, R.id.et_cnfpassword, again);
        type(activity, R.id.et_refercode, code);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(agreed);
        activity.findViewById(R.id.btn_signup).performClick();
        return activity;
    }

    @Test
    public void signUpStoresTheAccountAndCreditsTheReferCode() {
        SignUp activity = signUp("Ann", "ann@example.com", "secret1", "secret1", "12345", true);
        SharedPreferences prefs = prefs(activity);
        assertEquals("Ann", prefs.getString("name", null));
        assertEquals("ann@example.com", prefs.getString("email", null));
        // The default equals the plain password, so a missing key fails this check just as a
        // stored plain password would.
        assertTrue(!prefs.getString("password", "secret1").contains("secret1"));
        assertTrue(prefs.getBoolean("isregistered", false));
        // Refer code 12345 credits 0.1 dollars; delta 0 makes this an exact float compare.
        assertEquals(0.1f, prefs.getFloat("dollarcount", 0), 0);
        assertEquals(SignIn.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Clears the first account so the second sign-up starts from an empty file, where code 999
        // must credit nothing.
        prefs.edit().clear().commit();
        assertEquals(0f, prefs(signUp("Bo", "bo@example.com", "secret1", "secret1", "999", true)).getFloat("dollarcount", 0), 0);
    }

    @Test
    public void signUpRefusesEachCheckedMistake() {
        // Each row is name, email, password, confirmation, refer code and the expected toast; the
        // box is never ticked, so the last row reaches the box check and the earlier rows show
        // that the field checks come first.
        String[][] cases = {
                {"", "", "", "", "", "Please input all the fields"},
                {"Ann", "not-an-email", "secret1", "secret1", "", "Please Enter A Valid Email And Password"},
                {"Ann", "ann@example.com", "secret1", "secret2", "", "Please Enter A Valid Email And Password"},
                {"Ann", "ann@example.com", "short", "short", "", "Please Enter A Valid Email And Password"},
                {"Ann", "ann@example.com", "secret1", "secret1", "", "Plese check the box"},
        };
        for (String[] c : cases) {
            SignUp activity = signUp(c[0], c[1], c[2], c[3], c[4], false);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(!prefs(activity).getBoolean("isregistered", false));
        }
    }

    private SignIn signIn(String email, String password) {
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        type(activity, R.id.email, email);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void signInWithTheStoredAccountOpensMain() {
        // Robolectric keeps started intents in one shared queue, so the SignIn intent from sign-up
        // is taken off here; otherwise the later getNextStartedActivity would return it.
        shadowOf(signUp("Ann", "ann@example.com", "secret1", "secret1", "", true)).getNextStartedActivity();
        SignIn activity = signIn("ann@example.com", "secret1");
        assertTrue(prefs(activity).getBoolean("islogin", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInRefusesEachCheckedMistake() {
        // Runs before any sign-up, while isregistered is still unset.
        assertEquals("Please SignUp First", refused("ann@example.com", "secret1"));
        shadowOf(signUp("Ann", "ann@example.com", "secret1", "secret1", "", true)).getNextStartedActivity();
        assertEquals("Please Enter your Login Email and Password", refused("", ""));
        assertEquals("Please Enter your Login Email", refused("", "secret1"));
        assertEquals("Please Enter your Login Password", refused("ann@example.com", ""));
        assertEquals("Phone and Password Not Matched", refused("ann@example.com", "wrong12"));
    }

    /**
     * Asserts that the refusal started nothing and set no login, then returns the toast for the
     * caller to compare.
     */
    private String refused(String email, String password) {
        SignIn activity = signIn(email, password);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!prefs(activity).getBoolean("islogin", false));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void privacyOpensTheLinkThatTheDatabaseHolds() {
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        activity.findViewById(R.id.privacy).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected link comes from the stub database's starting JSON, so changing that file
        // changes this expectation.
        assertEquals("https://example.com/privacy", browser.getDataString());
    }
}
