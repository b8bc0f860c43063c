/*
 * Shows the user's wallet balance and starts a QR-code payment. When the view is built it stores
 * shared state in static fields and requests the balance, which fills wallet_amount and the
 * balance text and appends the returned transactions to static lists. The reload and history
 * buttons swap in other fragments through LandingPage_Activity. Once a balance other than "0" has
 * loaded, the pay image requests a pay code, and its code and key are handed in a Bundle to
 * QrScanner_Fragment. Network and GCM state are checked before each request.
 */
package in.zing.secretrecipe.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

public class WalletFragment extends Fragment {

    /**
     * Fields are static so the static request, callback and dialog methods can reach them; each
     * onCreateView replaces them, so they refer to the latest view and activity.
     */
    static View view;

    Button btnReload,btnTransactionHistory;

    static Context context;
    ImageView imageViewPay;
    static Common_Preferences srp;
    static FragmentManager fragmentManager;
    static TextView txtWalletBalnce;
    static String QRCodeADDLongString,QRCodeDeductLongString,QRDeductKey,QRAddKey;
    static String Task_Get = "getcode";
    static String Task_Paycode = "paycode";
    static String Type_Get = "get";
    static float WalletBalence;
    static int user_id;
    static Common_Functions com;
    /**
     * Holds the balance exactly as the server's text; it stays null until a balance response
     * containing that key arrives, and the pay handler treats null as "not yet loaded".
     */
    static String wallet_amount;
    /**
     * The balance callback appends one entry per returned transaction, keeping this list
     * index-aligned with the five lists below.
     */
    static ArrayList<String> id_array = new ArrayList<>();
    static ArrayList<String> transaction_Mode_array = new ArrayList<>();
    static ArrayList<String> transaction_id_array = new ArrayList<String>();
    static ArrayList<String> transaction_amount_array = new ArrayList<>();
    static ArrayList<String> transaction_type_array = new ArrayList<String>();
    static ArrayList<String> transaction_date_array = new ArrayList<String>();

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.wallet_layout, container, false);
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();

        //*********** Getting User Data from preferences **********//
        com = new Common_Functions(context);
        srp = new Common_Preferences(context);
        user_id = srp.readMyID();

        imageViewPay = (ImageView) view.findViewById(R.id.img_pay);
        btnReload = (Button) view.findViewById(R.id.reload);
        btnTransactionHistory = (Button) view.findViewById(R.id.transaction_history);
        txtWalletBalnce = (TextView) view.findViewById(R.id.textWelletBalance);

        LandingPage_Activity.Loading.dismiss();

        LandingPage_Activity.changingFooterImage(4);
        LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);

        // The balance request is sent on every view creation, so coming back to this screen
        // refreshes the amount shown.
        GettingBalanceDataFromUrl();

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both buttons replace this screen with a new fragment instance through the
                // activity's shared Changing_Fragment helper.
                LandingPage_Activity.Changing_Fragment(fragmentManager,new Wallet_Reload_Fragment());
            }
        });

        btnTransactionHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LandingPage_Activity.Changing_Fragment(fragmentManager,new Transaction_History_Fragment());
            }
        });

        imageViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //************ Here we check if user balance is greater than 0 then allow user to pay
                //************ else ask user to recharge his wallet

                if(wallet_amount != null){

                    // The test compares text, so only a balance of exactly "0" is stopped here;
                    // "0.00" or a negative amount goes on to request a pay code. While the amount
                    // is still null, a tap does nothing.
                    if(wallet_amount.equals("0")){

                        showTypeErrorDialog("Not Enough Balance!Please Recharge your wallet.");

                    }else{

                        CashDeductQRCodeFromUrl();
                    }

                }

            }
        });

        return view;
    }

    public static void GettingBalanceDataFromUrl(){

        System.out.println("Getting Balance Data");
        ArrayList<NameValuePair> WalletAddNameValuePair = new ArrayList<NameValuePair>();
        // Posts userid and type "get"; the two gates below decide whether the request is sent.
        WalletAddNameValuePair.add(new BasicNameValuePair("userid", String.valueOf(user_id)));
        WalletAddNameValuePair.add(new BasicNameValuePair("type", Type_Get));
        System.out.println("FindAddress NameValuePair : "+WalletAddNameValuePair);
        if(com.isNetworkAvailable()){

            // If the GCM check fails, registration is started and an error toast is shown instead
            // of sending; without a network only the network toast appears.
            if(com.GCMChecking()){

                System.out.println("Getting Balance Data Url");
                getBalanceData(Common_Strings.GetBalanceDataUrl(),WalletAddNameValuePair);

            }else{

                // GCM Registration
                com.GCMRegistration();
                Toast.makeText(context, com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
            }

        }else {

            // Getting Alert for Network Connection
            Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
        }
    }

    public static void CashDeductQRCodeFromUrl(){

        System.out.println("Getting QR code deduct Data");
        ArrayList<NameValuePair> WalletDeductQRNameValuePair = new ArrayList<NameValuePair>();
        // Add your data in NameValuePair
        WalletDeductQRNameValuePair.add(new BasicNameValuePair("task", Task_Paycode));
        WalletDeductQRNameValuePair.add(new BasicNameValuePair("userid", String.valueOf(user_id)));
        System.out.println("FindAdd Qr code NameValuePair : "+WalletDeductQRNameValuePair);
        if(com.isNetworkAvailable()){

            if(com.GCMChecking()){

                // Sent to Common_Strings.AddQRCodeData with task "paycode" and the user ID, behind
                // the same network and GCM gates as the balance request.
                getDeductQRCodeData(Common_Strings.AddQRCodeData(),WalletDeductQRNameValuePair);

            }else{

                // GCM Registration
                com.GCMRegistration();
                Toast.makeText(context, com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
            }

        }else {

            // Getting Alert for Network Connection
            Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
        }
    }

    static void getDeductQRCodeData(String url, ArrayList<NameValuePair> value){

        Async_Task_Post atp = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual), false, value);
        atp.execute(url);
        // The listener is registered after execute, so it has to be set before the task delivers
        // its result.
        atp.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                System.out.println("DeductQR Code Response : "+data);

                try {
                    JSONObject jSonObject = new JSONObject(data);
                    if(jSonObject.getBoolean("result")){

                        Toast.makeText(context, jSonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Both rcode and rkey are required on success; a missing key throws
                        // JSONException, the catch prints it and no scanner screen opens.
                        QRCodeDeductLongString = jSonObject.getString("rcode");
                        QRDeductKey = jSonObject.getString("rkey");
                        //*********** here we are calling qr scan screen to show qr code
                        if(QRCodeDeductLongString != null){

                            QrScanner_Fragment fragment_qrScan = new QrScanner_Fragment();
                            Bundle bundle_code = new Bundle();
                            // The code and key reach the scanner screen only as Bundle arguments
                            // under these two keys.
                            bundle_code.putString("QRCodeDeduct",QRCodeDeductLongString);
                            bundle_code.putString("QRDeductKey",QRDeductKey);
                            fragment_qrScan.setArguments(bundle_code);

                            LandingPage_Activity.Changing_Fragment(fragmentManager,fragment_qrScan);
                        }

                    }else {

                        // A false result shows the server's msg text in a dialog rather than a
                        // toast.
                        showTypeErrorDialog(jSonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same request as the history screen sends, but this callback also reads net_wallet_amount and
     * shows it as "RM " followed by the server text, for example "RM 25.50".
     */
    static void getBalanceData(String url, ArrayList<NameValuePair> value){

        Async_Task_Post atp = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual), false, value);
        atp.execute(url);
        atp.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                System.out.println("BalanceData Response : "+data);
                try {
                    JSONObject jSonObject = new JSONObject(data);
                    if (jSonObject.getBoolean("result")) {

                        Toast.makeText(context, jSonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // wallet_amount is set before the data array is parsed, so a later
                        // JSONException in that array still leaves the balance updated.
                        wallet_amount = jSonObject.getString("net_wallet_amount");
                        txtWalletBalnce.setText("RM "+jSonObject.getString("net_wallet_amount"));
                        JSONArray jArray = jSonObject.getJSONArray("data");
                        // Each element must have all six keys; a missing one throws and stops
                        // parsing, and the entries already appended stay in the lists.
                        if(jArray.length() != 0){

                            for(int i = 0; i < jArray.length(); i++){

                                JSONObject object = jArray.getJSONObject(i);

                                String id = object.getString("id").toString();
                                id_array.add(id);

                                String transactionMode = object.getString("tran_mode").toString();
                                transaction_Mode_array.add(transactionMode);

                                String transactionId = object.getString("tran_id").toString();
                                transaction_id_array.add(transactionId);

                                String transactionAmount = object.getString("tran_amount").toString();
                                transaction_amount_array.add(transactionAmount);

                                String transactionType = object.getString("tran_type").toString();
                                transaction_type_array.add(transactionType);

                                String transactionDate = object.getString("tran_date").toString();
                                transaction_date_array.add(transactionDate);


                            }

                        }else{

                            // A successful response with an empty data array shows this fixed
                            // message in a dialog, after the balance has already been shown.
                            showTypeErrorDialog("No Address Found!");
                        }

                    } else {

                        // Even on a false result the balance is updated when the server includes
                        // it, so the pay check can still see a zero balance; msg is then shown as
                        // a long toast.
                        if(jSonObject.has("net_wallet_amount") && jSonObject.getString("net_wallet_amount") != null){

                            wallet_amount = jSonObject.getString("net_wallet_amount");
                            txtWalletBalnce.setText("RM "+jSonObject.getString("net_wallet_amount"));
                        }

                        Toast.makeText(context, jSonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showTypeErrorDialog(String message){

        // Built on the static context from the latest onCreateView; the OK button only dismisses
        // the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(com.getAlertTitle());
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton(com.getString(R.string.strAlert_OK),new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
