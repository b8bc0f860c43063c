/*
 * Checks at construction time whether the server reports a newer build and, if so, asks the user
 * to open the store page. The constructor reads the installed version code, appends it to the
 * update-check URL and runs an Async_Task. The listener on that task parses the reply and calls
 * Showing_Update_Alert_Dialog with the returned market_url only when result is 1.
 */
package utils.common_classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.R;

import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task;
import utils.common_functions.Common_Strings;

public class CheckingUpdates {
    Context context;
    Common_Functions com;

    public CheckingUpdates(Context context) {
        this.context = context;
        com = new Common_Functions(context);
        // With no network, no request is made and no dialog appears.
        if (com.isNetworkAvailable()) {
            System.out.println("SR Checking Version");
            // Any exception from here up to the task launch is swallowed, so construction still
            // completes when the check cannot start.
            try {
                // With versionCode 12, the request URL is the check URL with 12 appended.
                int vcode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                System.out.println("SR Checking Version - Version Code : " + vcode);
                Async_Task updateCheckingTask = new Async_Task(context, com.getString(R.string.strHitType_Auto), true);
                updateCheckingTask.execute(Common_Strings.updateCheckingUrl() + vcode);
                updateCheckingTask.setDataDownloadListener(new Async_Task.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        System.out.println("SR Checking Version - JSON : " + data);
                        try {
                            JSONObject jObj = new JSONObject(data);
                            // Any other result shows nothing; a reply missing result or market_url
                            // throws JSONException, which is only printed.
                            if (jObj.getInt("result") == 1) {
                                System.out.println("SR Checking Version - Showing Dialog");
                                Showing_Update_Alert_Dialog(jObj.getString("market_url"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Built with the default cancelable AlertDialog, so back dismisses it just like No.
     */
    public void Showing_Update_Alert_Dialog(final String strMarketUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(com.getAlertTitle());
        builder.setMessage(com.getString(R.string.strAlertMessage_Update))
                .setPositiveButton(com.getString(R.string.strAlert_Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // ACTION_VIEW with the market URL lets the system pick whichever app
                        // handles that link.
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(strMarketUrl));
                        com.gotoNextActivity(in, false);
                    }
                })
                .setNegativeButton(com.getString(R.string.strAlert_No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
