package utils.asynctask;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import utils.common_functions.Common_ErrorActivity;
import utils.common_functions.Common_Strings;
import utils.db_functions.Logs_DBAdapter;

/* This class downloads the database file from a URL with a progress dialog
   and stores it in the app's database directory */
public class Async_Task_Downloading extends AsyncTask<String, String, String> {
	Context context;
	/**
	 * Each download delivers to its own listener. The retry built in Alert is given this one.
	 */
	public DownloadListener downloadListener;
	ProgressDialog progressDialog;
	String hittingType;
	Common_Functions com;
	/**
	 * Stores this download's URL before spaces are encoded. A retry passes it back through
	 * doInBackground, which encodes it again.
	 */
	public String httpUrl;
	Logs_DBAdapter logs_DBAdapter;
	boolean logs_need = false;

	long tempStartTime, tempEndTime;

	public Async_Task_Downloading(Context context_, String hittingType_) {
		context = context_;
		hittingType = hittingType_;
		com = new Common_Functions(context);
	}

	public void setDownloadListener(DownloadListener downloadListener_) {

		downloadListener = downloadListener_;
	}

	@Override
	protected void onPreExecute() {

		// -- Intialize
		logs_DBAdapter = new Logs_DBAdapter(context);
		tempStartTime = System.currentTimeMillis();

		// -- Execute
		super.onPreExecute();

		// The horizontal bar runs from 0 to 100 and is driven by the percentages from
		// onProgressUpdate.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(com.getString(R.string.strLoading));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.show();
	}

	@SuppressLint("SdCardPath")
	@Override
	protected String doInBackground(String... args) {

		httpUrl = args[0]; // -- Kept for the retry, also when the network is down
		if (com.isNetworkAvailable()) {

			try {

				String httpUrl_ = args[0];
				System.out.println("HTTP DOWNLOAD URL : " + httpUrl_);

				String encodedUrl = httpUrl_.replaceAll(" ", "%20");

				// The length and the data are read from this connection, within the timeouts.
				URL url = new URL(encodedUrl);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(Common_Strings.timeout);
				connection.setReadTimeout(Common_Strings.timeout);
				connection.connect();

				System.out.println("Url Connection..downloading."
						+ url.toString());
				
				// getting file length
				int lengthOfFile = connection.getContentLength();
				
		
				// input stream to read file - with 8k buffer
				 InputStream input = new BufferedInputStream(connection.getInputStream());

				// Output stream to write file
				File dir = null;
				// Uses external storage when available, otherwise the app's files directory. The
				// directory name is appended as plain text, so it needs its own leading separator.
				if (Common_Functions.externalMemoryAvailable()) {

					dir = Environment.getExternalStorageDirectory();
					
				}
				 else {
					
					dir = context.getFilesDir();
					
				}
				File dbDir = new File(dir + Common_Strings.DIRECTORY_NAME);

				if (!dbDir.exists()) {
					System.out.println("DB PATH CREATION");
					dbDir.mkdirs();
					
				}
				 // The download goes to a temporary file, which replaces the database only once it
				 // is complete, so a broken download leaves the old database as it was.
				 String fileName = Common_Strings.DB_NAME + ".part";

				 // Deletes any temporary file that a broken download left first.
				 if(new File(dbDir, fileName).exists()) {
					 
					 System.out.println("DELETING FILE...");
					 new File(dbDir, fileName).delete();
				 }
				
				File dbFile = new File(dbDir, fileName);

				OutputStream output = new FileOutputStream(dbFile);

				byte data[] = new byte[1024];

				long total = 0;
				int count;

				// Reads in 1 KB chunks. Progress is total*100/length, computed as a long, e.g. 512
				// of 2048 gives 25. If the server sends no length, getContentLength returns -1 and
				// the value goes negative. A length of zero throws ArithmeticException, which ends
				// as "http_failed".
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress(""
							+ (int) ((total * 100) / lengthOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

				return dbFile.renameTo(new File(dbDir, Common_Strings.DB_NAME)) ? "http_success" : "http_failed";

			} catch (Exception e) {
				// Any exception, including a storage or write error, is reported as "http_failed".
				e.printStackTrace();
				return "http_failed";
			}
		} else {

			System.out.println("Net work Not Available");
			return "http_Network_problem";
		}
	}

	/**
	 * Updating progress bar
	 * */
	protected void onProgressUpdate(String... progress) {
		// setting progress percentage
		System.out.println(""+progress[0]);
		// Parses the percentage string published from doInBackground.
		progressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(String serverResponse) {

		tempEndTime = System.currentTimeMillis();

		long diff = tempEndTime - tempStartTime;
		long diffSeconds = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);

		// -- NETWORK TYPE
		String network_type = com.getNetworkType(context);
		System.out.println("Network Type : " + network_type);
		System.out.println("Start Time : " + tempStartTime);
		System.out.println("End   Time : " + tempEndTime);
		System.out.println("Diff  Time : " + diff);
		System.out.println("Diff  Time Secs : " + diffSeconds);

		if (logs_need) {

			logs_DBAdapter.open();
			long inserted = logs_DBAdapter.InsertLog(network_type, httpUrl,
					tempStartTime + "", tempEndTime + "", diff + "", diffSeconds
							+ "");
			logs_DBAdapter.close();
			System.out.println("Row Inserted " + inserted);
		}

		// -- Progress Dialog Dismiss
		
		progressDialog.dismiss();

		// -- Callback
		if (serverResponse != null) {

			if (serverResponse.equalsIgnoreCase("-1")) {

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

			} else if (serverResponse.equalsIgnoreCase("-2")) {

				System.out.println("Going to Error ACTIVITY");

				// -- Go to Error Activity with the error content
				Intent error_intent = new Intent(context,
						Common_ErrorActivity.class);

				if (serverResponse.contains("__")) {

					String response_split[] = serverResponse.split("__");
					error_intent.putExtra("error_content", response_split);

				} else {

					error_intent.putExtra("error_content",
							com.getString(R.string.strErrorMessage));
				}

				com.gotoNextActivity(error_intent, true);

			}else if (serverResponse.equalsIgnoreCase("http_failed")) {
				Alert(com.getString(R.string.strAlertMessage_Exception));

			} 
			else if (serverResponse.equalsIgnoreCase("http_Network_problem"))
			{

				Alert(com.getString(R.string.strAlertMessage_NetProbTryAgain));

			} else {
				// Any other result, which on success is "http_success", goes to the listener with
				// no JSON check.
				downloadListener.dataDownloadedSuccessfully(serverResponse);
			}
		} else {

			Alert(com.getString(R.string.strAlertMessage_Exception));
		}
	}

	/*********************************************************************************/

	// -- ALERT WHEN ANY ERROR OCCUR
	public void Alert(String message) {

		// Unlike Async_Task, this alert is always shown. Yes starts a new download of the same
		// URL.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());

		builder.setMessage(message)
				.setPositiveButton(com.getString(R.string.strAlert_Yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// -- Retry the same download
								Async_Task_Downloading task = new Async_Task_Downloading(
										context, hittingType);
								task.setDownloadListener(downloadListener);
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
		alert.show();
	}

	/*********************************************************************************/

	public interface DownloadListener {

		void dataDownloadedSuccessfully(String result_feed);
	}
}
