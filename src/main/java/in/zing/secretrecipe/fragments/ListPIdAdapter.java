/*
 * Adapts a list of strings to a list view, one text row per string, and rewrites thumbnail URLs to
 * a size matched to the screen density. The constructor copies the list into an array. getItem and
 * getView read that array, so they reflect the list as it was when the adapter was built, while
 * getCount reads the live list.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.zing.secretrecipe.R;

import java.util.ArrayList;

public class ListPIdAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> pIdArrayList;
    String[] pIdstr;

    public ListPIdAdapter(Context context, ArrayList<String> pIdArrayList) {
        super();
        this.context = context;
        this.pIdArrayList = pIdArrayList;
        pIdstr = new String[this.pIdArrayList.size()];
        pIdstr = this.pIdArrayList.toArray(pIdstr);
        System.out.println("samarraylistinside" + pIdArrayList.toString());
        System.out.println("samarraylistinside" + this.pIdArrayList.toString());
    }

    @Override
    public int getCount() {
        return pIdArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return pIdstr[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on every call; the recycled view passed in is not used.
        View vi = mInflater.inflate(R.layout.list_pid_data, null, true);
        TextView txtPId = (TextView) vi.findViewById(R.id.textViewpId);
        txtPId.setText(pIdstr[i]);
        return vi;
    }
    /**
     * Replaces every 150x150 size token with the size for the current density bucket. Example: on
     * a medium-density screen ".../150x150/c.png" becomes ".../120x120/c.png". High density keeps
     * the URL unchanged.
     */
    public String getCorrectedCakeThumbURL(String strURL) {
        String correctURL = strURL;
        switch (getScreenDensityDpi()) {
            case DisplayMetrics.DENSITY_LOW:
                correctURL = correctURL.replace("150x150", "90x90");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                correctURL = correctURL.replace("150x150", "120x120");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                correctURL = correctURL.replace("150x150", "150x150");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                correctURL = correctURL.replace("150x150", "180x180");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                System.out.println("inside xxhdpi");
                correctURL = correctURL.replace("150x150", "240x240");
                break;
            // Densities not listed above get 280x280, larger than the extra-extra-high size.
            default:
                correctURL = correctURL.replace("150x150", "280x280");
                break;
        }
        return correctURL;
    }

    /**
     * Reads densityDpi from the context's current display metrics, which the switch above compares
     * against the DisplayMetrics bucket constants.
     */
    public int getScreenDensityDpi() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }
}
