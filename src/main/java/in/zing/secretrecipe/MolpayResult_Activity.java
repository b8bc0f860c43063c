/*
 * Shows the outcome of a payment passed in as extras from MolpayPayment_Activity and sends an
 * analytics event for each known status. Only the "00" status posts a confirmation to the
 * place-order update URL. When the server answers with result 1, getData clears the stored gift
 * message and photo and deletes the cart rows. payMentStatus keeps the status so that
 * onBackPressed can block leaving after a success, which leaves the home button as the way out.
 */
package in.zing.secretrecipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;

public class MolpayResult_Activity extends Activity {

    Common_Preferences commonPreferences;
    /**
     * Static so that the static showTypeErrorDialog can reach it; it is reassigned on every
     * onCreate.
     */
    static Context context;
    static Common_Functions commonFunctions;
    RelativeLayout relativeLayoutNotify;
    DBAdapter db;
    /**
     * A copy of the "stat" extra, read by onBackPressed.
     */
    String payMentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.molpayresult_activity);

        context = this;
        commonPreferences = new Common_Preferences(context);
        commonFunctions = new Common_Functions(context);
        db = new DBAdapter(context);

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(commonFunctions.getString(R.string.strMolpayResult_Title));

        TextView txt_MolpayResultTransId, txt_MolpayResultTransAmount, txt_MolpayResultTransStatus, txt_MolpayResultTransDescription;
        txt_MolpayResultTransId = (TextView) findViewById(R.id.txt_MolpayResultTransId);
        txt_MolpayResultTransAmount = (TextView) findViewById(R.id.txt_MolpayResultTransAmount);
        txt_MolpayResultTransStatus = (TextView) findViewById(R.id.txt_MolpayResultTransStatus);
        txt_MolpayResultTransDescription = (TextView) findViewById(R.id.txt_MolpayResultTransDescription);

        View btn_MolpayResultGotoHome;
        btn_MolpayResultGotoHome = findViewById(R.id.btn_MolpayResultGotoHome);
        btn_MolpayResultGotoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag that MolpayPayment_Activity set to true before the update.
                commonPreferences.writeMolPayVisible(false);
                Intent intent = new Intent(getApplicationContext(), LandingPage_Activity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing landing page in
                // the task instead of stacking a new copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("my_key", "my_key");
                commonFunctions.gotoNextActivity(intent, true);
            }
        });

        // The extras are expected to be those put by the CheckOut listener; stat is compared with
        // equals, so it must not be null.
        Bundle extras = getIntent().getExtras();
        String amt = extras.getString("amt");
        String ids = extras.getString("id");
        String stat = extras.getString("stat");
        String desc = extras.getString("desc");
        payMentStatus = stat;

        txt_MolpayResultTransId.setText(commonFunctions.getString(R.string.strMolpayResult_TransId) + " " + ids);
        txt_MolpayResultTransAmount.setText(commonFunctions.getString(R.string.strMolpayResult_TransAmount) + " " + amt);

        // "11" means Failed. The description row is shown only when desc is non-empty; for
        // example, an empty err_desc hides it.
        if (stat.equals("11")) {
            // Analytics errors are caught and printed, so they cannot stop the screen from
            // rendering.
            try {
                Tracker t = ((ApplicationClass) getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("Category Payment").setAction("Event Payment Failed").setLabel("Event Payment Failed").build());
            } catch (Exception e) {
                e.printStackTrace();
            }
            txt_MolpayResultTransStatus.setText(commonFunctions.getString(R.string.strMolpayResult_TransStatusFailed));
            if (desc.length() != 0) {
                txt_MolpayResultTransDescription.setText(commonFunctions.getString(R.string.strMolpayResult_TransDescription) + " " + desc);
            } else {
                txt_MolpayResultTransDescription.setVisibility(View.GONE);
            }
            showTypeErrorDialog("Your Transaction is " + "Failed");
        } else if (stat.equals("22")) {
            try {
                Tracker t = ((ApplicationClass) getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("Category Payment").setAction("Event Payment Pending").setLabel("Event Payment Pending").build());
            } catch (Exception e) {
                e.printStackTrace();
            }
            showTypeErrorDialog("Your Transaction is Pending");
            commonPreferences.writeMolPayVisible(false);
        } else if (stat.equals("00")) {
            try {
                Tracker t = ((ApplicationClass) getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory("Category Payment").setAction("Event Payment Success").setLabel("Event Payment Success").build());
            } catch (Exception e) {
                e.printStackTrace();
            }
            txt_MolpayResultTransStatus.setText(commonFunctions.getString(R.string.strMolpayResult_TransStatusSuccess));
            txt_MolpayResultTransDescription.setVisibility(View.GONE);
            showTypeErrorDialog("Your Transaction is " + "Success");

            // These keys differ from the ones CheckoutUpdate sends ("transcation_id" and "user_id"
            // instead of "trans_id" and "userid") even though both go to the same URL.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("transcation_status", "Success"));
            nameValuePairs.add(new BasicNameValuePair("transcation_id", ids));
            nameValuePairs.add(new BasicNameValuePair("order_number", extras.getString("order_id")));
            nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(commonPreferences.readMyID())));

            System.out.println("PlaceOrder Update NameValuePair : " + nameValuePairs);
            getData(Common_Strings.PlaceOrderUpdateUrl(), nameValuePairs);
        }
    }

    void getData(String postUrl, ArrayList<NameValuePair> nameValuePairs) {
        Async_Task_Post taskPost = new Async_Task_Post(context, commonFunctions.getString(R.string.strHitType_Manual), false, nameValuePairs);
        taskPost.execute(postUrl);

        taskPost.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                System.out.println("PlaceOrder Update Response : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getInt requires a numeric result; a boolean or a missing value throws a
                    // JSONException, which is only printed. Any number other than 1 shows the
                    // server's "err" text.
                    if (jsonObject.getInt("result") == 1) {
                        commonPreferences.writeGiftMessage("");
                        commonPreferences.writeGiftPhoto("");

                        // The database is opened before the delete and closed right after, so the
                        // adapter is not left open.
                        db.open();
                        db.deleteCartItems();
                        db.close();

                        commonFunctions.showErrorDialog(commonFunctions.getString(R.string.strMolpayResult_Success));
                    } else {
                        commonFunctions.showErrorDialog(jsonObject.getString("err"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a screen view each time the activity becomes visible, including on return from other
     * screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Tracker t = ((ApplicationClass) getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
        t.setScreenName("Track Payment Status Page");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void showTypeErrorDialog(String Message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(commonFunctions.getAlertTitle());
        alertDialogBuilder.setMessage(Message).setPositiveButton(commonFunctions.getString(R.string.strAlert_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface alertdialog, int id) {
                        alertdialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {

        // After a successful payment ("00"), back presses do nothing, since super is never called.
        // For other statuses, the flag is cleared and the previous screen is shown.
        if (!payMentStatus.equals("00")) {
            commonPreferences.writeMolPayVisible(false);
            commonFunctions.backtoPreviousActivity(true); // used to go previous screen of activity
        }
    }
}
