package com.cyvotia.app471836.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app471836.R;

public final class DialogUtils {

	/**
	 * Shows the message in an alert with a single button that closes it.
	 */
	public static final void errorDialog(final Context context, final String message) {
		// The null listener makes the button only dismiss; the context must be able to host a
		// window, such as an activity.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setNeutralButton(context.getString(R.string.outcome_dialog_single_button_caption), null)
				.show();
	}
}
