/*
 * Fetches the user's purchase history from a web service and lists it. onCreateView builds the
 * request URL from PurchaseHistoryUrl plus the id from readMyID and hands it to getData. getData
 * runs an Async_Task, and its download listener parses the JSON reply into seven parallel string
 * lists. GetSearchResults turns those lists into POJOs for PurchaseHistory_Adapter. A reply whose
 * result is not 1 instead shows its error text in a toast and switches to MyProfile_Fragment.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONObject;

import utils.asynctask.Async_Task;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

public class PurchaseHistory_Fragment extends Fragment {

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    FragmentManager fragmentManager;
    View view;
    Context context;
    PurchaseHistory_Fragment thisfragment;
    Common_Functions com;
    Common_Preferences srp;
    ListView lv;

    /**
     * Seven index-aligned lists: entry i of each comes from element i of the reply's data array.
     * getData only appends to them and never clears them.
     */
    ArrayList<String> lstCakeName = new ArrayList<String>();
    ArrayList<String> lstCakeCat = new ArrayList<String>();
    ArrayList<String> lstCakeImage = new ArrayList<String>();
    ArrayList<String> lstOrderNumber = new ArrayList<String>();
    ArrayList<String> lstTransID = new ArrayList<String>();
    ArrayList<String> lstPurchaseDate = new ArrayList<String>();
    ArrayList<String> lstAmount = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.purchasehistory_activity, container,
                false);
        LandingPage_Activity.Loading.dismiss();
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        thisfragment = this;
        com = new Common_Functions(context);
        srp = new Common_Preferences(context);

        lv = (ListView) view.findViewById(R.id.listView_purchaseHistory);

        LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
        // The user id is appended directly to the base URL, with no separator added here.
        getData(Common_Strings.PurchaseHistoryUrl() + srp.readMyID());

        LandingPage_Activity.imgHeaderBack
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });

        return view;
    }

    void getData(String url) {
        Async_Task async = new Async_Task(context,
                com.getString(R.string.strHitType_Auto), false);
        async.execute(url);
        async.setDataDownloadListener(new Async_Task.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(String data) {
                System.out.println("Purchase History Response : "
                        + data);
                JSONObject jobj;
                try {
                    jobj = new JSONObject(data);
                    // A result of 1 is success; for any other value the reply must also carry an
                    // "error" string for the toast.
                    int res = jobj.getInt("result");
                    if (res == 1) {
                        JSONArray jarr = jobj.getJSONArray("data");

                        // Every element must have all seven keys; a missing key makes getString
                        // throw, the catch below prints it, and the adapter is not set even though
                        // earlier elements were already added.
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject job = jarr.getJSONObject(i);

                            lstCakeCat.add(job.getString("category"));
                            lstCakeName.add(job.getString("cake_name"));
                            lstCakeImage.add(job.getString("cake_image"));
                            lstOrderNumber.add(job.getString("order_number"));
                            lstPurchaseDate.add(job.getString("purchase_date"));
                            lstTransID.add(job.getString("trans_id"));
                            lstAmount.add(job.getString("amount"));
                        }
                        // The adapter is built from every row gathered so far, after the whole
                        // data array is parsed.
                        lv.setAdapter(new PurchaseHistory_Adapter(context,
                                GetSearchResults()));
                    } else {
                        Toast.makeText(context, jobj.getString("error"),
                                Toast.LENGTH_SHORT).show();
                        // After the toast, the activity's Changing_Fragment helper replaces this
                        // screen with MyProfile_Fragment.
                        LandingPage_Activity.Changing_Fragment(
                                fragmentManager, new MyProfile_Fragment());
                    }
                } catch (Exception e) {
                    // Any failure, such as a reply that is not JSON or a missing key, is only
                    // printed; the list keeps whatever adapter it had.
                    e.printStackTrace();
                }

            }
        });
    }

    private ArrayList<PurchaseHistory_POJO> GetSearchResults() {
        ArrayList<PurchaseHistory_POJO> results = new ArrayList<PurchaseHistory_POJO>();
        // The loop runs to lstCakeName's size, so all seven lists must have equal length; the
        // parse loop keeps this by adding to each list once per element. E.g. two elements in data
        // give two POJOs, in reply order.
        for (int i = 0; i < lstCakeName.size(); i++) {
            PurchaseHistory_POJO sr = new PurchaseHistory_POJO();
            sr.setAmount(lstAmount.get(i));
            sr.setCakeImage(lstCakeImage.get(i));
            sr.setCatName(lstCakeCat.get(i));
            sr.setCakeName(lstCakeName.get(i));
            sr.setOrderNumber(lstOrderNumber.get(i));
            sr.setPurchaseDate(lstPurchaseDate.get(i));
            sr.setTransID(lstTransID.get(i));
            results.add(sr);
        }
        return results;
    }

    /**
     * Passes true to backtoPreviousActivity; the header back button calls the activity's
     * onBackPressed instead.
     */
    public void onBackPressed() {
        com.backtoPreviousActivity(true);
    }
}
