/*
 * Displays a heading and a web page in a WebView, both taken from the webView_Heading and
 * webView_Url arguments. JavaScript and built-in zoom are enabled, and every link opens inside the
 * same WebView. The first page to finish loading is recorded in firstLoadedUrl. onBackPressed uses
 * it to step back through WebView history until that page is current, then leaves through
 * Common_Functions.backtoPreviousActivity.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

@SuppressLint("SetJavaScriptEnabled")
public class Branch_ShopDirection_Fragment extends Fragment {
	 View view;
	 Context context;
	 WebView web ;
	 Bundle bundle;
	 Common_Functions com;
	 FragmentManager fragmentManager;
	 Branch_ShopDirection_Fragment thisFragment;
	 
	 
	 
	 /**
	  * firstPageFlag moves from 0 to 1 once, so firstLoadedUrl keeps the URL of the first page to
	  * finish loading. After a redirect that can differ from the requested URL.
	  */
	 String firstLoadedUrl;
	    int firstPageFlag=0;
	 
	 static String strHeading;
	 ProgressBar Pbar; 
	 public Branch_ShopDirection_Fragment() {
	 }
	
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    }
	
	  @SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.webview_activity, container,false);
	     
		    context = getActivity();
		    fragmentManager = getActivity().getSupportFragmentManager();
	        com=new Common_Functions(context);
	        thisFragment = this;
	        
	        LandingPage_Activity.Loading.dismiss();
	        LandingPage_Activity.changingFooterImage(4);
	        
	        TextView txtHeader = (TextView)view.findViewById(R.id.txtHeader);
	        
	        Bundle arguments = this.getArguments();
	        
	        // Both keys are read from getArguments(), so the fragment must be created with
	        // arguments that set them.
	        String heading=arguments.getString("webView_Heading");
	        String Url=arguments.getString("webView_Url");
	        
	        txtHeader.setText(heading);
	        
	        web = (WebView)view.findViewById(R.id.webView1);
	        Pbar=(ProgressBar)view.findViewById(R.id.progressBar1);
	        
	        web.getSettings().setJavaScriptEnabled(true);
	        web.loadUrl(Url);
	        web.getSettings().setBuiltInZoomControls(true);
	        
	        web.setWebViewClient(new WebViewClient()
	        {
	            //Over riding version of shouldOverrideUrlLoading(WebView view, String url)
	            public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {
	            //Overriding the default process and loading the given URL into WebView itself
	                view.loadUrl(url);
	                // Returning true marks the URL as handled by the app. Because it was loaded
	                // into this same view, links never leave for an external browser.
	                return true;
	            }  
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            	super.onPageStarted(view, url, favicon);
	            }
	            public void onPageFinished(WebView view, String url) {
	            	super.onPageFinished(view,url);
	            	if(firstPageFlag==0)
	 	            {
	 	                firstPageFlag=1;
	 	                firstLoadedUrl=url;
	 	                System.out.println("First Loaded Url : "+firstLoadedUrl);
	 	            }
	                // Runs for every finished page. Nothing here shows the bar again, so it stays
	                // hidden after the first load.
	                Pbar.setVisibility(View.GONE);
	            }
	        });
	      
		return view;
	}

	public void onBackPressed() {
		// With no history, or when the current page equals the first loaded page (ignoring case),
		// the screen is left; otherwise the WebView goes back one page. For example, after
		// following two links, two back presses return to the first page and a third leaves the
		// screen.
		if(web.canGoBack())
        {
            String CurrentHistoryUrl=web.getUrl();
            System.out.println("Back Clicked Url : "+CurrentHistoryUrl);

            if(CurrentHistoryUrl.equalsIgnoreCase(firstLoadedUrl))
            {
            	com.backtoPreviousActivity(true);
            }
            else
            {
            	web.goBack();
            }
        }
        else
        {
        	com.backtoPreviousActivity(true);
        }
		
	}
}
