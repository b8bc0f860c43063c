package in.zing.secretrecipe;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock while a pushed message is handled: acquire() takes it (releasing
 * any earlier one first) and release() lets it go.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SecretRecipe:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
