/*
 * Checks that the launcher leads to the login activity with its three fields, and that the form
 * rejects bad input without starting another activity.
 */
package elletix.coddleonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import elletix.coddleonline.activities.LoginActivity;

/** The launcher reaches the login form; the form's own checks before any server call. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesLoginForm() {
        Activity login = TestApp.startToLogin();
        assertSame(LoginActivity.class, login.getClass());
        assertNotNull(login.findViewById(R.id.etlUserName));
        assertNotNull(login.findViewById(R.id.etlPassword));
        assertNotNull(login.findViewById(R.id.etlServerURL));
    }

    @Test
    public void loginFormChecksItsFields() {
        LoginActivity login = (LoginActivity) TestApp.startToLogin();
        EditText user = login.findViewById(R.id.etlUserName), pwd = login.findViewById(R.id.etlPassword);
        EditText server = login.findViewById(R.id.etlServerURL);
        // Each row holds the username, the password, the expected password error and the expected
        // username error, where null means no error.
        String[][] cases = {{"", "secret1", null, "Please Enter Username"}, {"doc", "", "Please Enter Password", null},
                {"doc", "abcd", login.getString(R.string.error_invalid_password), null}};
        for (String[] c : cases) {
            user.setText(c[0]);
            pwd.setText(c[1]);
            login.attemptLogin();
            // Runs work queued on the main thread before the errors are read.
            ShadowLooper.idleMainLooper();
            assertEquals(c[2], pwd.getError() == null ? null : pwd.getError().toString());
            assertEquals(c[3], user.getError() == null ? null : user.getError().toString());
            // No activity was started, so none of these inputs got past the form's checks.
            assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        }
        // attemptLogin is not called, so the server field's error must appear as soon as its text
        // changes.
        server.setText("not an address");
        assertEquals("Please Enter a valid IP address.", server.getError().toString());
    }
}
