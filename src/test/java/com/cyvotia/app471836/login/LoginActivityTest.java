/*
 * Drives LoginActivity against the test server's /login url. It checks when the submit button is
 * enabled, that correct credentials start MainActivity, also with untrusted certificates allowed,
 * and that each kind of failure shows its own text. logIn types both fields, clicks submit and
 * waits until the activity finishes or a failure dialog shows. It then reads that dialog's message
 * and presses its neutral button. Pressing the button lets the same activity be used for another
 * login.
 */
package com.cyvotia.app471836.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.UiExtra;
import com.cyvotia.app471836.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends AppTestBase {
	private static final String LOGIN = HOST + "/login";

	private static LoginActivity open(String url) {
		Intent intent = new Intent(app(), LoginActivity.class).putExtra(UiExtra.URL, url);
		// The url to log in against is passed as the UiExtra.URL extra.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Types both fields and answers whether the button is on. */
	private static boolean enter(LoginActivity activity, String username, String password) {
		((EditText) activity.findViewById(R.id.login_activity_username_field)).setText(username);
		((EditText) activity.findViewById(R.id.login_activity_password_field)).setText(password);
		// The enabled state is read right after setText, so the button must follow each text
		// change at once.
		return activity.findViewById(R.id.login_activity_submission_button).isEnabled();
	}

	/** The failure dialog when it is showing, else null. */
	private static AlertDialog failureDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is itself an AlertDialog, so it is excluded; only a showing, non-progress
		// dialog counts as the failure dialog.
		return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Logs in and answers the failure dialog's text after pressing its button, or null when the
	 * activity finished instead.
	 */
	private static String logIn(final LoginActivity activity, String username, String password) throws Exception {
		enter(activity, username, password);
		((Button) activity.findViewById(R.id.login_activity_submission_button)).performClick();
		waitUntil(() -> activity.isFinishing() || failureDialog() != null);
		AlertDialog dialog = failureDialog();
		if (dialog == null) {
			return null;
		}
		String message = shadowOf(dialog).getMessage().toString();
		// Pressing the neutral button closes the dialog, so a later logIn waits for a new one
		// instead of finding the old one.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		return message;
	}

	private static void assertLogInOpensMain() throws Exception {
		LoginActivity activity = open(LOGIN);
		assertNull(logIn(activity, "demo", "secret"));
		// The next started activity must be MainActivity, checked by class name.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rightCredentialsOpenMain() throws Exception {
		assertLogInOpensMain();
	}

	@Test
	public void rightCredentialsOpenMainWhenUntrustedCertificatesAreAllowed() throws Exception {
		// The replace needs the exact key, spacing and value in the served config; if the text
		// differs, nothing changes and the check on the next lines fails.
		serve("471836/config.json", served("471836/config.json").replace("\"allowUntrustedSslCertificates\": false",
				"\"allowUntrustedSslCertificates\": true"));
		// The application is restarted so the edited config is read again before logging in.
		restartApplication();
		assertTrue(SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates());
		assertLogInOpensMain();
	}

	@Test
	public void buttonIsOnOnlyWhileBothFieldsHoldText() {
		LoginActivity activity = open(LOGIN);
		assertFalse(activity.findViewById(R.id.login_activity_submission_button).isEnabled());
		assertFalse(enter(activity, "demo", ""));
		assertFalse(enter(activity, "", "secret"));
		// A password of only spaces counts as empty.
		assertFalse(enter(activity, "demo", "  "));
		assertTrue(enter(activity, "demo", "secret"));
		// Clearing a field turns the button off again.
		assertFalse(enter(activity, "demo", ""));
	}

	@Test
	public void wrongPasswordThenUnreachableServerShowEachItsOwnText() throws Exception {
		LoginActivity activity = open(LOGIN);
		assertEquals(activity.getString(R.string.login_activity_invalid_credentials_error_notification),
				logIn(activity, "demo", "wrong"));
		// A failed login clears the password field.
		assertEquals("", text(activity, R.id.login_activity_password_field));
		// Stopping the server gives the network error text; the finally block starts it again even
		// if the assertion fails.
		server.stop();
		try {
			assertEquals(activity.getString(R.string.login_activity_network_error_notification),
					logIn(activity, "demo", "secret"));
		} finally {
			server.start();
		}
	}

	@Test
	public void nonLoginUrlsShowTheServerErrorText() throws Exception {
		String serverError = app().getString(R.string.login_activity_server_error_notification);
		// a 2xx answer that is not JSON, then a 404
		assertEquals(serverError, logIn(open(NEWS), "demo", "secret"));
		assertEquals(serverError, logIn(open(HOST + "/missing"), "demo", "secret"));
	}
}
