/*
 * Tests login. The submit helper launches a fresh login screen, fills the email and password and
 * taps login. On success the tests check the stored session values and the screen that opens next;
 * on failure they check the error shown and that nothing was stored.
 */
package com.torritra.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.helper.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity submit(String email, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void seedUserIsStoredAndMainScreenOpens() throws Exception {
        LoginActivity login = submit(" user@events.example ", "secret1");
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);

        assertEquals(MainActivityWithSidePanel.class.getName(), next[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(prefs.loadBoolPreferences(Utility.IS_USER_LOGGED_IN));
        // The stored token is checked with the backend rather than against a fixed value.
        assertTrue(backend.tokenValid(prefs.loadPreferences(Utility.ACCESS_TOKEN)));
        assertEquals("5001", prefs.loadPreferences(Utility.LOGGED_IN_USER_MONGO_ID));
        assertEquals("Asha", prefs.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME));
        assertEquals("user@events.example", prefs.loadPreferences(Utility.LOGGED_IN_USER_EMAIL));
        assertEquals("attendee", prefs.loadPreferences(Utility.LOGGED_IN_USER_ROLE));
    }

    @Test
    public void wrongPasswordShowsBackendMessageAndStoresNothing() throws Exception {
        LoginActivity login = submit("user@events.example", "wrong");
        final TextView error = login.findViewById(R.id.tvLoginError);
        // Waits until the error view is shown; the same backend message appears both in that view
        // and in a toast.
        waitFor(() -> error.isShown());

        assertEquals("Invalid email or password", error.getText().toString());
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        assertFalse(prefs.loadBoolPreferences(Utility.IS_USER_LOGGED_IN));
        // Unset string preferences read back as "", and these checks rely on that.
        assertEquals("", prefs.loadPreferences(Utility.ACCESS_TOKEN));
        assertEquals("", prefs.loadPreferences(Utility.LOGGED_IN_USER_MONGO_ID));
    }
}
