/*
 * Shows the terms-and-conditions page: when the view is built it reads an HTML string stored under
 * "terms_condition" from the local database through StaticDBFunctions and renders it in a WebView
 * with JavaScript turned on. It also sets shared header and footer state on LandingPage_Activity:
 * it dismisses the loading dialog, marks footer item 5 and shows the header back image, which it
 * wires to the activity's back navigation.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import utils.db_functions.StaticDBFunctions;

public class Terms_Condition_fragment extends Fragment{

    View view;
    WebView webView;
    public static StaticDBFunctions sdb;
    String webData;
    Context context;
    FragmentManager fragmentManager;
    Terms_Condition_fragment thisfragment;
    Common_Functions com;

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.terms_condition_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.web_terms_condition);
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        thisfragment = this;
        com = new Common_Functions(context);
        // sdb is static, so each new view creation replaces the instance that any other code
        // reaches through this class.
        sdb = new StaticDBFunctions(context);

        LandingPage_Activity.Loading.dismiss();

        LandingPage_Activity.changingFooterImage(5);
        LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);

        //loading web-Data from DB
        sdb.open();
        // The database is opened before getContent and closed only after the column has been read,
        // because the cursor is read in between; the cursor is closed before the database for the
        // same reason.
        Cursor res=sdb.getContent("terms_condition");
        webData = res.getString(res.getColumnIndex("terms_condition"));
        res.close();
        sdb.close();

        Log.d("terms_condition_Data",webData);
        // The HTML string is passed as UTF-8 text, so "#", "%" and non-ASCII letters show as written.
        webView.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);

        LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
        // The listener goes on the activity's shared header image, so it replaces any listener an
        // earlier screen set and stays until another one is set.
        LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            getActivity().onBackPressed();
            }
        });

        return view;
    }
}
