/*
 * Shows the recommend-us screen, which lets the user share a referral invite. Tapping the button
 * reads the stored referral code and, when it is present and not empty, opens the system share
 * chooser with a plain-text message that carries the code twice; otherwise an error dialog
 * appears. The header back button hands control to the activity's own back handling.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.UUID;

import utils.common_functions.Common_Preferences;

public class RecommendeUs_Fragment extends Fragment {

	ImageView img_recommendUs;
	View view;
	Context context;
	Button btm_recommendUs;
	FragmentManager fragmentManager;
	RecommendeUs_Fragment thisfragment;
	Common_Preferences srp;
	Common_Functions com;

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.recommended_us_fragment, container,
				false);
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		thisfragment = this;
		srp = new Common_Preferences(context);
		com = new Common_Functions(context);

		img_recommendUs = (ImageView) view.findViewById(R.id.img_recommendUs);
		btm_recommendUs = (Button) view.findViewById(R.id.btm_recommendUs);
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(5);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);

		LandingPage_Activity.imgHeaderBack
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();
					}
				});
		UUID.randomUUID().toString().split("-")[0].substring(1).substring(2);
		
		
		btm_recommendUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// A null code and an empty one both fall to the error branch; the code is read
				// again from preferences for each use below.
				if (srp.readRefferalCode() != null && !srp.readRefferalCode().equals("")) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					// The code appears once in the message text and once as the c parameter of the
					// link.
					String shareBody = "Use my invite code "+srp.readRefferalCode()+ " & get RM1 instantly when you register as Example Cakes Apps user \nhttp://app.referral.example/sr2/?c="+srp.readRefferalCode();
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					// The chooser asks each time which app to send with, instead of opening a
					// default one.
					startActivity(Intent.createChooser(sharingIntent,"Share using"));
				}else{
					com.showErrorDialog("You don't have any refferal code.Please contact the admin.");
				}
			}
		});
		return view;
	}

}
