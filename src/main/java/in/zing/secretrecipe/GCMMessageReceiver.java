/*
 * Handles incoming push messages by parsing the JSON in the intent's "message" extra and routing
 * on its keys. A payload with nonSR_ImageURL gets an image notification, is stored in the local
 * notification table (capped at ten rows) and refreshes the landing page's badge count through
 * preferences. Other payloads go to the pos_recipt and pos_wallet blocks. These send a local
 * broadcast, split the embedded text by separator into history rows, a redemption update or a
 * confirmation dialog, and post a text or image notification. Any block may open the contest
 * screen, and the wallet dialog's OK button relies on setFragmentManager having been called first.
 */
package in.zing.secretrecipe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import in.zing.secretrecipe.fragments.WalletFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task;
import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;

/**
 * Instance fields ImageUrl, UserMessage, db and ReadStatusarraylist are filled during onReceive,
 * while the static fields are shared by every instance of the receiver.
 */
public class GCMMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "GCMMessageReceiver";
    /**
     * Action of the global broadcast sent by displayMessage.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "DISPLAY_GCM_MESSAGE";
    /**
     * Replaced at the start of each onReceive and read later in the same call to set the badge
     * count, so it always refers to the context of the latest delivery.
     */
    static Common_Preferences srp;

    /**
     * Holds the dialog built by the most recent showWalletNotificationDialog call; a later call
     * overwrites it.
     */
    static Dialog notificationDialog;
    /**
     * Shared by all instances; the wallet dialog's OK button hands it to
     * LandingPage_Activity.Changing_Fragment, so setFragmentManager must run before that button is
     * tapped.
     */
    public static FragmentManager fragmentManager;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };
    /**
     * Set only when the payload carries nonSR_ImageURL; while it stays null the stored row gets a
     * null image.
     */
    String ImageUrl;
    String UserMessage;
    DBAdapter db;
    /**
     * One entry per stored row whose readStatus is "1"; its size is written as the badge count.
     */
    ArrayList<String> ReadStatusarraylist = new ArrayList<String>();

    /**
     * Dispatches on the keys of the message JSON. A payload with nonSR_ImageURL takes only the
     * first branch. Any other payload is checked for pos_recipt and then, independently, for
     * pos_wallet, so one holding both keys runs both blocks. That posts two notifications and may
     * start the contest screen twice. A getString on a missing key throws JSONException, which
     * ends processing at that point while keeping whatever was already done.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        srp = new Common_Preferences(context);
        // Null when the push has no message extra; then only the final log line runs.
        String message = intent.getStringExtra("message");

        try {
            System.out.println("GCM Message" + message);

            JSONObject contestJsonObject;
            if (message != null) {
                // Text that isn't a JSON object throws here and is caught at the end of the
                // method.
                JSONObject jsonObj = new JSONObject(message);
                if (jsonObj.has("nonSR_ImageURL")) {

                    jsonObj.optString("pos_recipt");

                    // The extras are non-null here because the message extra was read from them.
                    Bundle bundle = intent.getExtras();
                    handleMessage(intent);

                    Intent in = new Intent("redemtionupdater");
                    in.putExtra("msg", bundle.getString("message"));

                    // The contest screen starts only when contest_json is itself a JSON object
                    // string whose allowtoContest is true; a value that is neither a boolean nor
                    // the text true or false makes getBoolean throw.
                    if (jsonObj.has("contest_json")) {

                        System.out.println("Contest JSON : " + jsonObj.getString("contest_json"));
                        contestJsonObject = new JSONObject(jsonObj.getString("contest_json"));

                        if (contestJsonObject.has("allowtoContest")) {
                            if (contestJsonObject.getBoolean("allowtoContest")) {
                                Intent i = new Intent(context, Contest_CYL_Main_Activity.class);
                                i.putExtra("contest_json", jsonObj.getString("contest_json"));
                                // Needed because a receiver's context is not an activity, and
                                // starting an activity from such a context requires a new task.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        }
                    }

                    // All three nonSR keys must be present. A missing nonSR_WebURL throws while
                    // the arguments are evaluated, so neither the notification nor the table row
                    // is created.
                    if (jsonObj.has("nonSR_msg")) {
                        System.out.println("Push : Non SR");
                        CustomNotification_ImagePush(context, jsonObj.getString("nonSR_msg"), jsonObj.getString("nonSR_ImageURL"), jsonObj.getString("nonSR_WebURL"));
                    }

                    db = new DBAdapter(context);

                    if (jsonObj.has("nonSR_msg")) {

                        if (jsonObj.has("nonSR_ImageURL")) {
                            if (jsonObj.getString("nonSR_ImageURL") != null) {
                                ImageUrl = jsonObj.getString("nonSR_ImageURL");
                            }
                        }
                        UserMessage = jsonObj.getString("nonSR_msg");

                        db.open();

                        // getGcmCount yields one row per stored notification, with its serial in
                        // column 0; trimming only happens once there are ten or more.
                        Cursor cr_count = db.getGcmCount();
                        if (cr_count != null && cr_count.moveToFirst() && cr_count.getCount() >= 10) {
                            // drop stored notifications from the tenth onwards before storing the new one
                            int i = 1;
                            ArrayList<String> arr_list = new ArrayList<String>();
                            if (cr_count.moveToFirst()) {
                                do {
                                    // Worked example: with 12 stored rows, i runs from 1 to 12 and
                                    // the rows seen at i = 10, 11 and 12 are collected, so three
                                    // are deleted, nine remain, and the new insert brings the
                                    // total to ten.
                                    if (i >= 10) {
                                        arr_list.add(cr_count.getString(0));
                                    }
                                    i = i + 1;
                                } while (cr_count.moveToNext());
                                cr_count.close();
                            }
                            // With at least ten rows, i always reaches 10, so arr_list is never
                            // empty here and the insert below always runs.
                            if (arr_list.size() > 0) {
                                for (int k = 0; k < arr_list.size(); k++) {
                                    db.deleteGcmBySno(arr_list.get(k));
                                }

                                if (ImageUrl != null) {
                                    // The third argument "1" is the readStatus value that the
                                    // count below adds to the badge.
                                    db.InsertGcmImage(ImageUrl, UserMessage, "1");
                                } else {
                                    db.InsertGcmImage(null, UserMessage, "1");

                                }
                            }

                        } else {

                            if (ImageUrl != null) {
                                db.InsertGcmImage(ImageUrl, UserMessage, "1");
                            } else {
                                db.InsertGcmImage(null, UserMessage, "1");

                            }

                        }

                        // getGcmImage returns the stored rows, now including the one just
                        // inserted.
                        Cursor cr_today = db.getGcmImage();
                        // Cleared so the count reflects only this query.
                        ReadStatusarraylist.clear();

                        if (cr_today.getCount() != 0) {
                            if (cr_today.moveToFirst()) {
                                do {

                                    System.out.println("Read status" + cr_today.getString(cr_today.getColumnIndex("readStatus")));

                                    if (cr_today.getString(cr_today.getColumnIndex("readStatus")).equals("1")) {
                                        ReadStatusarraylist.add(cr_today.getString(cr_today.getColumnIndex("readStatus")));

                                    }
                                    // Written once per row inside the loop, so the running value
                                    // is stored each time and the last write wins; for rows with
                                    // statuses 1, 0, 1 the stored count goes 1, 1, 2 and ends at
                                    // 2.
                                    srp.writeNotifyAlertCount(ReadStatusarraylist.size() + "");
                                    if (LandingPage_Activity.getInstace() == null) {
                                        // no shell open yet: it shows the stored count when it starts
                                    } else if (srp.readNotifyAlertCount() != null && !srp.readNotifyAlertCount().equals("")) {
                                        LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.VISIBLE);
                                        LandingPage_Activity.getInstace().updateTheTextView(srp.readNotifyAlertCount());

                                    } else {
                                        LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.GONE);
                                    }
                                } while (cr_today.moveToNext());

                                cr_today.close();

                            }

                        }
                        db.close();

                    }

                } else {

                    // Receipt push: the pos_recipt text is what generateNotificationRedemtion
                    // splits by separator.
                    if (jsonObj.has("pos_recipt")) {
                        String redeem_Url = jsonObj.getString("pos_recipt");


                        Bundle bundle = intent.getExtras();
                        handleMessage(intent);

                        Intent in = new Intent("redemtionupdater");
                        in.putExtra("msg", bundle.getString("message"));
                        // Reaches only receivers registered in this process for
                        // "redemtionupdater", carrying the raw message JSON as the msg extra.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(in);

                        // Runs before the contest and notification steps; it catches its own
                        // exceptions, so a malformed receipt text does not stop them.
                        generateNotificationRedemtion(context, redeem_Url);




                                        /*If Contest Data is there*/
                        if (jsonObj.has("contest_json")) {

                            System.out.println("Contest JSON : " + jsonObj.getString("contest_json"));
                            contestJsonObject = new JSONObject(jsonObj.getString("contest_json"));

                            if (contestJsonObject.has("allowtoContest")) {
                                if (contestJsonObject.getBoolean("allowtoContest")) {
                                    Intent i = new Intent(context, Contest_CYL_Main_Activity.class);
                                    i.putExtra("contest_json", jsonObj.getString("contest_json"));
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                }
                            }
                        }


                        if (jsonObj.has("nonSR_msg")) {
                            System.out.println("Push : Non SR");

                            // optString gives "" for a missing or empty image key, which selects
                            // the text-only notification; nonSR_WebURL is still read with
                            // getString and must be present.
                            if(jsonObj.optString("nonSR_ImageURL").length()!=0)
                            {
                                CustomNotification_Image(context, jsonObj.getString("nonSR_msg"), jsonObj.getString("nonSR_ImageURL"), jsonObj.getString("nonSR_WebURL"));
                            }
                            else if(jsonObj.optString("nonSR_ImageURL").length()==0)
                            {
                                CustomNotification(context, jsonObj.getString("nonSR_msg"), jsonObj.getString("nonSR_WebURL"));
                            }
                        }
                    }

                    // Wallet push: same sequence as the receipt block, but the local broadcast
                    // action is "chatupdater" and the text goes to generateNotificationWallet.
                    if (jsonObj.has("pos_wallet")) {
                        String chat_message = jsonObj.getString("pos_wallet");


                        Bundle bundle = intent.getExtras();
                        handleMessage(intent);

                        Intent in = new Intent("chatupdater");
                        in.putExtra("msg", bundle.getString("message"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(in);

                        generateNotificationWallet(context, chat_message);




                                        /*If Contest Data is there*/
                        if (jsonObj.has("contest_json")) {

                            System.out.println("Contest JSON : " + jsonObj.getString("contest_json"));
                            contestJsonObject = new JSONObject(jsonObj.getString("contest_json"));

                            if (contestJsonObject.has("allowtoContest")) {
                                if (contestJsonObject.getBoolean("allowtoContest")) {
                                    Intent i = new Intent(context, Contest_CYL_Main_Activity.class);
                                    i.putExtra("contest_json", jsonObj.getString("contest_json"));
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                }
                            }
                        }


                        if (jsonObj.has("nonSR_msg")) {
                            System.out.println("Push : Non SR");

                            if(jsonObj.optString("nonSR_ImageURL").length()!=0)
                            {
                                CustomNotification_Image(context, jsonObj.getString("nonSR_msg"), jsonObj.getString("nonSR_ImageURL"), jsonObj.getString("nonSR_WebURL"));
                            }
                            else if(jsonObj.optString("nonSR_ImageURL").length()==0)
                            {
                                CustomNotification(context, jsonObj.getString("nonSR_msg"), jsonObj.getString("nonSR_WebURL"));
                            }
                        }
                    }

                }
            }

        } catch (JSONException e) {
            // Only JSONException is caught here; the generate helpers catch their own exceptions,
            // and the image notifications do their work on separate threads.
            e.printStackTrace();
        }

        System.out.println("Message from ultron :" + message);
    }

    /**
     * Uses the context's global broadcast rather than LocalBroadcastManager, so any receiver
     * registered for DISPLAY_MESSAGE_ACTION gets it.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * Splits the payload on the first separator that matches, checked in the order "___", "#",
     * "@", then none, so text holding both "___" and "#" is treated as a redemption. The forms
     * are: serial___url passes the serial to updateRedeemStatus and opens url in
     * WebView_Activity1; a#b stores a history row; amount@x@confirmUrl@denyUrl asks for
     * confirmation; anything else is stored as a receipt and opened as the url. Too few parts
     * throw ArrayIndexOutOfBoundsException, which is caught and logged below.
     */
    private void generateNotification(Context context, String message) {

        Log.d("GCM TAG", message);
        try {
            Intent intent = null;
            intent = new Intent(context, WebView_Activity1.class);

            Bundle data = new Bundle();
            if (message.contains("___")) {


                data.putString("head", "Thank you");

                // split takes a regex, but "___", "#" and "@" have no special meaning in one; for
                // example "42___page" gives ["42", "page"].
                String[] redeem_Message=message.split("___");

                DBAdapter db = new DBAdapter(context);
                db.open();
                db.updateRedeemStatus(redeem_Message[0]);
                db.close();

                Common_Preferences srp = new Common_Preferences(context);
                // Resets the stored redeem-in-progress flag to false once this push arrives; the
                // println reads it back.
                srp.writeRedeemUnderProcess(false);
                System.out.println(srp.isRedeemUnderProcess());

                data.putString("url", redeem_Message[1]);
                data.putBoolean("shouldGotoMemberPage", true);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(data);
                context.startActivity(intent);


            }
            else if(message.contains("#"))
            {

                // For "a#b" the history row gets the current date text, "a" and "b"; no screen
                // opens in this case.
                String[] topUp_Message=message.split("#");

                //insert into db for topup
                DBAdapter db = new DBAdapter(context);
                db.open();
                db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),topUp_Message[0],topUp_Message[1]);
                db.close();
            }
            else if(message.contains("@"))
            {
                // For "5@x@yes@no" the prompt shows 5 and the buttons call getData with "yes" or
                // "no"; the second part is not used, and fewer than four parts throw before any
                // dialog is shown.
                String[] redeem_manual_Message=message.split("@");



                String Message="Do you want to redeem item from SecretRecipe worth RM "+redeem_manual_Message[0];
                ShowRedeemConfirmDialog(context,Message,redeem_manual_Message[2],redeem_manual_Message[3]);
            }
            else
            {
                // The whole payload serves as both the history entry and the url opened.
                data.putString("head", "Receipt");
                //insert into db for receipt

                DBAdapter db = new DBAdapter(context);
                db.open();
                db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),message,"");
                db.close();

                data.putString("url", message);
                data.putBoolean("shouldGotoMemberPage", true);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(data);
                context.startActivity(intent);

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Same separator order, database writes, preference reset and confirmation dialog as
     * generateNotification, except that no activity is started.
     */
    private void generateNotificationWallet(Context context, String message) {

        Log.d("GCM TAG", message);
        try {
               String newurl= "";
                if (message.contains("___")) {

                    String[] redeem_Message=message.split("___");

                    DBAdapter db = new DBAdapter(context);
                    db.open();
                    db.updateRedeemStatus(redeem_Message[0]);
                    db.close();

                    Common_Preferences srp = new Common_Preferences(context);
                    srp.writeRedeemUnderProcess(false);
                    System.out.println(srp.isRedeemUnderProcess());

                    newurl=redeem_Message[1];

                }
                else if(message.contains("#"))
                {

                    String[] topUp_Message=message.split("#");

                    //insert into db for topup
                    DBAdapter db = new DBAdapter(context);
                    db.open();
                    db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),topUp_Message[0],topUp_Message[1]);
                    db.close();
                }
                else if(message.contains("@"))
                {
                    String[] redeem_manual_Message=message.split("@");



                    String Message="Do you want to redeem item from SecretRecipe worth RM "+redeem_manual_Message[0];
                    ShowRedeemConfirmDialog(context,Message,redeem_manual_Message[2],redeem_manual_Message[3]);
                }
                else
                {

                    //insert into db for receipt

                    DBAdapter db = new DBAdapter(context);
                    db.open();
                    db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),message,"");
                    db.close();

                    newurl=message;

                }





        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same logic as generateNotificationWallet; onReceive calls it for pos_recipt text.
     */
    private void generateNotificationRedemtion(Context context, String message) {

        Log.d("GCM TAG", message);
        try {
            String newurl= "";
            if (message.contains("___")) {

                String[] redeem_Message=message.split("___");

                DBAdapter db = new DBAdapter(context);
                db.open();
                db.updateRedeemStatus(redeem_Message[0]);
                db.close();

                Common_Preferences srp = new Common_Preferences(context);
                srp.writeRedeemUnderProcess(false);
                System.out.println(srp.isRedeemUnderProcess());

                newurl=redeem_Message[1];

            }
            else if(message.contains("#"))
            {

                String[] topUp_Message=message.split("#");

                //insert into db for topup
                DBAdapter db = new DBAdapter(context);
                db.open();
                db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),topUp_Message[0],topUp_Message[1]);
                db.close();
            }
            else if(message.contains("@"))
            {
                String[] redeem_manual_Message=message.split("@");



                String Message="Do you want to redeem item from SecretRecipe worth RM "+redeem_manual_Message[0];
                ShowRedeemConfirmDialog(context,Message,redeem_manual_Message[2],redeem_manual_Message[3]);
            }
            else
            {

                //insert into db for receipt

                DBAdapter db = new DBAdapter(context);
                db.open();
                db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),message,"");
                db.close();

                newurl=message;

            }





        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper so the dialog is built on the UI thread whatever thread calls this.
     * TYPE_SYSTEM_ALERT lets it show from a receiver context that has no activity window, which on
     * the platform requires the SYSTEM_ALERT_WINDOW permission.
     */
    public void ShowRedeemConfirmDialog(final Context cont,final String Message,final String confirmUrl,final String denyUrl)
    {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder bld;
                bld = new AlertDialog.Builder(cont);
                bld.setTitle("SecretReceipe Alert!");

                bld.setMessage(Message)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Each answer requests its own url taken from the payload, and
                                // AlertDialog closes itself after either button.
                                getData(confirmUrl,cont);
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getData(denyUrl,cont);
                            }
                        });
                AlertDialog alert = bld.create();
                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                alert.show();
            }
        });


    }

    /**
     * Requests the url through Async_Task with the manual hit type from resources. A toast appears
     * only when the reply is JSON with result true; a false result, a missing key or a non-JSON
     * reply shows nothing, because the exceptions are caught in the listener.
     */
    void getData(String url,final Context cont)
    {
        Common_Functions cf = new Common_Functions(cont);
        Async_Task asy = new Async_Task(cont, cf.getString(R.string.strHitType_Manual), true);
        asy.execute(url);

        asy.setDataDownloadListener(new Async_Task.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                System.out.println("Response : "+data);

                try
                {
                    JSONObject response = new JSONObject(data);

                    if(response.getBoolean("result"))
                    {
                        Toast.makeText(cont, "Thankyou!", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public void notifyUser(String message, String url) {

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle("Notification");
        bigText.bigText(message);
        Intent intent = null;
        if (url.length() != 0) {

            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        System.out.println("Push : Non SR- Notification Created!!!");
    }


    /**
     * Text-only notification using the custom layout. A non-empty Weburl makes a tap open that
     * link through ACTION_VIEW in whichever app handles it; an empty one leaves no content intent.
     * Id 125 means a newer text notification replaces the shown one, while image notifications use
     * 126 and appear alongside.
     */
    public void CustomNotification(Context context, String message, String Weburl) {

         TaskStackBuilder stackBuilder=null;
        PendingIntent pending = null;
        if (Weburl.length() != 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Weburl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            pending = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);


        }
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notification_custom_activity);
        rv.setTextViewText(R.id.txtCustomNotify_Text, message);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.transparent_push)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setTicker("New Notification Alert!")
                .setContent(rv)
                .build();

        // The defaults are added to the built notification. FLAG_ONLY_ALERT_ONCE stops sound,
        // vibration and ticker from repeating when id 125 is re-posted while the notification is
        // still showing.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        NotificationManager nManager = (NotificationManager
                ) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(125, notification);
    }

    /**
     * Same as CustomNotification, except that a tap opens LandingPage_Activity with the
     * "Notification" extra. Weburl only decides whether a tap action exists, and the id 125 is
     * shared with CustomNotification.
     */
    public void CustomNotificationPush(Context context, String message, String Weburl) {

        TaskStackBuilder stackBuilder=null;
        PendingIntent pending = null;
        if (Weburl.length() != 0) {
            Intent intent = new Intent(context, LandingPage_Activity.class);
            intent.putExtra("Notification","Notification");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            pending = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);


        }
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notification_custom_activity);
        rv.setTextViewText(R.id.txtCustomNotify_Text, message);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.transparent_push)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setTicker("New Notification Alert!")
                .setContent(rv)
                .build();

        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        NotificationManager nManager = (NotificationManager
                ) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(125, notification);
    }

    /**
     * When called on the main thread it starts a new thread that calls this method again, then
     * returns. On that thread the main-thread check fails, so the download and the notification
     * build happen there.
     */
    public void CustomNotification_Image(final Context mcontext, final String message, final String ImageUrl, final String Weburl) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // no download on the main thread: the notification is built on a thread of its own
            new Thread() {
                @Override
                public void run() {
                    CustomNotification_Image(mcontext, message, ImageUrl, Weburl);
                }
            }.start();
            return;
        }

        // Starts as the bundled push icon; a malformed url or a failed read keeps it, while a
        // stream that doesn't decode makes decodeStream return null and leaves the image view
        // empty.
        Bitmap bitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_push_icon);;
        try {
            InputStream in = (InputStream) new java.net.URL(ImageUrl).getContent();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        TaskStackBuilder stackBuilder=null;
        PendingIntent pending=null;
        // As in CustomNotificationPush, a tap opens LandingPage_Activity, and the web url only
        // decides whether there is a tap action.
        if (Weburl.length() != 0) {
            Intent intent = new Intent(mcontext, LandingPage_Activity.class);
            intent.putExtra("Notification","Notification");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stackBuilder = TaskStackBuilder.create(mcontext);
            stackBuilder.addNextIntent(intent);
             pending = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        }

        RemoteViews rv = new RemoteViews(mcontext.getPackageName(),
                R.layout.notification_image_custom_layout);
        rv.setTextViewText(R.id.txtCustomNotify_Text, message);
        rv.setImageViewBitmap(R.id.imgCustomNotify, bitmap);

        Notification notification = new NotificationCompat.Builder(mcontext)
                .setSmallIcon(R.drawable.img_push_icon)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setTicker("New Notification Alert!")
                .setContent(rv)
                .build();


        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        NotificationManager nManager = (NotificationManager
                ) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 126 is shared with CustomNotification_ImagePush, so a newer image notification from
        // either method replaces the older one.
        nManager.notify(126, notification);
    }

    /**
     * Same thread hand-off as CustomNotification_Image. It differs in that the bitmap stays null
     * when ImageUrl is null or empty, or on API levels at or below GINGERBREAD, and in that the
     * thread's StrictMode policy is set to permitAll before the download.
     */
    public void CustomNotification_ImagePush(final Context mcontext, final String message, final String ImageUrl, final String Weburl) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // no download on the main thread: the notification is built on a thread of its own
            new Thread() {
                @Override
                public void run() {
                    CustomNotification_ImagePush(mcontext, message, ImageUrl, Weburl);
                }
            }.start();
            return;
        }

        System.out.println("Custom Message.."+message);
        System.out.println("Custom ImageUrl.."+ImageUrl);
        System.out.println("Custom WebUrl.."+Weburl);

        Bitmap bitmap = null;int sdk = Build.VERSION.SDK_INT;
        if(sdk > Build.VERSION_CODES.GINGERBREAD){
            // the image is downloaded on the calling thread, which is not the main one
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // The thread policy applies only to the current thread, which is the worker started
            // above.
            StrictMode.setThreadPolicy(policy);

            if (ImageUrl != null && !ImageUrl.equals(""))
            {
                bitmap =BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_push_icon);
                try {

                    InputStream in = (InputStream) new URL(ImageUrl).getContent();
                    bitmap = BitmapFactory.decodeStream(in);
                    System.out.println("exception..try");

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    System.out.println("exception..Malformed");
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("exception..IOException");
                }
            }
        }


        TaskStackBuilder stackBuilder=null;
        PendingIntent pending=null;
        if (Weburl.length() != 0) {
            Intent intent = new Intent(mcontext, LandingPage_Activity.class);
            intent.putExtra("Notification","Notification");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stackBuilder = TaskStackBuilder.create(mcontext);
            stackBuilder.addNextIntent(intent);
            pending = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        }

        RemoteViews rv = new RemoteViews(mcontext.getPackageName(),
                R.layout.notification_image_custom_layout);
        rv.setTextViewText(R.id.txtCustomNotify_Text, message);
        // A null bitmap is passed on as is, leaving the image view without a picture.
        rv.setImageViewBitmap(R.id.imgCustomNotify, bitmap);

        Notification notification = new NotificationCompat.Builder(mcontext)
                .setSmallIcon(R.drawable.img_push_icon)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setTicker("New Notification Alert!")
                .setContent(rv)
                .build();


        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        NotificationManager nManager = (NotificationManager
                ) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(126, notification);
    }

    /**
     * Shows a full-screen, non-cancelable dialog reading "Success". Its OK button is the only way
     * out; it dismisses the dialog and swaps in a WalletFragment through the static
     * fragmentManager. The context must be able to host a dialog window, such as an activity.
     */
    public void showWalletNotificationDialog(Context context)
    {
        notificationDialog = new Dialog(context);
        // The local copy makes the click dismiss this dialog even if a later call has replaced the
        // static field.
        final Dialog shownDialog = notificationDialog;
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setContentView(R.layout.notification_dialog);
        notificationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        notificationDialog.setCancelable(false);

        TextView notificationText = (TextView) notificationDialog.findViewById(R.id.text_notify);
        Button Dialog_OK = (Button) notificationDialog.findViewById(R.id.button_ok);

        notificationText.setText("Success");

        System.out.println("show dialog");
        Dialog_OK.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                shownDialog.dismiss();
                LandingPage_Activity.Changing_Fragment(fragmentManager, new WalletFragment());

            }
        });
        notificationDialog.show();

    }

    /**
     * Stores the manager in the static field shared by all instances, so the most recent caller's
     * manager is the one the wallet dialog uses.
     */
    public static void setFragmentManager(Context mcontext,FragmentManager manager) {

        fragmentManager = manager;
    }
    /**
     * Copies the message extra into a fresh bundle on a new thread and sends it to this receiver's
     * handler. The handler processes it on the looper of the thread that constructed the receiver.
     * The extras are non-null here because onReceive only calls this after reading a non-null
     * message from them.
     */
    private void handleMessage(Intent intent) {
        final String message = intent.getExtras().getString("message");
        Thread mThread = new Thread() {

            @Override
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

        };
        mThread.start();
    }

}
