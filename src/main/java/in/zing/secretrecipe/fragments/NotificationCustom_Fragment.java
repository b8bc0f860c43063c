/*
 * Fragment that only inflates the more_fragment layout and returns it as its view.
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

public class NotificationCustom_Fragment extends Fragment {

    View view;
    Context context;
    FragmentManager fragmentManager;

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.more_fragment, container, false);

        return view;
    }

}
