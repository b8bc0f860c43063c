/*
 * Stand-in for jim.h.common.android.zxinglib.integrator.IntentIntegrator (zxinglib's scanner
 * integration): the request code of a scan, and parseActivityResult, which reads the scanner
 * app's answer (extras SCAN_RESULT and SCAN_RESULT_FORMAT). The scanner app itself
 * (com.google.zxing.client.android.SCAN) is a device app and is not part of this.
 */
package jim.h.common.android.zxinglib.integrator;

import android.app.Activity;
import android.content.Intent;

public final class IntentIntegrator {

	public static final int REQUEST_CODE = 0x5CA0;

	private IntentIntegrator() {
	}

	/**
	 * The scan's result for REQUEST_CODE (contents null when the scan was cancelled), or null
	 * for any other request.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE) {
			return null;
		}
		if (resultCode == Activity.RESULT_OK && intent != null) {
			return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
		}
		return new IntentResult(null, null);
	}
}
