package in.zing.secretrecipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the page of extra "url" under the title of extra "head" (a receipt, or the thank-you page
 * after a redemption). Back steps through the page history first; then, when
 * "shouldGotoMemberPage" is true (opened from a push), it goes to LandingPage_Activity, otherwise
 * it just closes.
 */
public class WebView_Activity1 extends Activity {

	Context context;
	Common_Functions com;
	WebView web;
	ProgressBar Pbar;
	boolean shouldGotoMemberPage;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_activity);
		context = this;
		com = new Common_Functions(context);

		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		web = (WebView) findViewById(R.id.webView1);
		Pbar = (ProgressBar) findViewById(R.id.progressBar1);

		String url = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			txtHeader.setText(extras.getString("head"));
			shouldGotoMemberPage = extras.getBoolean("shouldGotoMemberPage", false);
		}

		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links stay inside this WebView.
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Pbar.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Pbar.setVisibility(View.GONE);
			}
		});

		if (url != null && url.length() != 0) {
			web.loadUrl(url);
		} else {
			Pbar.setVisibility(View.GONE);
			com.showErrorDialog("There is no page to show!");
		}
	}

	@Override
	public void onBackPressed() {
		if (web.canGoBack()) {
			web.goBack();
		} else if (shouldGotoMemberPage) {
			Intent intent = new Intent(getApplicationContext(), LandingPage_Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			com.gotoNextActivity(intent, true);
		} else {
			com.backtoPreviousActivity(true);
		}
	}
}
