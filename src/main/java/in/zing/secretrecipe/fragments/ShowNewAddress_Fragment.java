/*
 * Shows the signed-in user's saved addresses: it fetches them from the server, caches them in a
 * local table and binds them to a ListView through ShowNewAddress_Adapter. onCreateView stores the
 * views, helpers and user ID in static fields, then ReferesAddressList empties the local table and
 * posts a find request. The response callback inserts each address into the table, rebuilds the
 * parallel lists from the whole table and sets a new adapter. The static methods depend on those
 * static fields, so they only work after onCreateView has run. Because ReferesAddressList is
 * public and static, code outside the fragment can call it to reload the list.
 */
package in.zing.secretrecipe.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

public class ShowNewAddress_Fragment extends Fragment  {
    /**
     * These are static so the static refresh and callback methods can reach them; each
     * onCreateView overwrites them with the newest instance's values.
     */
    static View view;
    static Common_Functions com;
    Common_Preferences srp;
    static FragmentManager fragmentManager;
    static Context context;
    static int user_id;
    /**
     * Passed to each new adapter as its row mode.
     */
    static int type;
    /**
     * Sent as the type parameter of the find request.
     */
    static String type_find_address="find";
    Bundle bundle;
    static TextView txt_btm_next;
    static DBAdapter db;
    StaticDBFunctions sdb;
    static TextView txt_btm_addNew,txt_btm_Delete,txt_btm_Update;
    static ListView addressList;
    static  String strHeading;
    static ShowNewAddress_Fragment thisFragment;
    /**
     * Fields of the address currently being parsed from the response; once parsing ends they hold
     * the last item's values.
     */
    public static String Address_ID="";
    public static String Address_UserID="";
    public static String Address1="";
    public static String Address2="";
    public static String City="";
    public static String State="";
    public static String Country="";
    public static String Postcode="";

    /**
     * Parallel lists with one entry per table row, where index i in every list describes the same
     * address. They are cleared and refilled from the table before each adapter is built.
     */
    public static ArrayList<String> lst_ID = new ArrayList<String>();
    public static ArrayList<String> lst_Address1 = new ArrayList<String>();
    public static ArrayList<String> lst_Address2 = new ArrayList<String>();
    public static List<String> lst_City = new ArrayList<String>();
    public static List<String> lst_Country = new ArrayList<String>();
    public static List<String> lst_State = new ArrayList<String>();
    public static List<String> lst_Postal = new ArrayList<String>();

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.show_new_address_fragment, container, false);
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        com = new Common_Functions(context);
        sdb = new StaticDBFunctions(context);
        srp=new Common_Preferences(context);
        db = new DBAdapter(context);
        thisFragment = this;

        addressList = (ListView) view.findViewById(R.id.addressList);
        txt_btm_addNew = (TextView) view.findViewById(R.id.txt_btm_AddNew);
        txt_btm_next=(TextView)view.findViewById(R.id.txt_add_address);
        // Closes the host's loading dialog and sets the footer and header state for this screen.
        LandingPage_Activity.Loading.dismiss();
        LandingPage_Activity.changingFooterImage(5);
        // The user ID has to be read before the refresh, because both the request and the table
        // query use it.
        user_id=srp.readMyID();
        ReferesAddressList();

        txt_btm_addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LandingPage_Activity.Changing_Fragment(fragmentManager, new AddNewAddress_Fragment());
            }
        });
        LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
        LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }
    /**
     * The table is cleared before fetching, so afterwards it holds only what the server returned.
     * If the fetch is skipped for lack of network, the table stays empty while the list keeps its
     * old adapter.
     */
    public static void ReferesAddressList() {

        DeleteAllTableFromDB();
        GettingAddressFromUrl();

    }

    /*Function for delete table data which are stored in DB*/
    public static void DeleteAllTableFromDB() {
        db.open();
        db.deleteNewAddress();
        db.close();
    }

    /*Get New Address_List from server and save in table
    * and update list here*/
    static public void GettingAddressFromUrl() {
        // The request posts userid and type=find.
        ArrayList<NameValuePair> Nameval = new ArrayList<NameValuePair>();
        Nameval.add(new BasicNameValuePair("userid", String.valueOf(user_id)));
        Nameval.add(new BasicNameValuePair("type", type_find_address));
        System.out.println("FindAddress NameValuePair : " + Nameval);

        // The request is sent only when the network is available and GCMChecking passes. Otherwise
        // the code either starts GCMRegistration or shows a network toast, and nothing is fetched.
        if (com.isNetworkAvailable()) {
            if (com.GCMChecking()) {
                getData(Common_Strings.FindNewAddressUrl(), Nameval);
            } else {
                com.GCMRegistration();
                Toast.makeText(context, com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The callback reads the result, msg and data keys from the JSON response. When result is
     * false, msg is shown in a dialog instead of a toast.
     */
    static void getData(String url, ArrayList<NameValuePair> Nameval) {
        Async_Task_Post async = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual), false, Nameval);
        async.execute(url);
        async.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String response) {
                System.out.println("AddNewAddress Response : " + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    if (result == true) {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() != 0) {
                            // Each item is inserted and then the whole table is read back into a
                            // new adapter. With three items, the adapter is therefore replaced
                            // three times, and the last adapter shows every row stored for the
                            // user.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                Address_ID=jobj.getString("id");
                                Address_UserID=jobj.getString("user_id");
                                Address1=jobj.getString("address1");
                                Address2=jobj.getString("address2");
                                City=jobj.getString("city");
                                State=jobj.getString("state");
                                Country=jobj.getString("country");
                                Postcode=jobj.getString("postal");


                                db.open();
                                db.InsertNewAddress(Address_UserID,Address_ID,Address1,Address2,State,Country,City,Postcode);
                                /*- --- INSERTING...ALL ADDRESS RESPECTIVE OF USER_ID*/
                                db.close();

                                // The lists must be cleared first because getAllAddressFromDB
                                // appends to them; without this, each pass would duplicate the
                                // earlier rows.
                                lst_ID.clear();
                                lst_Address1.clear();
                                lst_Address2.clear();
                                lst_City.clear();
                                lst_Country.clear();
                                lst_State.clear();
                                lst_Postal.clear();

                                /* call getAll Address from db*/
                                getAllAddressFromDB();
                            }
                        } else {
                            // An empty data array leaves the table empty, and the list too.
                            addressList.setAdapter(null);
                            showTypeErrorDialog("No Address Found!");
                        }
                    } else {
                        showTypeErrorDialog(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads every table row for user_id into the parallel lists, combines them and sets a new
     * adapter. With no rows it changes nothing, so the list keeps its old adapter. The result is
     * true in every case.
     */
    public static boolean getAllAddressFromDB() {
        db.open();
        Cursor cursor = db.getAllAddress(String.valueOf(user_id));
        if (cursor.moveToFirst()) {
            do {
                lst_ID.add(cursor.getString(cursor.getColumnIndex("id")));
                lst_Address1.add(cursor.getString(cursor.getColumnIndex("address1")));
                lst_Address2.add(cursor.getString(cursor.getColumnIndex("address2")));
                lst_City.add(cursor.getString(cursor.getColumnIndex("city")));
                lst_Country.add(cursor.getString(cursor.getColumnIndex("country")));
                lst_State.add(cursor.getString(cursor.getColumnIndex("state")));
                lst_Postal.add(cursor.getString(cursor.getColumnIndex("postcode")));

            } while (cursor.moveToNext());
            cursor.close();

            ArrayList<AddAddress_POJO> list_Address = GetSearchResults(lst_ID, lst_Address1, lst_Address2,lst_City,lst_Country,lst_State,lst_Postal);
            System.out.println("Result ADDNEWADDRESS :"+list_Address);

            ShowNewAddress_Adapter adapter=new ShowNewAddress_Adapter(txt_btm_next,type,fragmentManager, context,list_Address);
            addressList.setAdapter(adapter);
            db.close();
        }
        return true;
    }

    /* Combining information available in all Arrays into single ArrayList*/
    private static ArrayList<AddAddress_POJO> GetSearchResults(
            ArrayList<String> lst_ID,
            ArrayList<String> lst_Address1,
            ArrayList<String> lst_Address2,
            List<String> lst_City,
            List<String> lst_Country,
            List<String> lst_State,
            List<String> lst_Postal) {

        // Expects all seven lists to be as long as lst_ID; entry i of each list becomes one
        // AddAddress_POJO.
        ArrayList<AddAddress_POJO> results = new ArrayList<AddAddress_POJO>();

        for (int i = 0; i < lst_ID.size(); i++)
        {
            AddAddress_POJO Address_objPojo = new AddAddress_POJO();

            Address_objPojo.setAddressID(lst_ID.get(i));
            Address_objPojo.setAddress1(lst_Address1.get(i));
            Address_objPojo.setAddress2(lst_Address2.get(i));
            Address_objPojo.setCity(lst_City.get(i));
            Address_objPojo.setCountry(lst_Country.get(i));
            Address_objPojo.setState(lst_State.get(i));
            Address_objPojo.setPostal(lst_Postal.get(i));

            results.add(Address_objPojo);
        }

        return results;
    }


    /*Show Error Dialog with Single Button*/

    public static void showTypeErrorDialog(String msg) {
        // A single-button dialog; unlike the adapter's confirmation, back or an outside touch can
        // still cancel it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(com.getAlertTitle());
        builder.setMessage(msg)
                .setPositiveButton(com.getString(R.string.strAlert_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog AlertDialogObject = builder.create();
        AlertDialogObject.show();
    }
}
