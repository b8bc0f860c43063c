/*
 * Shows one branch on a Google map, using the latitude, longitude, heading and description text
 * passed in the fragment's arguments. The heading is also shown in the text field. When Google
 * Play services is available, a child SupportMapFragment is found or created and asked for its map
 * asynchronously. onMapReady then centres the camera on the branch, zooms to level 10 and adds a
 * marker titled with the heading, with the description as its snippet.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

@SuppressLint("NewApi")
public class Branch_StoreMap_Fragment extends Fragment implements OnMapReadyCallback{

    private GoogleMap mMap;

    private double sel_lat;
    private double sel_long;
    private String selHead;
    private String selContent;

    Context context;
    static String strHeading;
    Common_Functions com;
    Bundle bundle;
    View view;
    EditText etLoc;
    FragmentManager fragmentManager;
    SupportMapFragment supportMapFragment;

    Branch_StoreMap_Fragment thisfragment;

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.branch_storemap_fragment, container, false);

        context = getActivity();

        fragmentManager = getActivity().getSupportFragmentManager();
        com = new Common_Functions(context);

        thisfragment = this;

        LandingPage_Activity.Loading.dismiss();
        LandingPage_Activity.changingFooterImage(4);
        LandingPage_Activity.imgHeaderBack.setVisibility(View.INVISIBLE);

        etLoc = (EditText) view.findViewById(R.id.edt_map);

        // The caller must set the keys "lat", "long", "head" and "content". getDouble returns 0.0
        // for a missing key.
        Bundle bundle = this.getArguments();
        sel_lat = bundle.getDouble("lat");
        sel_long = bundle.getDouble("long");
        selHead = bundle.getString("head");
        selContent = bundle.getString("content");
        etLoc.setText(selHead);

        // If Play services does not report SUCCESS, no map is set up and only the heading field is
        // shown.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            initilizeMap();
        }

        return view;
    }

    /**
     * function to load map. If map is not created it will create it for you
     * */
    private void initilizeMap() {

        // Reuses a map fragment already held by the child manager at R.id.map. Otherwise it
        // creates one and commits a replace into that container.
        supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        if (supportMapFragment == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager()
                        .beginTransaction();

            supportMapFragment = SupportMapFragment.newInstance();
            fragmentTransaction.replace(R.id.map, supportMapFragment).commit();
        }

        // supportMapFragment is set on both paths above. getMapAsync later calls onMapReady with
        // the map.
        if (supportMapFragment != null) {
            supportMapFragment.getMapAsync(this);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (mMap != null) {
            System.out.println("Map fragment..if.");
            setupMap();
        }

    }

    void setupMap() {

        // Showing the device location needs a location permission; without it the Maps API throws
        // a SecurityException.
        mMap.setMyLocationEnabled(true);

        LatLng loc = new LatLng(sel_lat, sel_long);

        CameraUpdate center =
                CameraUpdateFactory.newLatLng(new LatLng(sel_lat, sel_long));
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);

        // moveCamera centres on the branch at once, then animateCamera zooms to level 10 around
        // that centre.
        mMap.moveCamera(center);
        mMap.animateCamera(zoom);

        mMap.addMarker(new MarkerOptions()
                .position(loc)
                .title(selHead)
                .snippet(selContent));

    }

    public void onBackPressed() {System.out.println("Back pressed..");
}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try
        {
            Fragment fragment = (getFragmentManager().findFragmentById(R.id.map));
            this.getActivity().getSupportFragmentManager().beginTransaction().commit();
    }
        catch (Exception e)
    {
        e.printStackTrace();
    }

    }

}
