package com.lansalia.funfunminigolflite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher activity: shows the UPDATES until they are accepted, then the
 * instructions.
 */
public class MainActivity extends Activity implements
		Updates.OnUpdatesAgreement, Instructions.OnInstructionsOK {
	/**
	 * Also runs straight from onCreate when the UPDATES were accepted before.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// true: accepted before, so no dialog waits for the user.
		if (Updates.show(this, false)) {
			onUpdatesAgreement();
		}
	}

	@Override
	public void onUpdatesAgreement() {
		Instructions.show(this);
	}

	@Override
	public void onInstructionsOK() {
		// Start-up ends here; the game that follows is not part of this code.
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Added without an id; onOptionsItemSelected checks no item, so anything added here would
		// also show the UPDATES.
		menu.add(R.string.viewupdates);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The menu's only item: show the UPDATES again, although accepted.
		Updates.show(this, true);
		return true;
	}
}
