/*
 * Binds one transaction-history row to each index of six parallel string lists. The caller must
 * keep the lists the same length, because getCount uses only the id list and getView reads the
 * others at the same position. Each row shows the type, a date and a time split from one stored
 * date-time string and reformatted, and the amount with an RM prefix, coloured by whether the type
 * is "Pay". The transaction ID line appears only when the ID is non-empty.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.zing.secretrecipe.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Transaction_History_Adapter extends BaseAdapter {

    private Context context;
    ArrayList<String> id_array = new ArrayList<>();
    ArrayList<String> transaction_Mode_array = new ArrayList<>();
    ArrayList<String> transaction_id_array = new ArrayList<String>();
    ArrayList<String> transaction_amount_array = new ArrayList<>();
    ArrayList<String> transaction_type_array = new ArrayList<String>();
    ArrayList<String> transaction_date_array = new ArrayList<String>();
    /**
     * Static, so every adapter instance shares it and the latest constructor call replaces it;
     * getView relies on it having been set.
     */
    private static LayoutInflater inflater = null;

    public Transaction_History_Adapter(Context context_, ArrayList<String> id, ArrayList<String> tran_mode, ArrayList<String> transaction_id, ArrayList<String> tran_amount, ArrayList<String> tran_type, ArrayList<String> tran_date){
        this.context = context_;
        id_array = id;
        transaction_Mode_array = tran_mode;
        transaction_id_array = transaction_id;
        transaction_amount_array = tran_amount;
        transaction_type_array = tran_type;
        transaction_date_array = tran_date;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return id_array.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than row data, so callers get no transaction fields
        // through this method.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View vi, ViewGroup viewGroup) {

        View view = vi;
        // A recycled row is reused as it is, so the fields below are bound again on each call.
        if(vi == null){

            view = inflater.inflate(R.layout.row_transaction_history_layout,null);
        }

        TextView textType = (TextView) view.findViewById(R.id.text_type_data);
        TextView textDate = (TextView) view.findViewById(R.id.text_date_data);
        TextView textTime = (TextView) view.findViewById(R.id.text_time_data);
        TextView textTransactionid = (TextView) view.findViewById(R.id.text_transactionid_data);
        TextView textAmount = (TextView) view.findViewById(R.id.text_amount_data);
        LinearLayout ri_transactionid = (LinearLayout) view.findViewById(R.id.ri_transactionid);

        String getTransactionType = transaction_type_array.get(i).toString();
        textType.setText(getTransactionType);

        // date and time are separated by a space
        String getTransactionDateTime = transaction_date_array.get(i).toString();
        // Precondition: the stored string contains at least one space, or parts[1] throws; any
        // text after a second space is ignored.
        String[] parts = getTransactionDateTime.split(" ");
        String datePart = parts[0];
        String timePart = parts[1];

        // Both patterns use the same field letters, so each number keeps its value and only the
        // order and separator change: the year-first dashed text is rewritten day-first with
        // slashes.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat sdfDateFormate = new SimpleDateFormat("dd/mm/yyyy");
        try {
            Date date = sdfDate.parse(datePart);
            String formattedDate = sdfDateFormate.format(date);
            textDate.setText(formattedDate);
        } catch (ParseException e) {
            // If parsing fails, only the stack trace is printed and the date view keeps whatever
            // text it already had.
            e.printStackTrace();
        }

    // The stored time is 24-hour; the output pattern gives 12-hour time followed by the AM/PM marker.
    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat sdfTimeFormate = new SimpleDateFormat("hh:mm a");
        try {
        Date time = sdfTime.parse(timePart);
        String formattedTime = sdfTimeFormate.format(time);
        textTime.setText(formattedTime);
    } catch (ParseException e) {
        e.printStackTrace();
    }


    String getTransactionID = transaction_id_array.get(i).toString();
        // An empty ID hides the whole ri_transactionid layout instead of showing a blank value.
        if(getTransactionID.equals("")){

            ri_transactionid.setVisibility(View.GONE);
        }else{

            ri_transactionid.setVisibility(View.VISIBLE);
            textTransactionid.setText(getTransactionID);
        }

        String getTransactionAmount = transaction_amount_array.get(i).toString();

        // Only the exact text "Pay" is shown as a debit, in red with a minus sign; any other type
        // is shown in green with a plus. For amount "10.00" the text becomes "-RM 10.00" or "+RM
        // 10.00".
        if(getTransactionType.equals("Pay")){

            textType.setTextColor(context.getResources().getColor(R.color.red));
            textAmount.setText("-RM "+getTransactionAmount);
            textAmount.setTextColor(context.getResources().getColor(R.color.red));
        }else{

            textType.setTextColor(context.getResources().getColor(R.color.green));
            textAmount.setText("+RM "+getTransactionAmount);
            textAmount.setTextColor(context.getResources().getColor(R.color.green));
        }


        return view;
    }
}
