/*
 * Opens the message form from section 3 of MainActivity and sends messages through the test
 * server. It checks the messages the server recorded, with an attached gallery picture and without
 * one. It also checks when submit is enabled and the text shown for each kind of failure. attach
 * taps the attachment button and picks dialog item 1. It checks that an ACTION_GET_CONTENT intent
 * was started and returns that intent's result with the picture's uri. send sets the text and
 * submits, then waits for a showing non-progress dialog, reads its message and closes it.
 */
package com.cyvotia.app471836.messagepostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.UiExtra;
import com.cyvotia.app471836.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class MessagePostageActivityTest extends AppTestBase {

	private static MessagePostageActivity form(Intent intent) {
		return Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
	}

	private static MessagePostageActivity form(String url) {
		return form(new Intent(app(), MessagePostageActivity.class).putExtra(UiExtra.URL, url));
	}

	private static EditText editor(MessagePostageActivity form) {
		return (EditText) form.findViewById(R.id.message_postage_activity_text_editor);
	}

	/** Picks this picture from the gallery through the form's attachment dialog. */
	private static void attach(MessagePostageActivity form, Uri picture) {
		form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		// Item 1 of the attachment dialog is the choice that starts the gallery picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// Delivers the picker's result to the form as if the user had chosen this picture.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** Sends the text and answers the notification of the outcome dialog, which it closes. */
	private static String send(MessagePostageActivity form, String text) throws Exception {
		editor(form).setText(text);
		form.findViewById(R.id.message_postage_activity_submission_button).performClick();
		waitUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
		});
		AlertDialog outcome = ShadowAlertDialog.getLatestAlertDialog();
		String notification = shadowOf(outcome).getMessage().toString();
		outcome.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		return notification;
	}

	@Test
	public void messageSectionSendsMessageWithGalleryPictureThenAlone() throws Exception {
		MainActivity activity = startMain();
		((ListView) activity.findViewById(R.id.section_list)).performItemClick(null, 3, 3);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(HOST + "/message", opened.getStringExtra(UiExtra.URL));
		MessagePostageActivity form = form(opened);

		// Ten arbitrary bytes serve as the picture; the server's copy must match them byte for
		// byte.
		byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 42};
		Uri uri = Uri.parse("content://scratch.pictures/images/42.png");
		// The shadow content resolver hands these bytes to the form when it opens this uri.
		shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		attach(form, uri);
		assertEquals("Your message was sent.", send(form, "Hello with picture"));
		// After a successful send the text is cleared and the attachment indicator hidden, so the
		// second send carries no picture.
		assertEquals("", editor(form).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

		assertEquals("Your message was sent.", send(form, "Hello alone"));
		List<StandInServer.Message> messages = server.getMessages();
		// Counting from the end picks the two messages just sent, whatever the server had recorded
		// before.
		StandInServer.Message withPicture = messages.get(messages.size() - 2);
		assertEquals("Hello with picture", withPicture.getText());
		assertArrayEquals(picture, withPicture.getAttachment());
		// The attachment is recorded under the uri's last segment and with type image/png.
		assertEquals("42.png", withPicture.getAttachmentName());
		assertEquals("image/png", withPicture.getAttachmentContentType());
		assertEquals("Hello alone", messages.get(messages.size() - 1).getText());
		assertNull(messages.get(messages.size() - 1).getAttachment());
	}

	@Test
	public void submitIsOnlyEnabledForNonBlankText() {
		MessagePostageActivity form = form(HOST + "/message");
		View submit = form.findViewById(R.id.message_postage_activity_submission_button);
		assertFalse(submit.isEnabled());
		// Spaces and newlines alone count as blank text.
		editor(form).setText("  \n ");
		assertFalse(submit.isEnabled());
		editor(form).setText(" hi ");
		assertTrue(submit.isEnabled());
		editor(form).setText("");
		assertFalse(submit.isEnabled());
	}

	@Test
	public void failuresShowTheirNotification() throws Exception {
		// A separate server on a free port reads each request body and answers 400 with no
		// response body.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
		});
		refusing.start();
		try {
			assertEquals("The server could not take the message.",
					send(form("http://127.0.0.1:" + refusing.getAddress().getPort() + "/message"), "Hi"));
		} finally {
			refusing.stop(0);
		}
		// A connection to port 1 on the loopback address gives the unreachable text.
		assertEquals("The server could not be reached.", send(form("http://127.0.0.1:1/message"), "Hi"));

		MessagePostageActivity form = form(HOST + "/message");
		// The file in the cache directory is never created, so attaching succeeds but reading the
		// picture at send time fails.
		attach(form, Uri.fromFile(new File(app().getCacheDir(), "gone.png")));
		assertEquals("The attached picture can no longer be read.", send(form, "Hi"));
	}
}
