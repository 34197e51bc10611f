package com.lansalia.funfunminigolflite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Definition of the UPDATES Dialog. The UPDATES content is loaded from the
 * package's asset (in the UPDATES file). Acceptance of the UPDATES is saved
 * in the preferences.
 */
class Updates {
	/** Defines the callback for when the user accepts the UPDATES. */
	interface OnUpdatesAgreement {
		/** The user has accepted the UPDATES. */
		void onUpdatesAgreement();
	}

	/** The name to save the acceptance of the UPDATES. */
	private static final String GAME_PREFERENCE_UPDATES_ACCEPTED = "updates427a.accepted";

	/** The name of the preferences to store the acceptance of the UPDATES. */
	private static final String GAME_PREFERENCES_UPDATES = "updates427a";

	/** The name of the file that contains the UPDATES. */
	private static final String GAME_ASSET_UPDATES = "UPDATES";

	/**
	 * Displays the UPDATES. And if the user accepts, save that to the
	 * preferences.
	 * 
	 * @param activity
	 *            The activity creating the UPDATES. When the user accepts the
	 *            UPDATES, if the activity is an instance of OnUpdatesAgreement,
	 *            onUpdatesAgreement() will be invoked.
	 * @param forceShow
	 *            Show the UPDATES even if they have already been accepted.
	 * @return <code>true</code> if the UPDATES have already been accepted and
	 *         are not forced; <code>false</code> if the dialog is displayed.
	 */
	static boolean show(final Activity activity, final boolean forceShow) {
		// Renaming the preference file or key makes every user see the dialog again, since the
		// stored flag is no longer found.
		final SharedPreferences preferences = activity.getSharedPreferences(
				GAME_PREFERENCES_UPDATES, Context.MODE_PRIVATE);
		boolean accepted = preferences.getBoolean(
				GAME_PREFERENCE_UPDATES_ACCEPTED, false);

		// forceShow redisplays the dialog even after an earlier acceptance.
		if (!accepted || forceShow) {
			final AlertDialog.Builder alertbuilder = new AlertDialog.Builder(
					activity);

			alertbuilder.setTitle(R.string.updates_title);
			// Cancelable, so back dismisses the dialog without saving acceptance or calling back,
			// and it appears again on the next show.
			alertbuilder.setCancelable(true);
			alertbuilder.setPositiveButton(R.string.updates_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							// Acceptance is saved before the callback runs, so the callback
							// already reads the flag as true; commit writes synchronously.
							accept(preferences);
							if (activity instanceof OnUpdatesAgreement) {
								((OnUpdatesAgreement) activity)
										.onUpdatesAgreement();
							}
						}
					});
			// An unreadable UPDATES asset still shows the dialog, with an empty message.
			alertbuilder.setMessage(loadUpdates(activity));

			alertbuilder.create().show();
			// false tells the caller to wait for onUpdatesAgreement instead of proceeding.
			accepted = false;
		}
		return accepted;
	}

	/**
	 * Read the UPDATES from the package.
	 * 
	 * @param activity
	 *            The context that represents the application that launched the
	 *            current activity.
	 * @return The UPDATES included in the application package as a displayable
	 *         string, or an empty string if they can't be read
	 */
	private static CharSequence loadUpdates(final Activity activity) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(activity.getAssets()
					.open(GAME_ASSET_UPDATES)));

			final StringBuilder buffer = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips terminators, so '\n' is re-added after each line, including the
				// last.
				buffer.append(line).append('\n');
			}
			return buffer;
		} catch (final IOException e) {
			return "";
		} finally {
			// in is null here when the asset could not be opened.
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

	/**
	 * Saves the acceptance of the UPDATES.
	 * 
	 * @param preferences
	 *            The preferences to save the acceptance to.
	 */
	private static void accept(final SharedPreferences preferences) {
		preferences.edit().putBoolean(GAME_PREFERENCE_UPDATES_ACCEPTED, true)
				.commit();
	}
}
