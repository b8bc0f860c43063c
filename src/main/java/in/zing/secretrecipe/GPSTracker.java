/*
 * The constructor runs one lookup straight away, so the fields hold a result from creation on, and
 * later calls to getLocation() refresh them. No location updates are requested, so a fix is only
 * as recent as whatever the system last cached. When a lookup finds nothing, latitude and
 * longitude keep their previous values, which are 0.0 before any fix, so callers check
 * canGetLocation() before reading them.
 */
package in.zing.secretrecipe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device position from LocationManager's last known fix, GPS first and then the network
 * provider. canGetLocation() is true only when one of them has a fix; otherwise
 * showSettingsAlert() offers the location settings.
 */
public class GPSTracker {

	private final Context mContext;
	LocationManager locationManager;
	Location location;
	boolean canGetLocation = false;
	double latitude;
	double longitude;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	public Location getLocation() {
		// Cleared first so that a fix from an earlier call never survives a lookup that finds
		// nothing.
		location = null;
		try {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// The network provider is asked only when GPS is off or has no cached fix. For
			// example, if GPS is enabled but empty and the network is enabled, the network fix is
			// used.
			if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// Location permission not granted: treated as no fix.
			e.printStackTrace();
		}
		// Set after the try, so a SecurityException still leaves this false.
		canGetLocation = location != null;
		if (canGetLocation) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void showSettingsAlert() {
		// The builder needs an Activity context; the dialog cannot be shown from an application
		// context.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Location");
		alertDialog.setMessage("Your location is not available. Do you want to turn on location in the settings?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
