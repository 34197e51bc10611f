package com.lansalia.funfunminigolflite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Displays a brief set of instructions to the user.
 */
class Instructions {
	/** The name of the file that contains the instructions. */
	private static final String GAME_ASSET_INSTRUCTIONS = "INSTRUCTIONS";

	/**
	 * Callback to be invoked when the user confirms the instructions.
	 */
	interface OnInstructionsOK {
		/**
		 * The user has ended viewing the instructions.
		 */
		void onInstructionsOK();
	}

	/**
	 * Display the instructions.
	 * @param activity the context showing the dialog; notified when the user
	 *            confirms if it implements OnInstructionsOK
	 * @return always <code>false</code>, as the dialog is always displayed
	 */
	static boolean show(final Context activity) {
		final AlertDialog.Builder alertbuilder = new AlertDialog.Builder(
				activity);

		alertbuilder.setTitle(R.string.instructions_title);
		// Not cancelable, so the OK button is the only way to close the dialog, and the back key
		// can never skip the callback below.
		alertbuilder.setCancelable(false);
		alertbuilder.setPositiveButton(R.string.instructions_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// A context that doesn't implement OnInstructionsOK just closes the dialog
						// with no notification.
						if (activity instanceof OnInstructionsOK) {
							((OnInstructionsOK) activity).onInstructionsOK();
						}
					}
				});
		alertbuilder.setMessage(loadInstructions(activity));

		alertbuilder.create().show();
		// Returns at once; the user's confirmation arrives only through onInstructionsOK.
		return false;
	}

	/**
	 * Read the instructions from the package.
	 * 
	 * @param activity
	 *            The context that represents the application that launched the
	 *            current activity.
	 * @return The instructions included in the application package as a
	 *         displayable string, or an empty string if they can't be read
	 */
	private static CharSequence loadInstructions(final Context activity) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(activity.getAssets()
					.open(GAME_ASSET_INSTRUCTIONS)));

			final StringBuilder buffer = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips line terminators, so each line gets '\n' back; "a\r\nb" becomes
				// "a\nb\n".
				buffer.append(line).append('\n');
			}
			return buffer;
		} catch (final IOException e) {
			return "";
		} finally {
			// in is still null when opening the asset fails.
			closeFileStream(in);
		}
	}

	/**
	 * Closes a file stream. The stream might be null, and an IOException on
	 * closing is ignored.
	 * 
	 * @param stream
	 *            The stream to close.
	 */
	private static void closeFileStream(final Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (final IOException e) {
				// Ignore
			}
		}
	}
}
