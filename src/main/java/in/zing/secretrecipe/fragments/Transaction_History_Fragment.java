/*
 * Shows the user's transaction history as a list. When the view is built it stores the context,
 * helpers and user ID in static fields. GettingBalanceDataFromUrl then checks network and GCM
 * state and posts the user ID with type "get" to the balance URL. The asynchronous response is
 * parsed into six parallel lists that feed a Transaction_History_Adapter set on the static list
 * view, and most failures are shown as a toast or an alert dialog. Because all state is static,
 * the static methods act on whichever view was created last.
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
import android.widget.ListView;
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

public class Transaction_History_Fragment extends Fragment {

    /**
     * Every field is static so the static request and dialog methods can reach them without an
     * instance; each onCreateView overwrites them.
     */
    static View view;
    static FragmentManager fragmentManager;
    static Context context;
    static Common_Functions com;
    static String Type_Get = "get";
    static Common_Preferences srp;
    static int user_id;
    static Transaction_History_Adapter adapter;
    static ListView listView;

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.transaction_history_fragment, container, false);
        context = getActivity();
        srp = new Common_Preferences(context);
        // user_id must be read before the request below, which sends it as the userid parameter.
        user_id = srp.readMyID();
        fragmentManager = getActivity().getSupportFragmentManager();
        com = new Common_Functions(context);

        LandingPage_Activity.Loading.dismiss();

        LandingPage_Activity.changingFooterImage(4);
        LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);

        // The request starts before listView is assigned on the next line, and the response
        // callback uses listView, so this depends on the response arriving later rather than
        // inside this call.
        GettingBalanceDataFromUrl();
        listView = (ListView) view.findViewById(R.id.listView_transaction_history);

        return view;
    }

    public static void GettingBalanceDataFromUrl(){

        System.out.println("Getting Balance Data");
        ArrayList<NameValuePair> WalletAddNameValuePair = new ArrayList<NameValuePair>();
        WalletAddNameValuePair.add(new BasicNameValuePair("userid", String.valueOf(user_id)));
        WalletAddNameValuePair.add(new BasicNameValuePair("type", Type_Get));
        System.out.println("FindAddress NameValuePair : "+WalletAddNameValuePair);
        // There are two gates. Without a network only a toast is shown. With a network but a
        // failed GCM check, GCM registration is started and an error toast is shown, and no
        // request is sent.
        if(com.isNetworkAvailable()){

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

    /**
     * The listener is attached after execute is called, so it has to be in place before the task
     * reports its result; the result text is parsed as a JSON object.
     */
    static void getBalanceData(String url, ArrayList<NameValuePair> value){

        Async_Task_Post atp = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual), false, value);
        atp.execute(url);
        atp.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                // New lists are built for each response, so a reload replaces the list contents
                // instead of adding to them.
                ArrayList<String> id_array = new ArrayList<String>();
                ArrayList<String> transaction_Mode_array = new ArrayList<String>();
                ArrayList<String> transaction_id_array = new ArrayList<String>();
                ArrayList<String> transaction_amount_array = new ArrayList<String>();
                ArrayList<String> transaction_type_array = new ArrayList<String>();
                ArrayList<String> transaction_date_array = new ArrayList<String>();

                System.out.println("BalanceData Response :in history "+data);
                try {
                    JSONObject jSonObject = new JSONObject(data);
                    if (jSonObject.getBoolean("result")) {

                        Toast.makeText(context, jSonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        JSONArray jArray = jSonObject.getJSONArray("data");
                        System.out.println("jSon array.." + jArray);
                        // Each element must carry all six keys. getString throws JSONException on
                        // a missing key, which drops the whole response and leaves the list view's
                        // adapter unchanged.
                        if(jArray.length() != 0){

                            for(int i = 0; i < jArray.length(); i++){

                                JSONObject object = jArray.getJSONObject(i);
                                System.out.println("onject.." + object);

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

                                System.out.println("id..in loop" + id_array);


                            }
                            System.out.println("Array length.." + jArray.length());
                            System.out.println("id..unique." + id_array);
                            System.out.println("id..mode..unique." + transaction_Mode_array);

                            // The lists are passed in the order of the adapter's parameters;
                            // swapping two of them would show fields in the wrong places.
                            adapter = new Transaction_History_Adapter(context,id_array,transaction_Mode_array,transaction_id_array,transaction_amount_array,transaction_type_array,transaction_date_array);
                            listView.setAdapter(adapter);

                        }else{

                            // A successful response with an empty data array is reported in a
                            // dialog with this fixed message.
                            showTypeErrorDialog("No Address Found!");
                        }

                    } else {

                        // On a false result the server text is read from "error", not from the
                        // "msg" used on success; if that key is absent, the JSONException is
                        // caught and nothing is shown.
                        showTypeErrorDialog(jSonObject.getString("error"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showTypeErrorDialog(String message){

        // Uses the static context, so the dialog is attached to the activity from the latest
        // onCreateView.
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
