/*
 * Shows a full-screen dialog with the details and QR image of one loyalty redemption and, while it
 * is pending, runs a one-hour countdown on it. showRedeemItem fills the dialog and picks a state
 * from the status string and the shared "redeem under process" preference. Only the pending case
 * calls setTimer, which works out the remaining time from the redemption date and passes it to
 * startTimer through two long fields. When the hour is used up, either when the dialog opens or
 * when the countdown ends, the preference is cleared and the record keyed by the QR string is
 * marked expired in the database.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.PinProgressButton;
import in.zing.secretrecipe.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;

@SuppressLint("SimpleDateFormat")
public class Loyalty_Redeem_Process {

	/**
	 * Static, so it always refers to the dialog opened last by any instance. The close listener
	 * dismisses whichever dialog that is.
	 */
	public static Dialog dialog;
	Context context;
	Common_Functions com;
	Common_Preferences srp;
	DBAdapter db;
	public CountDownTimer countDownTimer;

	public Loyalty_Redeem_Process(Context con) {
		context = con;
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		db = new DBAdapter(context);
	}

	/**
	 * quantity must parse as an integer, or the total line throws NumberFormatException after the
	 * state has been applied and before the dialog is shown. For the pending case, date must match
	 * the yyyy/MM/dd HH:mm:ss pattern that setTimer parses.
	 */
	public void showRedeemItem(String quantity, String status, String refID,
			String date, final String qrString) {
		dialog = new Dialog(context, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loyalty_redeem_ongoingprocess);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		PinProgressButton pinProgress = (PinProgressButton) dialog
				.findViewById(R.id.pin_progress);

		final TextView txtRedDate = (TextView) dialog
				.findViewById(R.id.txt_RedeemProcessDate);
		final TextView txtRedTimer = (TextView) dialog
				.findViewById(R.id.txt_RedeemProcessTimer);
		final TextView txtRedName = (TextView) dialog
				.findViewById(R.id.txt_RedeemProcessName);
		final TextView txtRedQuantity = (TextView) dialog
				.findViewById(R.id.txt_RedeemProcessQty);
		final TextView txtRedTotal = (TextView) dialog
				.findViewById(R.id.txt_RedeemProcessTotal);
		final TextView txtRedStatus = (TextView) dialog
				.findViewById(R.id.txt_RedeemProcessStatus);
		final TextView txtRedRefID = (TextView) dialog
				.findViewById(R.id.txt_RedeemProcessRefId);
		ImageView imgRedQRCode = (ImageView) dialog
				.findViewById(R.id.img_RedeemProcessQRCode);

		imgRedQRCode.setImageBitmap(com.getQRImageFromString(qrString));

		txtRedRefID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showRefID("Reference ID", txtRedRefID.getText().toString());
			}
		});

		// Status "2" counts as pending only while the preference says a redemption is in process.
		// With the flag off, "2" and "3" both show as expired and the record is marked expired.
		// Status "1" hides the counter and shows redeemed in red. Any other status leaves the
		// status views as laid out.
		if (srp.isRedeemUnderProcess() && status.equals("2")) {
			txtRedStatus.setText(com.getString(R.string.strLoyalty_Pending));
			setTimer(txtRedTimer, date, txtRedStatus, qrString, pinProgress);
		} else if (status.equals("2") || status.equals("3")) {
			pinProgress.setProgress(100);
			txtRedTimer.setText(com.getString(R.string.strLoyalty_Expired));
			txtRedStatus.setText(com.getString(R.string.strLoyalty_Expired));
			db.open();
			db.makeRedeemStatusExpired(qrString);
			db.close();
		} else if (status.equals("1")) {
			dialog.findViewById(R.id.layCounter).setVisibility(View.GONE);
			txtRedStatus.setText(com.getString(R.string.strLoyalty_Redeemed));
			txtRedStatus.setTextColor(Color.RED);
		}

		// The total is quantity times 5, e.g. quantity "3" gives the currency string followed by "
		// 15".
		txtRedName.setText(com.getString(R.string.strCurrency) + " 5");
		txtRedTotal.setText(com.getString(R.string.strCurrency) + " "
				+ (Integer.parseInt(quantity) * 5));
		txtRedQuantity.setText(quantity);
		txtRedRefID.setText(refID);
		txtRedDate.setText(date);

		dialog.findViewById(R.id.btn_RedeemProcessClose).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void showRefID(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message)
				.setPositiveButton(com.getString(R.string.strAlert_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * setTimer fills these and startTimer reads them, so setTimer has to run first for the
	 * countdown to get its length.
	 */
	private long totalTimeCountInMilliseconds;
	private long timeBlinkInMilliseconds;
	private boolean blink;

	public void setTimer(TextView textView, String date, TextView txtStatus,
			String qrString, PinProgressButton pinProgress) {

		try {

			Date oldDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.parse(date);
			Date currentDate = new Date();
			currentDate.setTime(System.currentTimeMillis());

			// Counts whole minutes elapsed from the redemption date to now. Any value up to 60
			// still counts as running.
			int min = com.minutesBetween(oldDate, currentDate);

			if (min <= 60) {
				srp.writeRedeemUnderProcess(true);
				// The remaining time is the hour minus the elapsed minutes. For example, min = 20
				// gives 3,600,000 − 1,200,000 = 2,400,000 ms (40 minutes), and min = 60 gives 0,
				// so the timer finishes at once.
				totalTimeCountInMilliseconds = 60 * 60 * 1000 - min * 60 * 1000L;
				timeBlinkInMilliseconds = 30 * 1000;

				startTimer(textView, txtStatus, qrString, pinProgress);
			} else {
				srp.writeRedeemUnderProcess(false);
				textView.setText("Expired");
				txtStatus.setText("Expired");
				pinProgress.setProgress(100);
				db.open();
				db.makeRedeemStatusExpired(qrString);
				db.close();
			}

		} catch (Exception e) {
			// A date that fails to parse is only logged. The caller's pending status stays and the
			// timer text is never set.
			e.printStackTrace();
		}
	}

	public void startTimer(final TextView txtRedTimer,
			final TextView txtStatus, final String qrString,
			final PinProgressButton pinProgress) {

		// Ticks once per second. Each tick redraws the time text and sets the progress from the
		// whole minutes left.
		countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds,
				1000) {

			@Override
			public void onTick(long leftTimeInMilliseconds) {
				long seconds = leftTimeInMilliseconds / 1000;
				int minutes = ((int) seconds / 60);

				// Progress rises as time runs out, in steps of about three minutes. For example,
				// 40 minutes left falls in the 39–42 band and gives 30, and two minutes or less
				// gives 98. onFinish sets the full 100.
				if(minutes<=2)
					pinProgress.setProgress(98);
				else if(minutes>2&&minutes<=6)
					pinProgress.setProgress(95);
				else if(minutes>6&&minutes<=9)
					pinProgress.setProgress(90);
				else if(minutes>9&&minutes<=12)
					pinProgress.setProgress(80);
				else if(minutes>12&&minutes<=15)
					pinProgress.setProgress(75);
				else if(minutes>15&&minutes<=18)
					pinProgress.setProgress(70);
				else if(minutes>18&&minutes<=21)
					pinProgress.setProgress(65);
				else if(minutes>21&&minutes<=24)
					pinProgress.setProgress(60);
				else if(minutes>24&&minutes<=27)
					pinProgress.setProgress(55);
				else if(minutes>27&&minutes<=30)
					pinProgress.setProgress(50);
				else if(minutes>30&&minutes<=33)
					pinProgress.setProgress(45);
				else if(minutes>33&&minutes<=36)
					pinProgress.setProgress(40);
				else if(minutes>36&&minutes<=39)
					pinProgress.setProgress(35);
				else if(minutes>39&&minutes<=42)
					pinProgress.setProgress(30);
				else if(minutes>42&&minutes<=45)
					pinProgress.setProgress(25);
				else if(minutes>45&&minutes<=48)
					pinProgress.setProgress(20);
				else if(minutes>48&&minutes<=52)
					pinProgress.setProgress(15);
				else if(minutes>52&&minutes<=55)
					pinProgress.setProgress(10);
				else if(minutes>55&&minutes<=60)
					pinProgress.setProgress(5);
				
				// Keeps only the seconds within the current minute. For example, 125 s left
				// becomes minutes 2 and seconds 5, shown as "02:05".
				seconds = seconds % 60;
				// Once fewer than 30 seconds remain, each tick reapplies the blink style and flips
				// the blink field.
				if (leftTimeInMilliseconds < timeBlinkInMilliseconds) {
					txtRedTimer.setTextAppearance(context, R.style.blinkText);
					blink = !blink;
				}
				txtRedTimer.setText(String.format("%02d", minutes) + ":"
						+ String.format("%02d", seconds));
			}

			@Override
			public void onFinish() {
				// Runs when the countdown reaches zero and repeats the expiry handling of
				// setTimer's over-an-hour branch, but takes the texts from string resources.
				txtRedTimer.setText(com.getString(R.string.strLoyalty_Expired));
				txtStatus.setText(com.getString(R.string.strLoyalty_Expired));
				srp.writeRedeemUnderProcess(false);
				pinProgress.setProgress(100);
				db.open();
				db.makeRedeemStatusExpired(qrString);
				db.close();
			}
		}.start();

	}

}
