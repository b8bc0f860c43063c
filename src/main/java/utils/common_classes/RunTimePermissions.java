/*
 * Checks and requests Android runtime permissions in fixed groups (location, phone, SMS, storage,
 * camera) and reports each outcome through one listener. Each start*Process method checks the
 * group with checkSelfPermission. If everything is granted it tells the listener right away;
 * otherwise it calls ActivityCompat.requestPermissions with a request code for that group. The
 * answer comes back through requestedPermissionsResult, which finds the group by its code, checks
 * that every result was granted, and reports either success or failure with a "never ask" flag.
 * The listener is static, so all instances share it, and the context must be an Activity whenever
 * a request is made.
 */
package utils.common_classes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class RunTimePermissions implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = "RunTimePermissions";

    /**
     * Each group has its own request code so that requestedPermissionsResult can match a result to
     * its request. A new group needs a code not used here and a matching branch in that method.
     */
    private static final int REQUEST_APP = 1;
    private static final int REQUEST_LOCATION = 4;
    private static final int REQUEST_PHONE = 6;
    private static final int REQUEST_SMS = 8;
    private static final int REQUEST_STORAGE = 9;
    private static final int REQUEST_CAMERA = 10;

    /**
     * Static, so it is shared by every instance, and the last call to the setter wins for all of
     * them. It stays null until set.
     */
    private static RunTimePermissionsListener runTimePermissionsListener;

    /**
     * These arrays are exactly what gets requested for each group. The check methods test the same
     * permissions one by one, so a change here has to be made in the matching check as well.
     */
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static String[] PERMISSIONS_PHONE = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE};
    private static String[] PERMISSIONS_SMS = {Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    /**
     * Cast to Activity on every requestPermissions and shouldShowRequestPermissionRationale call,
     * so only the checkSelfPermission paths work with a plain Context.
     */
    private Context context;

    public void setRunTimePermissionsListener(RunTimePermissionsListener listener) {
        runTimePermissionsListener = listener;
    }

    public RunTimePermissions(Context context) {
        this.context = context;
    }

    /**
     * success is true when all permissions of the group were already granted or have just been
     * granted. neverClicked is passed as false on every success path and comes from
     * checkNeverAskClicked on every failure path.
     */
    public interface RunTimePermissionsListener {
        void requestFinishedSuccessfully(final boolean success, final boolean neverClicked);
    }

    /**
     * Collects every group that is not fully granted into one request under REQUEST_APP; the SMS
     * group is not part of it. A group is added whole even if only one of its permissions is
     * missing. For example, if phone and camera are granted but location and storage are not, the
     * request holds four permissions: the two location ones and the two storage ones.
     */
    public void startAppPermissionsProcess() {
        Log.i(TAG, "Checking APP permissions.");

        List<String> permissionsToRequest = new ArrayList<>();
        // The phone group counts as granted once READ_PHONE_STATE is granted. CALL_PHONE is only
        // requested together with it.
        if (!checkingPhonePermissionStatus()) {
            Collections.addAll(permissionsToRequest, PERMISSIONS_PHONE);
        }
        if (!checkingLocationPermissionStatus()) {
            Collections.addAll(permissionsToRequest, PERMISSIONS_LOCATION);
        }
        if (!checkingStoragePermissionStatus()) {
            Collections.addAll(permissionsToRequest, PERMISSIONS_STORAGE);
        }
        if (!checkingCameraPermissionStatus()) {
            Collections.addAll(permissionsToRequest, PERMISSIONS_CAMERA);
        }

        // Nothing is missing, so no dialog is shown and success is reported at once. Only this
        // path checks the listener for null.
        if (permissionsToRequest.isEmpty()) {
            if (runTimePermissionsListener != null) {
                runTimePermissionsListener.requestFinishedSuccessfully(true, false);
            }
        } else {
            // The result arrives later through requestedPermissionsResult with REQUEST_APP; the
            // listener is not called until then.
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    REQUEST_APP);
        }
    }

    /**
     * Returns true only when both fine and coarse location are granted. If either one is denied
     * the result is false.
     */
    private boolean checkingLocationPermissionStatus() {
        Log.i(TAG, "Checking LOCATION permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "LOCATION permissions have NOT been GRANTED.");
            return false;
        } else {
            Log.i(TAG, "LOCATION permissions have already been GRANTED.");
            return true;
        }
    }

    /**
     * Runs the same two-permission test as checkingLocationPermissionStatus, but here a miss
     * starts a request. When both are granted the listener is called without a null check, so it
     * must be set before this method is called.
     */
    public void startLocationPermissionProcess() {
        Log.i(TAG, "Checking LOCATION permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION )
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "LOCATION permissions have NOT been GRANTED. Requesting permissions.");
            requestLocationPermissions();
        } else {
            Log.i(TAG, "LOCATION permissions have already been GRANTED.");
            runTimePermissionsListener.requestFinishedSuccessfully(true, false);
        }
    }

    private void requestLocationPermissions() {
        Log.i(TAG, "Requesting for LOCATION permissions.");
        ActivityCompat.requestPermissions(
                (Activity) context, PERMISSIONS_LOCATION, REQUEST_LOCATION);
    }

    /**
     * Only READ_PHONE_STATE decides the result; CALL_PHONE is not checked here.
     */
    public boolean checkingPhonePermissionStatus() {
        Log.i(TAG, "Checking PHONE permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "PHONE permissions have NOT been GRANTED.");
            return false;
        } else {
            Log.i(TAG, "PHONE permissions have already been GRANTED.");
            return true;
        }
    }

    /**
     * Same rule as checkingPhonePermissionStatus: CALL_PHONE alone being denied does not start a
     * request. The listener must be set before this runs.
     */
    public void startPhonePermissionProcess() {
        Log.i(TAG, "Checking PHONE permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "PHONE permissions have NOT been GRANTED. Requesting permissions.");
            requestPhonePermissions();
        } else {
            Log.i(TAG, "PHONE permissions have already been GRANTED.");
            runTimePermissionsListener.requestFinishedSuccessfully(true, false);
        }
    }

    private void requestPhonePermissions() {
        Log.i(TAG, "Requesting for PHONE permissions.");
        ActivityCompat.requestPermissions(
                (Activity) context, PERMISSIONS_PHONE, REQUEST_PHONE);
    }

    /**
     * All three SMS permissions must be granted for this to return true.
     */
    public boolean checkingSMSPermissionStatus() {
        Log.i(TAG, "Checking SMS permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "SMS permissions have NOT been GRANTED.");
            return false;
        } else {
            Log.i(TAG, "SMS permissions have already been GRANTED.");
            return true;
        }
    }

    /**
     * A request is started if any one of the three SMS permissions is missing. On the
     * already-granted path the listener is used without a null check.
     */
    public void startSMSPermissionProcess() {
        Log.i(TAG, "Checking SMS permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "SMS permissions have NOT been GRANTED. Requesting permissions.");
            requestSMSPermissions();
        } else {
            Log.i(TAG, "SMS permissions have already been GRANTED.");
            runTimePermissionsListener.requestFinishedSuccessfully(true, false);
        }
    }

    private void requestSMSPermissions() {
        Log.i(TAG, "Requesting for SMS permissions.");
        ActivityCompat.requestPermissions(
                (Activity) context, PERMISSIONS_SMS, REQUEST_SMS);
    }

    /**
     * Read and write access to external storage must both be granted.
     */
    private boolean checkingStoragePermissionStatus() {
        Log.i(TAG, "Checking STORAGE permission.");
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "STORAGE permissions have NOT been GRANTED.");
            return false;
        } else {
            Log.i(TAG, "STORAGE permissions have already been GRANTED.");
            return true;
        }
    }

    /**
     * The listener must be set first, because the already-granted path calls it directly.
     */
    public void startStoragePermissionProcess() {
        Log.i(TAG, "Checking STORAGE permission.");
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "STORAGE permissions have NOT been GRANTED. Requesting permissions.");
            requestStoragePermissions();
        } else {
            Log.i(TAG, "STORAGE permissions have already been GRANTED.");
            runTimePermissionsListener.requestFinishedSuccessfully(true, false);
        }
    }

    private void requestStoragePermissions() {
        Log.i(TAG, "Requesting for STORAGE permissions.");
        ActivityCompat.requestPermissions(
                (Activity) context, PERMISSIONS_STORAGE, REQUEST_STORAGE);
    }

    /**
     * Checks the single camera permission.
     */
    private boolean checkingCameraPermissionStatus() {
        Log.i(TAG, "Checking CAMERA permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "CAMERA permissions have NOT been GRANTED.");
            return false;
        } else {
            Log.i(TAG, "CAMERA permissions have already been GRANTED.");
            return true;
        }
    }
    /**
     * Same flow as the other start methods: request under REQUEST_CAMERA, or report success at
     * once, which needs a listener that is not null.
     */
    public void startCameraPermissionProcess() {
        Log.i(TAG, "Checking CAMERA permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "CAMERA permissions have NOT been GRANTED. Requesting permissions.");
            requestCameraPermissions();
        } else {
            Log.i(TAG, "CAMERA permissions have already been GRANTED.");
            runTimePermissionsListener.requestFinishedSuccessfully(true, false);
        }
    }

    private void requestCameraPermissions() {
        Log.i(TAG, "Requesting for CAMERA permissions.");
        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_CAMERA, REQUEST_CAMERA);
    }

    /**
     * ActivityCompat delivers permission results to the Activity passed to requestPermissions.
     * This object is not that Activity, so this method and requestedPermissionsResult run only
     * when the host forwards the result to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        requestedPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each branch reports through the listener without a null check. A request code that matches
     * no branch is ignored, and the listener is not called at all.
     */
    public void requestedPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_APP) {
            Log.i(TAG, "Received response for APP permissions request.");
            if (verifyPermissions(grantResults)) {
                Log.i(TAG, "APP permissions have now been GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(true, false);
            } else {
                Log.i(TAG, "APP permissions were NOT GRANTED.");
                // The flag is computed after the denial, so it shows whether some permission in
                // this request is now both denied and past the point where the system shows a
                // rationale.
                runTimePermissionsListener.requestFinishedSuccessfully(false, checkNeverAskClicked(permissions));
            }
        }
        else if (requestCode == REQUEST_LOCATION) {
            Log.i(TAG, "Received response for LOCATION permissions request.");
            if (verifyPermissions(grantResults)) {
                Log.i(TAG, "LOCATION permissions have now been GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(true, false);
            } else {
                Log.i(TAG, "LOCATION permissions were NOT GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(false, checkNeverAskClicked(permissions));
            }
        } else if (requestCode == REQUEST_PHONE) {
            Log.i(TAG, "Received response for PHONE permissions request.");
            if (verifyPermissions(grantResults)) {
                Log.i(TAG, "PHONE permissions have now been GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(true, false);
            } else {
                Log.i(TAG, "PHONE permissions were NOT GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(false, checkNeverAskClicked(permissions));
            }
        } else if (requestCode == REQUEST_SMS) {
            Log.i(TAG, "Received response for SMS permissions request.");
            if (verifyPermissions(grantResults)) {
                Log.i(TAG, "SMS permissions have now been GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(true, false);
            } else {
                Log.i(TAG, "SMS permissions were NOT GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(false, checkNeverAskClicked(permissions));
            }
        }
        else if (requestCode == REQUEST_STORAGE) {
            Log.i(TAG, "Received response for STORAGE permissions request.");
            if (verifyPermissions(grantResults)) {
                Log.i(TAG, "STORAGE permissions have now been GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(true, false);
            } else {
                Log.i(TAG, "STORAGE permissions were NOT GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(false, checkNeverAskClicked(permissions));
            }
        }
        else if(requestCode == REQUEST_CAMERA){
            Log.i(TAG, "Received response for CAMERA permissions request.");
            if (verifyPermissions(grantResults)) {
                Log.i(TAG, "CAMERA permissions have now been GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(true, false);
            } else {
                Log.i(TAG, "CAMERA permissions were NOT GRANTED.");
                runTimePermissionsListener.requestFinishedSuccessfully(false, checkNeverAskClicked(permissions));
            }
        }
    }

    /**
     * An empty array counts as failure; the platform returns empty arrays when a request is
     * interrupted. Otherwise every entry must equal PERMISSION_GRANTED, so for example {GRANTED,
     * DENIED} returns false at the second entry.
     */
    private static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // True if any permission is still denied and the system will no longer show a rationale for it
    private boolean checkNeverAskClicked(String[] permissions){
        // Stops at the first match. If CAMERA is still denied and
        // shouldShowRequestPermissionRationale returns false for it, the result is true; granted
        // permissions are skipped.
        for(String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }
}
