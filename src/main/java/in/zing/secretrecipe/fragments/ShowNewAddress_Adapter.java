/*
 * Binds a list of AddAddress_POJO entries to rows that each show a formatted address, a radio
 * button and a modify button, and runs the checkout step that follows choosing one. Tapping a
 * radio button stores that row's address ID in the static id and gives the previously tapped
 * button its plain drawable back. The modify button opens ModifyAddress_Fragment with the row's
 * ID. The next button passed in by the hosting fragment reads id, loads the full address from the
 * local database through getAddressByDB, writes it to preferences as both shipping and billing
 * address, and then asks for confirmation in showDialog before opening ConfirmOrder_Fragment.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

public class ShowNewAddress_Adapter extends BaseAdapter {

    /**
     * Holds the index of the tapped row's view inside its parent view group, not the adapter
     * position, or -1 while nothing is selected.
     */
    private int mSelectedPosition = -1; // no selection by default
    /**
     * Radio button tapped last; it is kept so its drawable can be reset when another button is
     * tapped.
     */
    private RadioButton mSelectedRB; // to track the currently selected RB
    /**
     * Address ID of the last tapped radio button. It is static, so all adapter instances share it.
     * It stays null until a tap, and while it is null the next-button listener shows an error
     * dialog instead of proceeding.
     */
    public static String id;
    LayoutInflater inflater;
    ArrayList<AddAddress_POJO> ContactArrayList;
    /**
     * Address ID of the last row whose modify button was tapped; the same value is also passed in
     * the edit fragment's arguments.
     */
    public static String address_id;
    /**
     * Scratch fields that getView reuses to build each row's text; they only hold the values of
     * the row bound last.
     */
    String address1;
    String address2;
    String city;
    String country;
    String state;
    String postal;
    /**
     * Row mode taken from the constructor: 1 hides the modify button, and any other value shows
     * it. Because the field is static, the latest adapter's value applies to every instance.
     */
    static int TYPE;
    Context context;
    /**
     * Button owned by the hosting fragment; getView attaches the checkout listener to it.
     */
    static TextView btm_next_shippingAddress;

    static String ShowAddress;
    FragmentManager fragmentManager;
    StaticDBFunctions sdb;
    DBAdapter db;
    Common_Functions com;
    Common_Preferences srp;
    /**
     * Filled by getAddressByDB from the local table. When no row matches, they keep the previous
     * lookup's values, and if they were never filled, string concatenation renders them as "null".
     */
    String Shipping_address1;
    String Shipping_address2;
    String Shipping_city;
    String Shipping_postcode;
    String Shipping_country;
    String Shipping_state;
    int User_id;


    /**
     * Stores the caller's list itself, so getCount and getView follow later changes to it once
     * notifyDataSetChanged runs. It also builds the dialog, preference and database helpers from
     * the given context.
     */
    public ShowNewAddress_Adapter(TextView btm_next_shipping, Integer type,FragmentManager fragmentman, Context cont, ArrayList<AddAddress_POJO> NewList)
    {
        this.TYPE=type;
        this.fragmentManager = fragmentman;
        this.ContactArrayList = NewList;
        inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = cont;
        this.btm_next_shippingAddress=btm_next_shipping;
        com=new Common_Functions(context);
        srp=new Common_Preferences(context);
        sdb = new StaticDBFunctions(context);
        db = new DBAdapter(context);
    }

    @Override
    public int getCount() {
        return ContactArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return ContactArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift whenever the list changes.
        return position;
    }
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        int size = ContactArrayList.size();
    }

    /**
     * Caches a row's three views so a recycled row can skip findViewById.
     */
    public class ViewHolder
    {
        TextView showNewAddress;
        RadioButton img_check;
        TextView btm_modify;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent)
    {    final ViewHolder holder;

        // A row is inflated only when there is no recycled view. Modify-button visibility is set
        // only at this point, so a row keeps the TYPE value it had when it was created.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.addnew_address_list_items_fragment, null);
            holder.showNewAddress = (TextView) convertView.findViewById(R.id.txt_showNewAddress);
            holder.img_check = (RadioButton) convertView.findViewById(R.id.img_check);
            holder.btm_modify = (TextView) convertView.findViewById(R.id.btm_modify);
            if(TYPE == 1) {
                holder.btm_modify.setVisibility(View.GONE);
            }
            else
                holder.btm_modify.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        }
        else
            {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag carries the address ID because the click listener only receives the view and
        // reads the ID back from it.
        holder.img_check.setTag(ContactArrayList.get(position).getAddressID());
        // Resetting to the plain drawable on every bind keeps a recycled row from showing the
        // selected look of the row it displayed before.
        holder.img_check.setButtonDrawable(R.drawable.button);
        holder.img_check.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                id = v.getTag().toString();
                System.out.println("selected id.."+id);
                // The button's parent is the row layout; that row's index within its own parent
                // becomes mSelectedPosition.
                View tableRow = (View) v.getParent();
                if(mSelectedRB != null)
                {
                    mSelectedRB.setButtonDrawable(R.drawable.button);
                }
                mSelectedRB = (RadioButton)v;
                // When the tapped button is checked, it is recorded and drawn with the selected
                // drawable.
                if (mSelectedRB.isChecked())
                {
                    mSelectedPosition = ((ViewGroup) tableRow.getParent()).indexOfChild(tableRow);
                    mSelectedRB.setButtonDrawable(R.drawable.button_select);

                }
                else
                {
                    mSelectedRB = null;
                    mSelectedPosition = -1;
                    mSelectedRB.setButtonDrawable(R.drawable.button);
                }

            }
        });
        holder.btm_modify.setTag(ContactArrayList.get(position).getAddressID());
        holder.btm_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the address ID in the fragment's arguments under the key address_id and
                // swaps the screen to the edit fragment.
                address_id = v.getTag().toString();
                ModifyAddress_Fragment address = new ModifyAddress_Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("address_id",address_id);
                address.setArguments(bundle);
                LandingPage_Activity.Changing_Fragment(fragmentManager, address);
            }
        });

        // The text has three lines. For address1 "12 Main Rd", address2 "Block B", city "Pune",
        // country "India", state "MH" and postal "411001", the lines are "12 Main Rd", "Block B
        // Pune - India" and "MH,411001".
        address1=ContactArrayList.get(position).getAddress1();
        address2=ContactArrayList.get(position).getAddress2();
        city=ContactArrayList.get(position).getCity();
        country=ContactArrayList.get(position).getCountry();
        state=ContactArrayList.get(position).getState();
        postal=ContactArrayList.get(position).getPostal();
        holder.showNewAddress.setText(address1+"\n"+address2+" "+city+" - "+country+"\n"+state+","+postal);

        // This listener is attached again on every getView call and the last one replaces the
        // earlier ones; they all behave alike because they read only the shared fields.
        btm_next_shippingAddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            // Proceeds only after a radio tap has set id; otherwise it shows just an error dialog.
            if(id != null) {
                getAddressByDB(id);
                ShowAddress = Shipping_address1 + "\n" + Shipping_address2 + " " + Shipping_city + " - " + Shipping_country + "\n" + Shipping_state + "," + Shipping_postcode;
                System.out.println("shoping address.." + ShowAddress);
                // Both preference entries receive the same six parts joined by "__" in the order
                // address1, address2, city, state, country, postcode. This differs from the
                // display order, and any reader has to split the value in this order.
                srp.writeShippingAddress(Shipping_address1+"__"+Shipping_address2+"__"+Shipping_city+"__"+Shipping_state+"__"+Shipping_country+"__"+Shipping_postcode);
                System.out.println("print shipping address.." + Shipping_address1 + "__" + Shipping_address2 + "__" + Shipping_city + "__" + Shipping_state + "__" + Shipping_country + "__" + Shipping_postcode);
                srp.writeBillingAddress(Shipping_address1 + "__" + Shipping_address2 + "__" + Shipping_city + "__" + Shipping_state + "__" + Shipping_country + "__" + Shipping_postcode);
                showDialog("Do you want to shipping order on this address !"+"\n"+ShowAddress);
            }else{
                    com.showErrorDialog("Please Select One Adress!");
            }
            }
        });
        return convertView;
    }
    /**
     * Looks up the selected ID for the user whose ID is stored in preferences and copies the
     * columns into the Shipping_ fields. If several rows match, the loop leaves the last row's
     * values.
     */
    public void getAddressByDB(String id){
        User_id = srp.readMyID();
        db.open();
        db.open();
        Cursor cursor1 = db.getAddressByID(id, String.valueOf(User_id));
        if(cursor1.getCount() != 0) {
            if (cursor1.moveToFirst()) {
                do {

                    Shipping_address1 = cursor1.getString(cursor1.getColumnIndex("address1"));
                    Shipping_address2 = cursor1.getString(cursor1.getColumnIndex("address2"));
                    Shipping_city = cursor1.getString(cursor1.getColumnIndex("city"));
                    Shipping_postcode = cursor1.getString(cursor1.getColumnIndex("postcode"));
                    Shipping_country = cursor1.getString(cursor1.getColumnIndex("country"));
                    Shipping_state = cursor1.getString(cursor1.getColumnIndex("state"));


                }while (cursor1.moveToNext());
            }
            cursor1.close();
        }
        db.close();
    }
    /**
     * Shows a confirmation that back and outside touches cannot dismiss. OK closes it and opens
     * ConfirmOrder_Fragment; No only closes it, and the addresses already written to preferences
     * stay in place.
     */
    public void showDialog(String strAlertMessage)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(com.getAlertTitle());
        builder.setMessage(strAlertMessage)
                .setPositiveButton(com.getString(R.string.strAlert_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        LandingPage_Activity.Changing_Fragment(fragmentManager,new ConfirmOrder_Fragment());

                    }
                });
        builder.setMessage(strAlertMessage)
                .setNegativeButton(com.getString(R.string.strAlert_No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                            }
                });
        AlertDialog AlertDialogObject = builder.create();
        AlertDialogObject.setCancelable(false);
        AlertDialogObject.setCanceledOnTouchOutside(false);
        AlertDialogObject.show();
    }
}
