/*
 * Lets the user redeem loyalty points. The shown per-unit value is multiplied by a quantity from 1
 * to 50 chosen in a spinner, and the result becomes the total. A terms dialog opens with the
 * screen, and the Redeem button opens a confirm dialog. Redeem Now registers two local receivers
 * for "redemtionupdater" and sends the total and the user's number through Async_Task. A
 * successful reply with an rcode saves a history row once, draws rcode as a QR bitmap and shows it
 * with hri in a result dialog. A later broadcast opens a notification dialog that leads to
 * Profile_Fragment. Shared fields such as dialog, bitmap, strHri and historyInserted carry state
 * between these steps.
 */
package in.zing.secretrecipe.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import in.zing.secretrecipe.ApplicationClass;
import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.Hashtable;

import org.json.JSONObject;

import utils.asynctask.Async_Task;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

public class Loyalty_Redeem_Fragment extends Fragment {

    View view;

    Context context;
    Common_Functions com;
    Common_Preferences srp;
    StaticDBFunctions sdb;
    FragmentManager fragmentManager;

    TextView txtHead, txtHeadPoints, txtTotalPoints, txtPoints;
    Loyalty_Redeem_Fragment thisfragment;
    Bitmap bitmap;
    Dialog dialog;
    Dialog myD;
    Dialog dialog_confirm;
    AlphaAnimation alphaDown;

    Spinner spn_increase_value;
    /**
     * This field is static, so it is shared by every instance. onCreateView resets it to 0, and
     * the result dialog's back button sets it to 1.
     */
    static public int counterCheck = 0;


    String strHri;
    String strQRCODE;
    String cashValue;

    /**
     * Set to 0 on each Redeem Now tap and to 1 by the first successful result, so a single request
     * inserts at most one history row.
     */
    int historyInserted = 0;

    String str_increase_value;
    String[] spinner_count;
    int qty;
    Context context_broadcast;
    /**
     * This is static, so a notification dialog opened by one instance is still seen by onPause of
     * another.
     */
    static Dialog notificationDialog;

    /**
     * Registered alongside mReceiver for the same "redemtionupdater" action.
     */
    NotificationRedemtionBroadcast redemtionBroadcast = new NotificationRedemtionBroadcast();

    /**
     * Shows the notification dialog on context_broadcast, the activity captured in onCreateView,
     * rather than on the context the broadcast delivers.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("redemtion fragment", "I am redemtion fragment in BroadCastReceiver");
            intent.getStringExtra("msg");
            showRedemtionNotificationDialog(context_broadcast);
        }
    };

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loyalty_redeem_activity, container,
                false);

        LandingPage_Activity.Loading.dismiss();
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();

        thisfragment = this;
        context_broadcast = context;

        com = new Common_Functions(context);
        srp = new Common_Preferences(context);
        sdb = new StaticDBFunctions(context);

        // Each new view starts with the counter cleared.
        counterCheck = 0;

        txtPoints = (TextView) view.findViewById(R.id.txt_rebate_value);
        txtHeadPoints = (TextView) view.findViewById(R.id.txt_points_redeem);
        txtTotalPoints = (TextView) view
                .findViewById(R.id.txt_total_redemption);

        // Fifty choices: index 0 holds "1" and index 49 holds "50".
        spinner_count = new String[50];

        for (int index = 0; index < spinner_count.length; index++) {
            spinner_count[index] = String.valueOf(index + 1);

        }
        spn_increase_value = (Spinner) view
                .findViewById(R.id.spinner_increase);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item,
                spinner_count);
        spn_increase_value.setAdapter(spinnerAdapter);

        spn_increase_value
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // The total is the per-unit value times the quantity; a unit value of "20"
                        // with "3" selected shows 60. Integer.valueOf throws if the unit text is
                        // not a plain integer.
                        str_increase_value = spinner_count[position];

                        int total_points = Integer.valueOf(txtPoints.getText().toString()) * Integer.valueOf(str_increase_value);
                        txtTotalPoints.setText(String.valueOf(total_points));

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


        // The header shows the net points stored in preferences.
        txtHeadPoints.setText(com.getString(R.string.strLoyalty_Rewards) + " " + com.getString(R.string.strCurrency) + " " + srp.readNetPoint() + " (net)");
        // Before any selection the total equals the unit value, which matches quantity 1.
        txtTotalPoints.setText(txtPoints.getText().toString().trim());

        (view.findViewById(R.id.btn_redeem)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A new confirm dialog is built on each tap. It cannot be cancelled, so it closes
                // only through Cancel, an error reply or a successful result.
                dialog_confirm = new Dialog(context);
                dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_confirm.setContentView(R.layout.loyalty_redeem_confirm);
                dialog_confirm.getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
                dialog_confirm.setCancelable(false);

                Button btnRedeemNow = (Button) dialog_confirm
                        .findViewById(R.id.btn_Redemption_RedeemNow);

                Button btnCancel = (Button) dialog_confirm
                        .findViewById(R.id.btn_Redemption_Cancel);

                btnCancel.setText(com.getString(R.string.strCancel));

                btnRedeemNow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both receivers are registered before the request goes out, so a
                        // broadcast that arrives after it is caught. A registration left by an
                        // earlier tap is dropped first, so each receiver is registered once.
                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
                        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("redemtionupdater"));


                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(redemtionBroadcast);
                        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(redemtionBroadcast, new IntentFilter("redemtionupdater"));

                        // The total is read back from its text view, which holds the last value
                        // the spinner computed, and is sent as the point parameter with the number
                        // stored in preferences.
                        String str_Sec_Points = txtTotalPoints.getText().toString();

                        getData(Common_Strings.pointsRedemptionUrl()
                                + "point=" + str_Sec_Points
                                + "&user=" + srp.readMyNumber());
                        // The request runs asynchronously, so qty and the reset guard below are
                        // already set by the time its result arrives.
                        qty = Integer.valueOf(spn_increase_value.getSelectedItem().toString());
                        historyInserted = 0;


                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_confirm.dismiss();
                    }
                });

                dialog_confirm.show();

            }
        });

        // The terms dialog opens every time the view is created. Agree only closes it, while Back
        // also leaves the screen.
        showTandCDialog();

        return view;

    }

    void showTandCDialog() {
        // The dialog has a translucent theme with no title, and it cannot be cancelled, so one of
        // its two buttons must be used.
        myD = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        myD.setContentView(R.layout.loyalty_redeem_tandc_pop);
        myD.setCancelable(false);

        (myD.findViewById(R.id.btn_RedemptionTCAgree))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myD.dismiss();
                    }
                });

        (myD.findViewById(R.id.btn_RedemptionTCBack))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        myD.dismiss();
                        getActivity().onBackPressed();
                    }
                });

        myD.show();

    }


    /**
     * To read data from the server
     *
     * @param url Url and parameters
     */
    void getData(String url) {

        // The hit-type string and the false flag are passed through to Async_Task. The reply
        // arrives through the listener set just below.
        Async_Task redeemAsyncTask = new Async_Task(context, com.getString(R.string.strHitType_Manual), false);
        redeemAsyncTask.execute(url);
        redeemAsyncTask
                .setDataDownloadListener(new Async_Task.DataDownloadListener() {

                    @Override
                    public void dataDownloadedSuccessfully(String data) {

                        System.out.println("Data :" + data);

                        try {
                            JSONObject object = new JSONObject(data);

                            // Three cases. If result is present and true with an rcode, the reply
                            // is processed. If result is false, or true without rcode, nothing
                            // happens and the confirm dialog stays open. If result is absent, the
                            // confirm dialog closes and emsg is shown. Parse errors, or a missing
                            // hri or emsg, are printed and swallowed.
                            if (object.has("result")) {

                                if (object.getBoolean("result")) {

                                    if (object.has("rcode")) {
                                        // rcode becomes the QR payload and hri the code shown to
                                        // the user.
                                        doRedeemResultProcess(object
                                                        .getString("rcode"),
                                                object.getString("hri")

                                        );

                                    }
                                }
                            } else {
                                dialog_confirm.dismiss();
                                Toast.makeText(context, object.getString("emsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * To process the success result.
     *
     * @param strQRCODE QR Code
     * @param strHri    Redemption code shown to the user.
     */
    protected void doRedeemResultProcess(String strQRCODE, String strHri) {

        // Both values are kept in fields because RedeemResult_View reads strHri for display.
        this.strQRCODE = strQRCODE;
        this.strHri = strHri;

        // Marks in preferences that a redemption is in progress.
        srp.writeRedeemUnderProcess(true);

        if (historyInserted == 0) {
            historyInserted = 1;
            DBAdapter db = new DBAdapter(context);
            db.open();
            // The row holds the current full date-time, the QR string, hri, the selected quantity
            // text and cashValue.
            db.insertRedeemHistory(
                    Common_Functions.getFullDateTimeFromMilliSeconds(System
                            .currentTimeMillis()), strQRCODE, this.strHri,
                    spn_increase_value.getSelectedItem().toString(), cashValue);
            db.close();
        }
        // Show QR Code
        System.out.println("QRCodeString..." + strQRCODE);
        BarcodeFormat barcodeformat = BarcodeFormat.QR_CODE;
        QRCodeWriter qrcodeWriter = new QRCodeWriter();
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // The payload is encoded with the ISO-8859-1 character set hint.
            hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");

            // A 450 by 450 size is requested, and the actual matrix size is then read back for the
            // pixel buffer.
            BitMatrix matrix = qrcodeWriter.encode(strQRCODE,
                    barcodeformat, 450, 450, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // The buffer is row-major: pixel (x, y) sits at y * width + x, so with width 450 the
            // point (10, 2) lands at 910. Set modules become black and the rest white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK
                            : Color.WHITE;
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // The confirm dialog closes only after the bitmap is built. A WriterException leaves
            // it open and shows no result dialog.
            dialog_confirm.dismiss();
            System.out.println("Redemmm..");
            RedeemResult_View();

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * To show the result of redemption with its QR code.
     */
    protected void RedeemResult_View() {
        // The analytics event is sent inside its own try, so a tracking failure is printed and the
        // result dialog is still shown.
        try {
            ((ApplicationClass) context.getApplicationContext())
                    .getTracker(ApplicationClass.TrackerName.APP_TRACKER)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory("Category Loyalty")
                            .setAction("Event Points Redeemed")
                            .setLabel("Event Points Redeemed").build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Redemmm...view.");
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loyalty_redeem_result);


        TextView txtHeader = (TextView) dialog.findViewById(R.id.txtHeader);
        TextView txt_RedemptionResultCode = (TextView) dialog
                .findViewById(R.id.txt_RedemptionResultCode);

        ImageView img_RedemptionResult_QRCode = (ImageView) dialog
                .findViewById(R.id.img_RedemptionResult_QRCode);

        txtHeader.setText(com.getString(R.string.strRedemptionResult_Thankyou));

        txt_RedemptionResultCode.setText(strHri);
        img_RedemptionResult_QRCode.setImageBitmap(bitmap);

        (dialog.findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mReceiver is unregistered here, but redemtionBroadcast stays registered until
                // onDestroyView.
                counterCheck = 1;
                dialog.dismiss();
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
                getActivity().onBackPressed();

            }
        });

        dialog.show();
        // The cancel listener is attached after show, and it still applies to any later cancel.
        // Cancelling goes back through this fragment's onBackPressed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                thisfragment.onBackPressed();

            }
        });

    }


    @Override
    public void onPause() {

        // Cleanup runs only when a notification dialog exists, which may be one left by an earlier
        // instance because the field is static. Otherwise the receivers stay registered through
        // the pause.
        if (notificationDialog != null) {

            if (dialog != null) {
                dialog.dismiss();
            }
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
            notificationDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Leaving the screen stops listening for redemption broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(redemtionBroadcast);
        super.onDestroyView();
    }


    /**
     * The dialog cannot be cancelled. OK closes the result dialog if there is one, stops listening
     * and switches to Profile_Fragment.
     */
    public void showRedemtionNotificationDialog(Context context) {
        // The dialog is built on the context passed in, which from mReceiver is the activity
        // captured in onCreateView.
        notificationDialog = new Dialog(context);
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setContentView(R.layout.notification_dialog);
        // setLayout comes after setContentView so that the dialog window spans the full width.
        notificationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        notificationDialog.setCancelable(false);

        TextView msg = (TextView) notificationDialog
                .findViewById(R.id.text_notify);
        Button button_ok = (Button) notificationDialog
                .findViewById(R.id.button_ok);


        msg.setText(context.getResources().getString(R.string.txt_redemtion_message));

        System.out.println("show dialog");
        button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // There is no result dialog when the request failed.
                if (dialog != null) {
                    dialog.dismiss();
                }

                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);

                notificationDialog.dismiss();

                // The landing activity's static helper replaces the screen with a new
                // Profile_Fragment using this fragment's fragment manager.
                LandingPage_Activity.Changing_Fragment(fragmentManager, new Profile_Fragment());

            }
        });
        notificationDialog.show();

    }


    /**
     * Called when the result dialog is cancelled; it goes back to the previous screen.
     */
    public void onBackPressed() {
        getActivity().onBackPressed();
    }


}
