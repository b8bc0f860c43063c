package utils.asynctask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import utils.common_functions.Common_ErrorActivity;
import utils.common_functions.Common_Strings;
import utils.db_functions.Logs_DBAdapter;

/* This class used for calling GET with URL and passing a valid JSON response to the listener.
   Request timings can be stored in the logs database. */
public class Async_Task extends AsyncTask<String, Void, String> {
	Context context;
	/**
	 * Each task delivers to its own listener. The retry task built in Alert is given this one.
	 */
	public DataDownloadListener dataDownloadListener;
	ProgressDialog Loading;
	String hittingType;
	Common_Functions com;
	Async_Task task;
	/**
	 * This task's URL, with spaces encoded once the request is made. Both the retry and the log
	 * row read it.
	 */
	public String httpUrl;
	/**
	 * This task's silent mode, for its progress dialog and its alerts.
	 */
	boolean silent;
	long tempStartTime, tempEndTime;
	Logs_DBAdapter logs_DBAdapter;
	boolean logs_need = false;

	public Async_Task(Context context_, String hittingType_, boolean silent_) {
		context = context_;
		hittingType = hittingType_;
		silent = silent_;
		// Kept so the progress dialog's cancel listener can reach this task.
		task = this; // -- Assign for Canceling While Loading
		com = new Common_Functions(context);
	}

	public void setDataDownloadListener(
			DataDownloadListener dataDownloadListener_) {

		dataDownloadListener = dataDownloadListener_;
	}

	@Override
	protected void onPreExecute() {

		// -- Initialize
		logs_DBAdapter = new Logs_DBAdapter(context);
		tempStartTime = System.currentTimeMillis();

		// -- Progress Dialog
		Loading = new ProgressDialog(context);
		Loading.setMessage(com.getString(R.string.strLoading));
		// With both flags off, the back key and outside touches cannot cancel the dialog, so the
		// cancel listener runs only on a cancel() call in code.
		Loading.setCancelable(false);
		Loading.setCanceledOnTouchOutside(false);
		Loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

				task.cancel(true); // -- Cancel the Current GET Task
				System.out.println("<-- GET TASK CANCELED CLICKED -->");
			}
		});

		// -- Display Progress Dialog
		if (!silent) {

			Loading.show();
		}
	}

	/*********************************************************************************/

	@Override
	protected String doInBackground(String... args) {

		// Failures come back as sentinel strings, not exceptions: "http_Network_problem",
		// "http_failed" or "http_timeout". onPostExecute maps them to alerts.
		httpUrl = args[0]; // -- Kept for the retry, also when the network is down
		if (com.isNetworkAvailable()) {

			if (!isCancelled()) {

				try {

					String httpUrl_ = args[0];
					System.out.println("HTTP GET URL : " + httpUrl_);

					// Only spaces are encoded, e.g. "a b" becomes "a%20b". Any other character is
					// passed through as given.
					String encodedUrl = httpUrl = httpUrl_.replaceAll(" ", "%20");
					System.out.println("Url Connection..task." + httpUrl);
					

					BasicHttpParams httpParameters = new BasicHttpParams();

					// Set the timeout in milliseconds until a connection is
					// established.
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							Common_Strings.timeout);

					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for
					// data.
					HttpConnectionParams.setSoTimeout(httpParameters,
							Common_Strings.timeout);

					// Verify host names
					X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

					HttpClient nHttpClient;

					DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
					SchemeRegistry registry = new SchemeRegistry();
					SSLSocketFactory socketFactory = SSLSocketFactory
							.getSocketFactory();
					socketFactory.setHostnameVerifier(hostnameVerifier);
					registry.register(new Scheme("https", socketFactory, 443));
					SingleClientConnManager mgr = new SingleClientConnManager(
							defaultHttpClient.getParams(), registry);

					nHttpClient = getNewHttpClient();

					// Set verifier
					HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

					HttpGet request = new HttpGet(encodedUrl);
					BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
					try {
						// BasicResponseHandler returns the body for 2xx replies. For status 300
						// and above it throws HttpResponseException, a ClientProtocolException,
						// which ends as "http_failed".
						return nHttpClient.execute(request,
								basicResponseHandler);
					} catch (ConnectTimeoutException e) {
						System.out.println("<-- GET TASK GOT TIME OUT -->");
						e.printStackTrace();
						return "http_timeout";
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					System.out.println("Server Side Error Or URL wrong");
					e.printStackTrace();
				}

				return "http_failed";

			} else {

				System.out.println("<-- GET TASK CANCELED -->");
				return "http_failed";
			}

		} else {

			System.out.println("Network Not Available");
			return "http_Network_problem";
		}
	}

	/*********************************************************************************/

	@Override
	protected void onPostExecute(String serverResponse) {
		
		tempEndTime = System.currentTimeMillis();

		// convert truncates, e.g. 2500 ms gives 2 seconds.
		long diff = tempEndTime - tempStartTime;
		long diffSeconds = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);

		// -- NETWORK TYPE
		String network_type = com.getNetworkType(context);
		System.out.println("Network Type : " + network_type);
		System.out.println("Start Time : " + tempStartTime);
		System.out.println("End   Time : " + tempEndTime);
		System.out.println("Diff  Time : " + diff);
		System.out.println("Diff  Time Secs : " + diffSeconds);

		// A log row is written only when logs_need is true. All four values are stored as strings.
		if (logs_need) {

			logs_DBAdapter.open();
			long inserted = logs_DBAdapter.InsertLog(network_type, httpUrl,
					tempStartTime + "", tempEndTime + "", diff + "", diffSeconds
							+ "");
			logs_DBAdapter.close();
			System.out.println("Row Inserted " + inserted);
		}

		// -- Response Display
		System.out.println("Server GET Response : " + serverResponse);

		// -- Progress Dialog Dismiss
		if (Loading.isShowing()) {
			// A silent task never shows the dialog. dismiss can throw if the activity's window is
			// already gone, so the exception is caught.
			try {
				Loading.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// -- Callback
		if (serverResponse != null) {

			// "-1" opens the error screen with a URL, and "-2" opens it with message content, each
			// given after "__" when the reply carries one, e.g. "-2__Closed for stock-taking."
			if (serverResponse.split("__")[0].equalsIgnoreCase("-1")) {

				System.out.println("Going to Error WEB VIEW");

				// -- Go to Error Activity and redirect this url
				Intent error_intent = new Intent(context,
						Common_ErrorActivity.class);

				if (serverResponse.contains("__")) {

					String response_split[] = serverResponse.split("__");
					error_intent.putExtra("error_url", response_split[1]);

				} else {

					error_intent.putExtra("error_url",
							Common_Strings.ErrorMessageUrl());
				}

				error_intent.putExtra("url", Common_Strings.ErrorMessageUrl());
				com.gotoNextActivity(error_intent, true);

			} else if (serverResponse.split("__")[0].equalsIgnoreCase("-2")) {

				System.out.println("Going to Error ACTIVITY");

				// -- Go to Error Activity with the error content
				Intent error_intent = new Intent(context,
						Common_ErrorActivity.class);

				if (serverResponse.contains("__")) {

					String response_split[] = serverResponse.split("__");
					error_intent.putExtra("error_content", response_split[1]);

				} else {

					error_intent.putExtra("error_content",
							com.getString(R.string.strErrorMessage));
				}

				com.gotoNextActivity(error_intent, true);

			} else if (serverResponse.equalsIgnoreCase("http_failed")
					|| serverResponse.equalsIgnoreCase("http_timeout")) {

				Alert(com.getString(R.string.strAlertMessage_Exception));

			} else if (serverResponse.equalsIgnoreCase("http_Network_problem")) {

				Alert(com.getString(R.string.strAlertMessage_NetProbTryAgain));

			} else {

				// The listener is called only with a body that passes the JSON check. Any other
				// unrecognised body shows the generic error alert.
				if (com.isJSONValid(serverResponse)) {

					System.out.println("Valid JSON : " + serverResponse);
					dataDownloadListener.dataDownloadedSuccessfully(serverResponse);

				} else {

					// -- When Server not giving Proper Response or Change in
					// Server Response
					Alert(com.getString(R.string.strAlertMessage_Exception));
				}
			}

		} else {

			// -- Showing Alert When Response Not Came
			Alert(com.getString(R.string.strAlertMessage_Exception));
		}
	}

	/*********************************************************************************/

	public HttpClient getNewHttpClient() {
		// Registers http on port 80 and https on 443, using a thread-safe pool with HTTP/1.1,
		// UTF-8 and the connect and read timeouts. Any exception falls back to a plain
		// DefaultHttpClient.
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpConnectionParams.setConnectionTimeout(params, Common_Strings.timeout);
			HttpConnectionParams.setSoTimeout(params, Common_Strings.timeout);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);

		} catch (Exception e) {

			return new DefaultHttpClient();
		}
	}

	/*********************************************************************************/

	// -- ALERT WHEN ANY ERROR OCCUR
	public void Alert(String message) {

		// Yes retries the request and No just closes the dialog, except for automatic hits, where
		// No also goes back one screen. In silent mode the dialog is never shown, so a failure
		// ends with no retry.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());

		builder.setMessage(message)
				.setPositiveButton(com.getString(R.string.strAlert_Yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// -- Retry the same request
								Async_Task task = new Async_Task(context,
										hittingType, silent);
								// An AsyncTask can execute only once, so a retry needs a new
								// instance. It reuses this task's URL and listener.
								task.setDataDownloadListener(dataDownloadListener);
								task.execute(httpUrl);
								dialog.dismiss();
							}
						})
				.setNegativeButton(com.getString(R.string.strAlert_No),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (hittingType.equalsIgnoreCase(com
										.getString(R.string.strHitType_Auto))) {

									dialog.dismiss();
									com.backtoPreviousActivity(true);

								} else {

									dialog.dismiss();
								}
							}
						});

		// Create the AlertDialog object
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);

		if (!silent) {

			alert.show();
		}
	}

	/*********************************************************************************/

	public interface DataDownloadListener {

		void dataDownloadedSuccessfully(String result_feed);
	}
}
