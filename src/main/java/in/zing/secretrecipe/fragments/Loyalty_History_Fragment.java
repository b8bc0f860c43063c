/*
 * Shows a list of loyalty history rows built from six parallel string lists and a heading, all
 * passed in through the fragment arguments. onCreateView copies the arguments into fields, points
 * the landing activity's shared header back button at the activity's back handling, and attaches
 * List_Adapter, which reads those fields by row position. The heading decides how each row
 * behaves. Under "Transaction History" a row either shows a date built from its view value or
 * offers a link that opens the receipt in WebView_Activity1. Under "Redeem History" tapping the
 * link looks the item up in the local database and hands the details to Loyalty_Redeem_Process.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;
import in.zing.secretrecipe.WebView_Activity1;

import java.util.ArrayList;

import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;

/**
 * The lint suppression covers getView, which inflates each row layout with a null parent.
 */
@SuppressLint("InflateParams")
public class Loyalty_History_Fragment extends Fragment {
    View view;
    Context context;
    FragmentManager fragmentManager;
    ImageView imgBack;
    TextView Header;
    Loyalty_History_Fragment thisfragment;
    Common_Functions com;
    ListView list;
    StaticDBFunctions sdb;
    DBAdapter db;
    String heading;

    /**
     * The lists are parallel: index i in each one describes the same row. These empty lists are
     * replaced in onCreateView by the lists from the arguments.
     */
    ArrayList<String> Array_sno = new ArrayList<>();
    ArrayList<String> Array_date = new ArrayList<>();
    ArrayList<String> Array_view = new ArrayList<>();
    ArrayList<String> Array_points = new ArrayList<>();
    ArrayList<String> Array_cash = new ArrayList<>();
    ArrayList<String> Array_qty = new ArrayList<>();


    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.loyalty_history_activity, container,
                false);

        LandingPage_Activity.Loading.dismiss();
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        thisfragment = this;
        com = new Common_Functions(context);
        sdb = new StaticDBFunctions(context);
        db = new DBAdapter(context);

        // The arguments must carry all six lists and HEADING. Bundle returns null for a missing
        // key, so a missing list only fails later, when it is first used, for example at the
        // toString call on the view list.
        Array_sno = getArguments().getStringArrayList("ary_sno");
        Array_date = getArguments().getStringArrayList("ary_date");
        Array_view = getArguments().getStringArrayList("ary_view");
        System.out.println("Array Views.in History." + Array_view.toString());
        Array_points = getArguments().getStringArrayList("ary_points");
        Array_cash = getArguments().getStringArrayList("ary_cash");
        Array_qty = getArguments().getStringArrayList("ary_qty");

        heading = getArguments().getString("HEADING");

        LandingPage_Activity.Loading.dismiss();


        // imgHeaderBack is a static view of the landing activity shared by its fragments, so this
        // replaces any click listener another fragment set on it.
        LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);

        LandingPage_Activity.imgHeaderBack
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();

                    }
                });

        list = (ListView) view.findViewById(R.id.listView_trans_history);
        list.setDividerHeight(0);
        // The adapter reads the fragment's list fields directly, so they must be assigned before
        // it is attached, as they are above.
        List_Adapter adapter = new List_Adapter(context);
        list.setAdapter(adapter);


        return view;
    }

    public class List_Adapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context cont;

        public List_Adapter(Context _cont) {
            this.cont = _cont;
            mInflater = LayoutInflater.from(cont);
        }

        public List_Adapter(View.OnClickListener listener) {
        }

        @Override
        public int getCount() {
            // The row count comes only from the serial-number list, so every other list read in
            // getView must have at least this many entries.
            return Array_sno.size();
        }

        @Override
        public Object getItem(int position) {
            return Array_sno.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new holder is built only for a freshly inflated row; a recycled row returns the
            // holder stored in its tag, so the findViewById lookups run once per row view.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.loyalty_history_custom,
                        null);

                holder.txtSno = (TextView) convertView
                        .findViewById(R.id.txt_LoyaltyHistorySno);

                holder.txtDate = (TextView) convertView
                        .findViewById(R.id.txt_LoyaltyHistoryDate);

                holder.txtView = (TextView) convertView
                        .findViewById(R.id.txt_LoyaltyHistoryView);

                convertView.setTag(holder);


            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A serial of "3" is shown as "(3)".
            holder.txtSno.setText("(" + Array_sno.get(position) + ")");


            // The heading is compared ignoring case. For any other heading the link keeps whatever
            // visibility the layout or the recycled row already has.
            if (heading.equalsIgnoreCase("Transaction History")) {
                // A receipt link is "http:" or "https:"; any other value takes the split branch.
                if (!Array_view.get(position).contains("http:") && !Array_view.get(position).contains("https:")) {
                    // Entries without a receipt link are underscore-separated; the third part is a time in milliseconds
                    holder.txtView.setVisibility(View.GONE);
                    // The value needs at least three parts, and the third must parse as a long.
                    // For example, "a_b_1000" gives splited[2] = "1000". Fewer parts or a
                    // non-numeric third part throws here.
                    String[] splited = Array_view.get(position).split("_");
                    System.out.println("Array Views Section." + "0." + splited[0]);
                    System.out.println("Array Views Section." + "1." + splited[1]);
                    System.out.println("Array Views Section." + "2." + splited[2]);
                    // This branch ignores the date list and builds the date from the millisecond
                    // value, with the points value appended after the "RM" label.
                    holder.txtDate.setText("Date : " + com.getDateFromMilliSeconds(Long.valueOf(splited[2])) + "\nCollected Rewards :RM " + Array_points.get(position));


                } else {
                    holder.txtView.setVisibility(View.VISIBLE);
                    holder.txtDate.setText(Array_date.get(position));
                }
            } else {
                holder.txtDate.setText(Array_date.get(position));
            }


            // The listener is set again on every bind so that it captures this row's position and
            // not the position the recycled view first showed.
            holder.txtView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (heading.equalsIgnoreCase("Transaction History")) {
                        // The stored view value itself is the receipt address given to the web
                        // view.
                        String webUrl = Array_view.get(position);
                        Intent myIntent = new Intent(context, WebView_Activity1.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", webUrl);
                        bundle.putString("head", "Receipt");
                        bundle.putBoolean("shouldGotoMemberPage", false);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myIntent.putExtras(bundle);
                        com.gotoNextActivity(myIntent, false);
                    } else if (heading.equalsIgnoreCase("Redeem History")) {
                        // The database stays open only for the three lookups, which are all keyed
                        // by the row's view value, and it is closed before the dialog opens.
                        db.open();
                        String keyQty = db.getredeemHisQty(Array_view.get(position));
                        String keyStatus = db.getRedeemStatus(Array_view.get(position));
                        String strHri = db.getRedeemID(Array_view.get(position));
                        String strDate = Array_date.get(position);

                        db.close();

                        Loyalty_Redeem_Process obj = new Loyalty_Redeem_Process(context);
                        obj.showRedeemItem(keyQty, keyStatus, strHri, strDate, Array_view.get(position));
                    }

                }
            });

            return convertView;
        }

        /**
         * Caches the row's text views so recycled rows skip the view lookups.
         */
        public class ViewHolder {

            TextView txtSno, txtDate, txtView;
            LinearLayout layout_clicking;

        }

    }

    /**
     * Returns through Common_Functions, passing true.
     */
    public void onBackPressed() {
        com.backtoPreviousActivity(true);
    }

}
