/*
 * Shows an error screen whose content depends on the network state and on the extras in the
 * starting intent. When the network is available, an "error_url" extra is loaded in a full-screen
 * WebView with a spinner. Otherwise an "error_content" extra or a default resource string is shown
 * as plain text; when offline, a network-problem string is shown instead. Both layouts are built
 * in code rather than inflated. The webView field stays null unless the WebView layout was built,
 * and onBackPressed relies on that to choose between browsing back and leaving the screen.
 */
package utils.common_functions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.R;

@SuppressLint("SetJavaScriptEnabled")
public class Common_ErrorActivity extends Activity {

    Bundle bundle;
    RelativeLayout relativeLayout;
    TextView textView;
    Context context;
    String message;
    Common_Functions commonFunctions;
    /**
     * Null unless webView(String) ran; onBackPressed tests this to tell the two layouts apart.
     */
    WebView webView = null;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which both layout builders call; requesting a window
        // feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        commonFunctions = new Common_Functions(context);
        // An empty Bundle stands in for missing extras so the containsKey checks below need no
        // null test.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Offline, the extras are ignored entirely and only the network-problem string is shown.
        if (commonFunctions.isNetworkAvailable()) {
            // When both extras are present, error_url wins and error_content is never read.
            if (bundle.containsKey("error_url")) {
                message = bundle.getString("error_url");
                webView(message);
            } else if (bundle.containsKey("error_content")) {
                message = bundle.getString("error_content");
                normalView(message);
            } else {
                message = commonFunctions
                        .getString(R.string.strErrorMessage);
                normalView(message);
            }
        } else {
            message = commonFunctions
                    .getString(R.string.strAlertMessage_NetProb);
            normalView(message);
        }

    }

    public void normalView(String message) {
        relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(rl_lp);
        textView = new TextView(context);
        RelativeLayout.LayoutParams tv_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv_lp.addRule(RelativeLayout.END_OF);
        textView.setLayoutParams(tv_lp);
        // Shows the stored message field rather than the argument
        textView.setText(this.message);
        relativeLayout.addView(textView);
        setContentView(relativeLayout);
    }

    /**
     * Builds a full-screen WebView with a ProgressBar laid over it. Links stay inside this view,
     * and the bar is hidden after a page finishes loading.
     */
    public void webView(String url) {
        relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(rl_lp);

        webView = new WebView(context);
        webView.setLayoutParams(rl_lp);

        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams pb_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pb_lp.addRule(RelativeLayout.END_OF);
        progressBar.setLayoutParams(pb_lp);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The load starts before the client is attached; the zoom setting and client still apply,
        // since they are set on the same thread before it returns.
        webView.loadUrl(url);
        settings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloading the link in this view and returning true keeps every followed link
                // inside the screen.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Nothing sets the bar visible again, so it shows only until the first page
                // finishes.
                progressBar.setVisibility(View.GONE);

            }
        });
        relativeLayout.addView(webView);
        // Added after the WebView so it draws on top of it.
        relativeLayout.addView(progressBar);
        setContentView(relativeLayout);
    }

    /**
     * With a WebView, back steps through its history first. Only when there is no history left, or
     * in the text layout, does back call backtoPreviousActivity(true).
     */
    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack())
                webView.goBack();
            else
                commonFunctions.backtoPreviousActivity(true);
        } else
            commonFunctions.backtoPreviousActivity(true);
    }

}
