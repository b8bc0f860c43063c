/*
 * Lists the signed-in user's shipping addresses and lets the user either pick a stored one or type
 * a new one. When the view is created, and whenever the existing-address tab is tapped, the local
 * address table is emptied and the server is sent a POST with the user id and type "find". Each
 * record in the reply is inserted into the local database, and the list is then rebuilt from that
 * database. The views, helpers and parallel column lists are static fields shared by the static
 * methods, so onCreateView must run before any of those methods. Each tab rebinds the Next button:
 * the new-address tab validates the form, and the existing-address tab moves on to order
 * confirmation.
 */
package in.zing.secretrecipe.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import utils.common_functions.Common_Validation_Url;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

/**
 * Most state lives in static fields so the static refresh and response-callback methods can reach
 * it, which means they always act on the views assigned by the most recent onCreateView.
 */
public class ShippingAddress_Fragment extends Fragment {

    static ShippingAddress_Fragment thisFragment;
    static Context context;
    static View view;
    static ListView ShppingAddress_ListView;
    /**
     * Passed unchanged to both the form validator and the list adapter; nothing in this class
     * reassigns it.
     */
    static int Type=1;
    static FragmentManager fragmentManager;
    static String strHeading;
    static TextView txt_btm_existingAddress, txt_btm_modify, txt_btm_next, txt_btm_newAddress;
    static ScrollView layout_Newaddress;

    static LinearLayout layout_Existingaddress;
    /**
     * Sent as the "type" parameter of the address lookup request.
     */
    static String Type_find_address = "find";
    /**
     * The seven lists are parallel, one per address column: index i in every list describes the
     * same database row, and GetSearchResults relies on that when it pairs them up.
     */
    public static ArrayList<String> lst_ID = new ArrayList<>();
    public static ArrayList<String> lst_Address1 = new ArrayList<>();
    public static ArrayList<String> lst_Address2 = new ArrayList<>();
    public static List<String> lst_City = new ArrayList<>();
    public static List<String> lst_Country = new ArrayList<>();
    public static List<String> lst_State = new ArrayList<>();
    public static List<String> lst_Postal = new ArrayList<>();

    /**
     * Scratch values overwritten for each record of the server reply just before that record is
     * inserted into the database.
     */
    static String Address_ID, Address_UserID, Address1, Address2, City, PostCode, State, Country;
    static Common_Functions com;
    static DBAdapter db;
    StaticDBFunctions sdb;
    static Common_Preferences srp;
    static int user_id;
    Common_Validation_Url val;
    Bundle bundle;

    TextView txt_addAddress, txt_btm_save, txt_btmBack, txt_btmNext;
    EditText address1, address2;
    EditText edt_city,edt_state, edt_country;
    AutoCompleteTextView edt_posecode;
    RelativeLayout btn_header_layout;
    String textValue1, textValue2, textValue3, textValue4, textValue5;
    String textValue6, textValue7,textValue8,textValue9,textValue10, textValue11, textValue12, textValue13, textValue14;
    TextView txt_btm_addNewAddress, txt_add_address, txt_btm_back;
    int counter=0;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public ShippingAddress_Fragment(){

    }

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All of this setup must come before showExistingAddressWithDB below, because that static
        // method reads the views and helpers assigned here.
        view = inflater.inflate(R.layout.shipping_address_fragment, container, false);
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        com = new Common_Functions(context);
        sdb = new StaticDBFunctions(context);
        srp = new Common_Preferences(context);
        db = new DBAdapter(context);
        val = new Common_Validation_Url(context);
        thisFragment = this;

        txt_add_address =(TextView)view.findViewById(R.id.txt_addAddress);
        txt_btm_back = (TextView)view.findViewById(R.id.txt_btmBack);
        txt_btm_next = (TextView)view.findViewById(R.id.txt_btmNext);

        address1 = (EditText)view.findViewById(R.id.t_edt_address1);
        address2 = (EditText)view.findViewById(R.id.t_edt_address2);
        edt_city = (EditText)view.findViewById(R.id.t_edt_city);
        edt_state = (EditText)view.findViewById(R.id.t_edt_state);
        edt_country = (EditText)view.findViewById(R.id.t_edt_country);
        edt_posecode = (AutoCompleteTextView)view.findViewById(R.id.t_edt_posecode);

        txt_add_address.setText(com.getString(R.string.address_ShippingAddress));

        btn_header_layout = (RelativeLayout)view.findViewById(R.id.btn_header_layout);
        layout_Existingaddress = (LinearLayout)view.findViewById(R.id.layout_Existingaddress);
        txt_btm_existingAddress = (TextView)view.findViewById(R.id.txt_btm_existingAddress);

        layout_Newaddress = (ScrollView) view.findViewById(R.id.layout_scrol_addNewAddress);
        txt_btm_newAddress = (TextView)view.findViewById(R.id.txt_btm_newAddress);
        // The new-address tab starts unselected (light gray) because the screen opens on the
        // existing-address list.
        txt_btm_newAddress.setBackgroundColor(getResources().getColor(R.color.lightgray));
        txt_btm_addNewAddress = (TextView)view.findViewById(R.id.txt_btm_addNewAddress);
        txt_btm_addNewAddress.setVisibility(View.GONE);

        ShppingAddress_ListView = (ListView)view.findViewById(R.id.shippingaddressList);

        // Closes the activity's shared loading dialog and passes 2 to the activity's footer
        // updater.
        LandingPage_Activity.Loading.dismiss();
        LandingPage_Activity.changingFooterImage(2);

        // The stored user id scopes both the server request and the local database query.
        user_id = srp.readMyID();

        // Opens on the existing-address tab and starts a refresh; until a tab is tapped, this
        // class sets no click listener on Next.
        showExistingAddressWithDB();

        LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
        LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back arrow delegates to the activity's normal back handling.
                getActivity().onBackPressed();
            }
        });

        txt_btm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom back button replaces this screen with ShippingBilling_Fragment
                // through the activity helper instead of popping the back stack.
                LandingPage_Activity.Changing_Fragment(fragmentManager, new ShippingBilling_Fragment());
            }
        });

        // Switches to the new-address form by swapping tab colors and layout visibility, then
        // rebinds Next so it validates the typed fields.
        txt_btm_newAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_btm_existingAddress.setBackgroundResource(R.color.lightgray);
                txt_btm_newAddress.setBackgroundResource(R.color.gray);
                txt_btm_newAddress.setTextColor(Color.WHITE);
                txt_btm_existingAddress.setTextColor(Color.BLACK);
                layout_Existingaddress.setVisibility(View.GONE);
                layout_Newaddress.setVisibility(View.VISIBLE);

                txt_btm_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // Validation and whatever follows it happen in Common_Validation_Url, which
                    // receives Type, the fragment manager and the six input fields.
                    val.ExecuteDataValidation(Type, fragmentManager,address1, address2, edt_city, edt_country, edt_posecode, edt_state);
                    }
                });
            }

        });

        // Tapping the existing-address tab refetches from the server each time and then rebinds
        // Next for the list view.
        txt_btm_existingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExistingAddressWithDB();

                txt_btm_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAllAddressFromDB returns true on every path, so Next always goes on
                        // to ConfirmOrder_Fragment; the call also re-reads the rows, appends them
                        // to the shared lists and installs a new adapter.
                        if (getAllAddressFromDB()){
                            LandingPage_Activity.Changing_Fragment(fragmentManager, new ConfirmOrder_Fragment());
                        }
                    }
                });
            }
        });

        return view;
    }

    /**
     * Selects the existing-address tab visually, then refreshes the data.
     */
    public static void showExistingAddressWithDB(){
        txt_btm_existingAddress.setBackgroundResource(R.color.gray);
        txt_btm_newAddress.setBackgroundResource(R.color.lightgray);
        layout_Existingaddress.setVisibility(View.VISIBLE);
        layout_Newaddress.setVisibility(View.GONE);
        txt_btm_newAddress.setTextColor(Color.BLACK);
        txt_btm_existingAddress.setTextColor(Color.WHITE);
        txt_btm_newAddress.setTextColor(Color.BLACK);

        ReferesAddressList();
    }

    /**
     * The local table is cleared before the fetch so that rows inserted from the reply are not
     * mixed with a previous set.
     */
    public static void ReferesAddressList() {
        DeleteAllTableFromDB();
        GettingAddressFromUrl();
    }

    /**
     * open and close bracket the single delete call on the adapter.
     */
    public static void DeleteAllTableFromDB() {
        db.open();
        db.deleteNewAddress();
        db.close();
    }

    /**
     * Builds the POST body; for user 42, for example, it holds userid=42 and type=find.
     */
    public static void GettingAddressFromUrl(){

        ArrayList<NameValuePair> FindNewAddress = new ArrayList<>();
        FindNewAddress.add(new BasicNameValuePair("userid", String.valueOf(user_id)));
        FindNewAddress.add(new BasicNameValuePair("type", Type_find_address));
        System.out.println("FindAddress NameValuePair : "+FindNewAddress);
        // The request is sent only when the network is available and the GCM check passes.
        // Otherwise a registration is started or a network toast is shown, and the table stays
        // empty after the delete in ReferesAddressList.
        if (com.isNetworkAvailable()) {
            if(com.GCMChecking()){
                getData(Common_Strings.FindNewAddressUrl(), FindNewAddress);
            }else{
                com.GCMRegistration();
                Toast.makeText(context,com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the POST in the background; the reply is handled in the listener callback, which
     * parses it and fills both the database and the list.
     */
    static void getData(String URL, ArrayList<NameValuePair> paramsPost) {

        final Async_Task_Post async_task = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual),false, paramsPost);
        async_task.execute(URL);
        async_task.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                System.out.println("AddNewAddress Response : "+data);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(data);
                    // The reply must be a JSON object: "result" true comes with "msg" and a "data"
                    // array, and false comes with an "error" string for the dialog.
                    if(jObj.getBoolean("result")){
                        Toast.makeText(context,jObj.getString("msg"), Toast.LENGTH_SHORT).show();

                        JSONArray jsonDataArray = jObj.getJSONArray("data");
                        if(jsonDataArray.length() != 0){
                            JSONObject obj;
                            // For every record the loop inserts it, clears the lists and reloads
                            // all of the user's rows. With 3 records the adapter is set 3 times,
                            // and after the last pass it shows all 3 rows.
                            for(int i=0; i<jsonDataArray.length(); i++){
                                obj = jsonDataArray.getJSONObject(i);
                                Address_ID = obj.getString("id");
                                Address_UserID = obj.getString("user_id");
                                Address1 = obj.getString("address1");
                                Address2 = obj.getString("address2");
                                City = obj.getString("city");
                                State = obj.getString("state");
                                Country = obj.getString("country");
                                PostCode = obj.getString("postal");

                                db.open();
                                db.InsertNewAddress(Address_UserID, Address_ID, Address1, Address2, State, Country, City, PostCode);
                                db.close();

                                // Clearing before each reload keeps getAllAddressFromDB, which
                                // only appends, from duplicating rows loaded in the previous pass.
                                lst_ID.clear();
                                lst_Address1.clear();
                                lst_Address2.clear();
                                lst_City.clear();
                                lst_Country.clear();
                                lst_State.clear();
                                lst_Postal.clear();

                                getAllAddressFromDB();
                            }
                        }else{
                            // A successful reply with an empty data array shows a dialog and
                            // leaves the list unchanged.
                            showTypeErrorDialog("No Address Found!");
                        }

                    }else{
                        showTypeErrorDialog(jObj.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads the user's rows, appends each column to its parallel list, pairs the lists into POJOs
     * and installs a fresh adapter. An empty cursor adds nothing and leaves the current adapter in
     * place. The method returns true in every case.
     */
    public static boolean getAllAddressFromDB(){
        db.open();
        // The columns read below are id, address1, address2, city, country, state and postcode.
        Cursor cur = db.getAllAddress(String.valueOf(user_id));
        if(cur.moveToFirst()){
            do{
                lst_ID.add(cur.getString(cur.getColumnIndex("id")));
                lst_Address1.add(cur.getString(cur.getColumnIndex("address1")));
                lst_Address2.add(cur.getString(cur.getColumnIndex("address2")));
                lst_City.add(cur.getString(cur.getColumnIndex("city")));
                lst_Country.add(cur.getString(cur.getColumnIndex("country")));
                lst_State.add(cur.getString(cur.getColumnIndex("state")));
                lst_Postal.add(cur.getString(cur.getColumnIndex("postcode")));

            }while(cur.moveToNext());
            cur.close();

            // Pairs every list by index into one POJO per row, e.g. two rows give a list of two
            // POJOs.
            ArrayList<AddAddress_POJO> list_Address = GetSearchResults(lst_ID, lst_Address1, lst_Address2, lst_City, lst_Country, lst_State, lst_Postal);
            System.out.println("Result ADDNEWADDRESS :"+list_Address);

            // The adapter receives the Next button, Type and the fragment manager, so it can act
            // on selection itself.
            ShppingAddress_ListView.setAdapter(new ShowNewAddress_Adapter(txt_btm_next, Type,fragmentManager, context, list_Address));

            db.close();
        }
        return true;
    }

    /**
     * lst_ID sets the row count, so each of the other lists must be at least as long as it.
     */
    private static ArrayList<AddAddress_POJO> GetSearchResults(ArrayList<String> lst_ID, ArrayList<String> lst_Address1,
                                                               ArrayList<String> lst_Address2,
                                                               List<String> lst_City,
                                                               List<String> lst_Country,
                                                               List<String> lst_State,
                                                               List<String> lst_Postal) {
        ArrayList<AddAddress_POJO> results = new ArrayList<AddAddress_POJO>();

        for (int i = 0; i < lst_ID.size(); i++) {
            final AddAddress_POJO Address_objPojo = new AddAddress_POJO();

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

    /**
     * Shows a one-button dialog with the shared title and the given message; OK only dismisses it.
     */
    public static void showTypeErrorDialog(String error){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(com.getAlertTitle());
        alert.setMessage(error);
        alert.setPositiveButton(com.getString(R.string.strAlert_OK), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
}
