/*
 * Inflates the home layout for this fragment and stores the hosting activity and its support
 * fragment manager in fields for the life of the view.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.zing.secretrecipe.R;

public class Notification_Fragment extends Fragment{

	View view;
	Context context;
	FragmentManager fragmentManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view =	  inflater.inflate(R.layout.home_fragment, container,false);
		
	    context= getActivity();
		 fragmentManager=getActivity().getSupportFragmentManager();
		
		return view;
	}
}
