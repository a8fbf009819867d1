/*
 * Shown when the splash finds neither a connection nor cached data. Its button restarts the splash
 * so both checks run again, and Back closes the screen.
 */
package com.calteto.radiovencedorespelafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class OffLine extends Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// The event still goes to the superclass afterwards.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void recarregar(View button) {
		final Intent intent = new Intent(OffLine.this, MainActivity.class);
		// CLEAR_TOP closes any activities above an existing MainActivity instance instead of
		// stacking a new one on them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		OffLine.this.finish();
		OffLine.this.startActivity(intent);
	}
}
