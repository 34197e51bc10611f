/*
 * Robolectric tests start MainActivity through its real lifecycle and check the start-up dialogs
 * through ShadowDialog. They read and write the acceptance flag directly in shared preferences, so
 * a test can act as either a first or a later start. Each click or Back press idles the main
 * looper so queued work, such as the next dialog or the saved flag, finishes before the asserts.
 */
package com.lansalia.funfunminigolflite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does and follows its start-up dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** First start: the UPDATES, then on OK the instructions, which OK closes. */
	@Test
	public void firstStartShowsUpdatesThenInstructions() throws IOException {
		start();
		final AlertDialog updates = latestDialog();
		assertShows(updates, R.string.updates_title, "UPDATES");
		assertFalse(accepted());

		click(updates);
		assertTrue(accepted());
		final AlertDialog instructions = latestDialog();
		assertShows(instructions, R.string.instructions_title, "INSTRUCTIONS");
		// Back cannot close the instructions; only their button can.
		assertFalse(shadowOf(instructions).isCancelable());

		click(instructions);
		assertFalse(instructions.isShowing());
	}

	/** With the acceptance saved, the instructions show at once. */
	@Test
	public void laterStartShowsOnlyInstructions() {
		saveAcceptance();
		start();
		// One shown dialog means the UPDATES never appeared before the instructions.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertLatestTitle(R.string.instructions_title);
	}

	/** Back on the UPDATES saves nothing, so the next start shows them again. */
	@Test
	public void backOnUpdatesShowsThemAgainNextStart() {
		start();
		final AlertDialog updates = latestDialog();
		updates.onBackPressed();
		// Idling lets the dismissal queued by Back take effect before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(updates.isShowing());
		assertFalse(accepted());
		// Still one dialog, so dismissing the UPDATES did not lead on to the instructions.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// A second start reads the same preferences, which still hold no acceptance.
		start();
		assertLatestTitle(R.string.updates_title);
	}

	/** The menu's item shows the UPDATES again although they were accepted. */
	@Test
	public void menuShowsUpdatesAgain() {
		saveAcceptance();
		final MainActivity activity = start();
		final RoboMenu menu = new RoboMenu(activity);
		// The menu callbacks are called directly with a RoboMenu; item 0 is the only item
		// onCreateOptionsMenu adds.
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
		assertLatestTitle(R.string.updates_title);
	}

	private static MainActivity start() {
		// setup() runs the lifecycle through resume, so the dialog from onCreate is already
		// showing when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void assertLatestTitle(final int title) {
		assertEquals(title(title), shadowOf(latestDialog()).getTitle());
	}

	private static void click(final AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertShows(final AlertDialog dialog, final int title,
			final String asset) throws IOException {
		assertTrue(dialog.isShowing());
		assertEquals(title(title), shadowOf(dialog).getTitle());
		// The message must match the asset file's full text, decoded as UTF-8.
		try (InputStream in = context().getAssets().open(asset)) {
			assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8),
					shadowOf(dialog).getMessage().toString());
		}
	}

	private static String title(final int id) {
		return context().getString(id);
	}

	private static SharedPreferences preferences() {
		// The file and key names must match the ones the app uses, or accepted() and
		// saveAcceptance() would not see its state.
		return context().getSharedPreferences("updates427a",
				Context.MODE_PRIVATE);
	}

	private static boolean accepted() {
		return preferences().getBoolean("updates427a.accepted", false);
	}

	private static void saveAcceptance() {
		// commit() writes at once, so the start that follows reads the flag.
		preferences().edit().putBoolean("updates427a.accepted", true).commit();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
