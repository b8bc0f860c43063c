/*
 * Sends a form-encoded HTTP POST off the main thread and reduces the outcome to either the
 * response body or one of a few fixed marker strings, which onPostExecute then routes on the UI
 * thread. onPreExecute starts the clock and builds the loading dialog. doInBackground checks the
 * network and the cancel flag, then posts the pairs to the URL. onPostExecute logs the timing,
 * dismisses the dialog, and then chooses between the error screen, a retry Alert and the listener.
 * Each retry is a new instance built by Alert from this task's fields.
 */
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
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

public class Async_Task_Post extends AsyncTask<String, Void, String> {
    Context context;
    /**
     * Compared with the auto hit type string in Alert's No button: a task of that type leaves the
     * screen on No, any other just closes the dialog.
     */
    String hittingType;
    ProgressDialog Loading;
    /**
     * This task's silent mode, read by onPreExecute and Alert.
     */
    boolean silent;
    /**
     * Form fields sent as the request body; a retry reuses the same list.
     */
    List<NameValuePair> valuePairs;
    Common_Functions com;
    /**
     * Self reference so the anonymous cancel listener in onPreExecute can reach this task.
     */
    Async_Task_Post task_Post;
    /**
     * This task's listener; the retry task built in Alert is given it too. It must be set before
     * the task finishes with valid JSON, because onPostExecute calls it with no check.
     */
    public PostDataDownloadListener postDataDownloadListener;
    Logs_DBAdapter logs_DBAdapter;
    /**
     * Timing rows go to the log table only while this is true; it starts false.
     */
    boolean logs_need = false;
    /**
     * This task's URL, space-escaped once the request is made. The log row and the retry in Alert
     * both read it.
     */
    public String httpUrl;
    /**
     * Wall-clock bounds set in onPreExecute and onPostExecute, so the measured time also covers
     * the UI-thread work before and after the request.
     */
    long tempStartTime, tempEndTime;

    /**
     * Only stores its inputs; nothing runs until execute is called with the URL as its first
     * argument.
     */
    public Async_Task_Post(Context context, String hittingType, boolean silent, List<NameValuePair> valuePairs) {
        this.context = context;
        this.hittingType = hittingType;
        this.silent = silent;
        this.valuePairs = valuePairs;
        task_Post = this;
        com = new Common_Functions(context);
    }

    public interface PostDataDownloadListener {
        public void dataDownloadedSuccessfully(String data);
    }

    public void setPostDataDownloadListener(PostDataDownloadListener postDataDownloadListener) {
        this.postDataDownloadListener = postDataDownloadListener;
    }

    @Override
    protected void onPreExecute() {
        // The adapter is created here but opened only in onPostExecute, and only when logging is
        // on.
        logs_DBAdapter = new Logs_DBAdapter(context);
        tempStartTime = System.currentTimeMillis();
        Loading = new ProgressDialog(context);
        Loading.setMessage(com.getString(R.string.strLoading));
        Loading.setCancelable(false);
        Loading.setCanceledOnTouchOutside(false);
        // cancel(true) interrupts the worker, and a cancelled AsyncTask gets onCancelled instead
        // of onPostExecute, so no Alert or listener call follows.
        Loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task_Post.cancel(true);
                System.out.println("<-- POST TASK CANCEL CLICKED -->");
            }
        });
        // A silent task still creates the dialog, so onPostExecute can call isShowing without a
        // null test.
        if (!silent)
            Loading.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        httpUrl = urls[0]; // kept for the retry, also when the network is down
        // Checked first; with no network no request is made and the result is
        // http_Network_problem.
        if (com.isNetworkAvailable()) {
            // A task cancelled before this point returns http_failed without posting.
            if (!isCancelled()) {
                try {
                    String url = urls[0];
                    System.out.println("HTTP POST URL : " + url);
                    // Only spaces are escaped, so a path ending in "red chili" becomes
                    // "red%20chili" while other characters pass through as they are.
                    httpUrl = url.replaceAll(" ", "%20");
                    System.out.println("Url Connection.post.." + httpUrl);
                    BasicHttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, Common_Strings.timeout);
                    HttpConnectionParams.setSoTimeout(params, Common_Strings.timeout);
                    X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    DefaultHttpClient client = new DefaultHttpClient();
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier(hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    new SingleClientConnManager(client.getParams(), registry);
                    HttpClient httpClient = getNewHttpClient();
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                    HttpPost postRequest = new HttpPost(httpUrl);
                    // BasicResponseHandler returns the body for a 2xx reply and throws
                    // HttpResponseException, a ClientProtocolException, for a status of 300 or
                    // more, which ends as http_failed.
                    BasicResponseHandler responseHandler = new BasicResponseHandler();
                    // Encodes the pairs as name=value joined by &, so id=5 and q=a b give
                    // id=5&q=a+b; an encoding failure is an IOException and yields http_failed.
                    postRequest.setEntity(new UrlEncodedFormEntity(valuePairs));
                    try {
                        return httpClient.execute(postRequest, responseHandler);
                    } catch (ConnectTimeoutException e) {
                        System.out.println("<-- POST TASK GOT TIME OUT -->");
                        e.printStackTrace();
                        return "http_timeout";
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    return "http_failed";
                } catch (IOException e) {
                    System.out.println("Server Side Error Or URL wrong");
                    e.printStackTrace();
                    return "http_failed";
                }
            } else {
                System.out.println("<-- POST TASK CANCELED -->");
                return "http_failed";
            }
        } else {
            System.out.println("Network Not Available");
            return "http_Network_problem";
        }
    }

    @Override
    protected void onPostExecute(String jsonData) {
        tempEndTime = System.currentTimeMillis();
        long diff = tempEndTime - tempStartTime;
        // The conversion truncates, so 2999 ms is logged as 2 seconds and anything under 1000 ms
        // as 0.
        long diffSec = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);
        String networkType = com.getNetworkType(context);
        System.out.println("Network Type : " + networkType);
        System.out.println("Start Time : " + tempStartTime);
        System.out.println("End   Time : " + tempEndTime);
        System.out.println("Diff  Time : " + diff);
        System.out.println("Diff  Time Secs : " + diffSec);
        if (logs_need) {
            logs_DBAdapter.open();
            // All four numbers are stored as decimal strings, e.g. a diff of 2999 and a diffSec of
            // 2.
            long logId = logs_DBAdapter.InsertLog(networkType, httpUrl, tempStartTime + "", tempEndTime + "", diff + "", diffSec + "");
            logs_DBAdapter.close();
            System.out.println("Row Inserted " + logId);
        }
        System.out.println("Server POST Response : " + jsonData);
        // The dialog is dismissed before any branch, so the error screen, the Alert and the
        // listener never run under it. Dismissing can throw once the owning window is gone, so
        // that exception is only printed.
        if (Loading.isShowing()) {
            try {
                Loading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jsonData != null) {
            // "-1" and "-2" are server error codes that open the error screen, alone or followed
            // by "__" and the page's URL or the message
            if (jsonData.split("__")[0].equalsIgnoreCase("-1")) {
                System.out.println("Going to Error WEB VIEW");
                Intent iError = new Intent(context, Common_ErrorActivity.class);
                // Only the text between the first and a second "__" is taken, so "-2__Session
                // expired" gives "Session expired" and "-2__a__b" gives "a".
                if (jsonData.contains("__")) {
                    iError.putExtra("error_url", jsonData.split("__")[1]);
                } else {
                    iError.putExtra("error_url", Common_Strings.ErrorMessageUrl());
                }
                // The url extra always holds the default error page, next to error_url.
                iError.putExtra("url", Common_Strings.ErrorMessageUrl());
                com.gotoNextActivity(iError, true);
            } else if (jsonData.split("__")[0].equalsIgnoreCase("-2")) {
                System.out.println("Going to Error ACTIVITY");
                Intent iError = new Intent(context, Common_ErrorActivity.class);
                if (jsonData.contains("__")) {
                    iError.putExtra("error_content", jsonData.split("__")[1]);
                } else {
                    iError.putExtra("error_content", com.getString(R.string.strErrorMessage));
                }
                com.gotoNextActivity(iError, true);
            } else if (jsonData.equalsIgnoreCase("http_failed") || jsonData.equalsIgnoreCase("http_timeout")) {
                Alert(com.getString(R.string.strAlertMessage_Exception));
            } else if (jsonData.equalsIgnoreCase("http_Network_problem")) {
                Alert(com.getString(R.string.strAlertMessage_NetProbTryAgain));
            } else {
                // Any other body must parse as JSON to reach the listener; a non-JSON body, such
                // as an HTML error page, gets the generic Alert.
                if (com.isJSONValid(jsonData)) {
                    System.out.println("Valid JSON : " + jsonData);
                    postDataDownloadListener.dataDownloadedSuccessfully(jsonData);
                } else {
                    Alert(com.getString(R.string.strAlertMessage_Exception));
                }
            }
        } else {
            // Null arrives when the reply had no body, because BasicResponseHandler returns null
            // for a missing entity.
            Alert(com.getString(R.string.strAlertMessage_Exception));
        }
    }

    /**
     * Builds a new connection pool on every call, for HTTP/1.1 with UTF-8 content charset and the
     * connect and read timeouts. If setup throws, it falls back to a plain DefaultHttpClient.
     */
    public HttpClient getNewHttpClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpConnectionParams.setConnectionTimeout(params, Common_Strings.timeout);
            HttpConnectionParams.setSoTimeout(params, Common_Strings.timeout);
            SchemeRegistry registry = new SchemeRegistry();
            // Both http on 80 and https on 443 are registered, so the scheme of the URL picks the
            // socket factory.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // The fallback uses DefaultHttpClient's own defaults, so the timeouts set above do not
            // apply to it.
            return new DefaultHttpClient();
        }
    }

    /**
     * Yes retries with a new task, since an AsyncTask runs only once. The retry reuses the same
     * pairs, listener and silent mode and this task's httpUrl, which doInBackground escapes if
     * it was not yet. No leaves the screen only for the auto hit type. A silent task builds this
     * dialog but never shows it, so no retry is offered.
     */
    public void Alert(String alertMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(com.getAlertTitle());
        builder.setMessage(alertMsg)
                .setPositiveButton(com.getString(R.string.strAlert_Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Async_Task_Post retry = new Async_Task_Post(context, hittingType, silent, valuePairs);
                        retry.setPostDataDownloadListener(postDataDownloadListener);
                        // Passing an already escaped URL changes nothing, since %20 contains no
                        // space to replace.
                        retry.execute(httpUrl);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(com.getString(R.string.strAlert_No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The hit type is compared case-insensitively with the auto string from
                        // resources.
                        if (hittingType.equalsIgnoreCase(com.getString(R.string.strHitType_Auto))) {
                            dialog.dismiss();
                            com.backtoPreviousActivity(true);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        // Cancel is turned off so the user has to pick Yes or No; back or a touch outside does
        // nothing.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        if (!silent)
            alert.show();
    }
}
