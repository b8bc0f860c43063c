/*
 * Shows the More screen, a menu of five tappable layouts, and opens another fragment through
 * LandingPage_Activity.Changing_Fragment when one of them is tapped. On creation it dismisses the
 * landing activity's loading indicator, sets footer image 5 and hides the shared header back
 * button, so those static members must already exist. The recommend entry first checks the stored
 * member ID, and a user whose ID is 0 gets the login fragment instead.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import utils.common_functions.Common_Preferences;

public class More_Fragment extends Fragment implements View.OnClickListener {

	
	
	Context context;
	FragmentManager fragmentManager;
	More_Fragment thisfragment;
	
	View view;
	/**
	 * Static, so every instance shares one preferences helper, and each onCreateView replaces it
	 * with one built on the current activity.
	 */
	static Common_Preferences srp;
	
	LinearLayout image_btm_store,img_btm_aboutus,img_btm_recommendus,img_btm_contactus,img_btm_term_condition;
	
	
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.more_fragment, container, false);
		
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(5);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);
		
		context = getActivity();
		// Kept so that onClick can pass it to every fragment swap.
		fragmentManager = getActivity().getSupportFragmentManager();
		thisfragment = this;
		srp = new Common_Preferences(context);
		img_btm_aboutus = (LinearLayout) view.findViewById(R.id.aboutus_layout);
		img_btm_recommendus = (LinearLayout) view.findViewById(R.id.recommendus_layout);
		img_btm_contactus = (LinearLayout) view.findViewById(R.id.contactus_layout);
		img_btm_term_condition = (LinearLayout) view.findViewById(R.id.terms_condition_layout);
		image_btm_store = (LinearLayout) view.findViewById(R.id.store_layout);
		
		
		image_btm_store.setOnClickListener(this);
		img_btm_aboutus.setOnClickListener(this);
		img_btm_recommendus.setOnClickListener(this);
		img_btm_contactus.setOnClickListener(this);
		img_btm_term_condition.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		// Each tapped view is compared by identity with the five layouts found in onCreateView,
		// and a view matches at most one of these separate checks.
		if (v== img_btm_aboutus) {
			LandingPage_Activity.Changing_Fragment(fragmentManager, new About_Us_Fragment());
		} 
		
		if (v == img_btm_recommendus) {
			// An ID of 0 is the value the profile screen's logout writes, so a logged-out user is
			// sent to log in before recommending.
			if (srp.readMyID()==0) {
				LandingPage_Activity.Changing_Fragment(fragmentManager, new Member_Login_Fragment());	
			}
			else {
				LandingPage_Activity.Changing_Fragment(fragmentManager, new RecommendeUs_Fragment());	
			}
		}
		
		if (v==img_btm_contactus) {
			LandingPage_Activity.Changing_Fragment(fragmentManager, new ContactUs_Fragment());
		}
		if (v== img_btm_term_condition) {
			LandingPage_Activity.Changing_Fragment(fragmentManager, new Terms_Condition_fragment());
		}
		if (v== image_btm_store) {
			LandingPage_Activity.Changing_Fragment(fragmentManager, new BranchLocatorFragment());
		}
	}

	
}
