/*
 * Shows a QR code image and its key text, taken from the fragment arguments, and pops a success
 * dialog whenever a local broadcast on the "chatupdater" action arrives while the screen is
 * resumed. onCreateView reads the arguments, draws the code, wires the header back button and
 * registers notificationBroadcast. onResume registers mReceiver and onPause unregisters it, while
 * onDestroyView drops notificationBroadcast. The view, context, fragment manager, codes and latest
 * dialog are static, so every instance shares them, holding whatever the last onCreateView or
 * broadcast set. Leaving by the back button or a dialog's OK replaces this screen through
 * LandingPage_Activity.
 */
package in.zing.secretrecipe.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

public class QrScanner_Fragment extends Fragment {

	static View view;
	static Context context;
	ScrollView scrollView;
	TextView textQrCode;
	TextView txtqrstr;
	ImageView imageQrCode;
	Common_Functions com;
	Context context_add;
	static FragmentManager fragmentManager;
	static String QRCodeADDLongString = null;
	static String QRCodeDeductLongString = null;
	static String QRAddKey, QRDeductKey;
	NotificationBroadcast notificationBroadcast;
	static Dialog notificationDialog;
	static final String ACTION = "chatupdater";

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.qr_scanner_fragment, container, false);
		context = getActivity();
		context_add = context;
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(this.context);

		textQrCode = (TextView) view.findViewById(R.id.text_qrcode);
		imageQrCode = (ImageView) view.findViewById(R.id.img_QRCode);
		txtqrstr = (TextView) view.findViewById(R.id.textViewqrstr);
		scrollView=(ScrollView) view.findViewById(R.id.scoll);

		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(4);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
		// getArguments() must not be null, so the fragment has to be created with a Bundle; any of
		// the four keys may be missing and then reads as null.
		QRCodeADDLongString = getArguments().getString("QRCodeADD");
		QRCodeDeductLongString = getArguments().getString("QRCodeDeduct");
		QRAddKey = getArguments().getString("QRADDKey");
		QRDeductKey = getArguments().getString("QRDeductKey");

		if (QRCodeADDLongString != null) {
			imageQrCode.setImageBitmap(com.getQRImageFromString(QRCodeADDLongString));
		}

		// Checked after the add code, so when both codes are given the deduct code's image is the
		// one left on screen; the key text below follows the same order.
		if (QRCodeDeductLongString != null) {
			imageQrCode.setImageBitmap(com.getQRImageFromString(QRCodeDeductLongString));
		}

		if (QRAddKey != null) {
			textQrCode.setText(QRAddKey);
		}
		if (QRDeductKey != null) {
			textQrCode.setText(QRDeductKey);
		}
		
		scrollView.bringToFront();
		txtqrstr.bringToFront();

		LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
				// Both checks run: with both codes present, the wallet screen replaces the reload
				// screen straight away, and with neither nothing happens but mReceiver is still
				// unregistered.
				if (QRCodeADDLongString != null) {
					LandingPage_Activity.Changing_Fragment(fragmentManager, new Wallet_Reload_Fragment());
				}
				if (QRCodeDeductLongString != null) {
					LandingPage_Activity.Changing_Fragment(fragmentManager,new WalletFragment());
				}
			}
		});
		
		// updating broadcast for Chat and wallet.
		notificationBroadcast = new NotificationBroadcast();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationBroadcast, new IntentFilter(ACTION));

		return view;
	}

	@Override
	public void onPause() {
		System.out.println("On pause..");
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		if (notificationDialog != null) {
			notificationDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("On Resume..");
		// Paired with the unregister in onPause, so the dialog can only be triggered while this
		// fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter(ACTION));
	}

	@Override
	public void onDestroyView() {
		// The logging receiver registered with the view goes with it.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationBroadcast);
		super.onDestroyView();
	}

	/**
	 * Receiver that shows the wallet notification dialog.
	 */

	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("chat fragment", "I am fragment in BroadCastReceiver");
			String input = intent.getStringExtra("msg");
			// Uses the activity kept from onCreateView rather than the receiver's context, which
			// LocalBroadcastManager gives as the application context, and a Dialog needs an
			// activity context to show its window.
			showWalletNotificationDialog(context_add);

		}
	};

	/**
	 * Builds a new dialog on every broadcast. The static field keeps only the latest one, so
	 * onPause dismisses only that dialog; each dialog's OK closes its own.
	 */
	public void showWalletNotificationDialog(final Context conext) {
		notificationDialog = new Dialog(conext);
		final Dialog shown = notificationDialog;
		// Must come before setContentView, or the window raises an exception.
		notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		notificationDialog.setContentView(R.layout.notification_dialog);
		notificationDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Back and outside taps do not close it, so OK is the way out.
		notificationDialog.setCancelable(false);
		TextView textViewTitle = (TextView)notificationDialog.findViewById(R.id.text_notify);
		Button ok = (Button) notificationDialog.findViewById(R.id.button_ok);
		textViewTitle.setText("Success");
		System.out.println("show dialog");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context, not getActivity(): an earlier dialog's OK may have replaced this fragment.
				LocalBroadcastManager.getInstance(conext).unregisterReceiver(mReceiver);
				shown.dismiss();
				// Uses the static manager from the latest onCreateView, so it works after this
				// fragment is gone.
				LandingPage_Activity.Changing_Fragment(fragmentManager,new WalletFragment());
			}
		});
		notificationDialog.show();
	}

}
