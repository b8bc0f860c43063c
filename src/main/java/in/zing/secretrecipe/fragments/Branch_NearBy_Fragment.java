/*
 * Shows a Google map with markers for store locations and lets the user open a store's details
 * from a marker. onCreateView reads every location from the database into three index-aligned
 * lists, then replaces them with lists from the fragment arguments when arguments are present.
 * When Play Services is available, initilizeMap attaches a child map fragment and requests the map
 * asynchronously. onMapReady then runs setupMap, which positions the camera, adds the filtered
 * markers and wires the info window. Tapping an info window opens Branch_ShopDetails_Fragment with
 * the marker title as the store id.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.GPSTracker;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import utils.common_functions.Common_Preferences;
import utils.db_functions.StaticDBFunctions;

/**
 * This Class shows the current location and along with store locations
 * 
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class Branch_NearBy_Fragment extends Fragment implements OnMapReadyCallback {

	View view;
	Context context;
	private GoogleMap mMap;
	FragmentManager fragmentManager;
	Branch_NearBy_Fragment thisFragment;
	// Three parallel lists: entry i of ls_locID, ls_locLat and ls_locLong describe the same
	// location, and setupMap reads all three at the same index, so they must stay the same length.
	// Coordinates are kept as strings and parsed with Double.valueOf only when markers are built.
	ArrayList<String> ls_locLat = new ArrayList<String>();
	ArrayList<String> ls_locLong = new ArrayList<String>();
	ArrayList<String> ls_locID = new ArrayList<String>();
	Common_Functions com;
	Common_Preferences srp;
	GPSTracker gps;
	StaticDBFunctions sdb;
	SupportMapFragment supportMapFragment;

	public Branch_NearBy_Fragment() {

	}

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.branch_storemap_fragment, container, false);
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		thisFragment = this;
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		sdb = new StaticDBFunctions(context);
		getActivity().getSupportFragmentManager().beginTransaction();
		// Dismisses the activity's shared loading dialog, selects footer image 4 and shows the
		// header back button, whose click listener is replaced further down.
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(4);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);

		// Fetching Data from DB for Marker
		sdb.open();
		// Each cursor row adds one entry to each list; an empty table leaves all three empty, so
		// no markers are drawn.
		Cursor res = sdb.getAllLocations();
		if (res.moveToFirst()) {
			do {
				ls_locID.add(res.getString(res.getColumnIndex("loc_id")));
				ls_locLat.add(res.getString(res.getColumnIndex("loc_lat")));
				ls_locLong.add(res.getString(res.getColumnIndex("loc_long")));
			} while (res.moveToNext());
		}
		res.close();
		sdb.close();
		Bundle args = this.getArguments();

		// Lists passed under ls_id, ls_lat and ls_long replace the database lists entirely rather
		// than being merged. Without arguments the database lists are kept and an error dialog is
		// shown.
		if (args != null) {
			ls_locID = new ArrayList<String>(args.getStringArrayList("ls_id"));
			ls_locLat = new ArrayList<String>(args.getStringArrayList("ls_lat"));
			ls_locLong = new ArrayList<String>(args.getStringArrayList("ls_long"));
		} else {
			com.showErrorDialog("Not Found Current Position!");
		}

		EditText edt_Map = (EditText) view.findViewById(R.id.edt_map);
		edt_Map.setHint(com.getString(R.string.strBranch_Discover));
		
		
		// The shared header back button is rebound to the activity's own back handling while this
		// screen is shown.
		LandingPage_Activity.imgHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		// The map is set up only when Play Services reports SUCCESS; any other status leaves the
		// layout without a map or markers.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		// Showing status
		if (status == ConnectionResult.SUCCESS) {
			initilizeMap();
		}

		return view;

	}

	@SuppressWarnings("deprecation")
	private void initilizeMap() {
		// Reuses a map fragment already held by the child manager and creates and commits a new
		// one only when none is found, so repeated calls do not stack map fragments. Either way
		// the map is requested with this fragment as the callback.
		supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
		if (supportMapFragment == null) {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			supportMapFragment = SupportMapFragment.newInstance();
			ft.replace(R.id.map, supportMapFragment).commit();
		}
		if (supportMapFragment != null) {
			supportMapFragment.getMapAsync(this);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// setupMap is reached only from here, once the map exists, because it dereferences mMap
		// throughout.
		mMap = googleMap;
		if (mMap != null) {
			System.out.println("Map fragment..if.");
			setupMap();
		}

	}

	private void addCircleToMap(double clat, double clong) {
		LatLng center = new LatLng(clat, clong);
		Bitmap bmp = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		canvas.drawCircle(250, 250, 250, paint);
		BitmapDescriptor circleDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);
		mMap.addGroundOverlay(new GroundOverlayOptions().image(circleDescriptor).position(center, 10000, 10000).transparency(0.4f));
	}

	// To calculate the distance between two Geo location
	public Double CalculateDistance(double lat1, double lng1, double lat2, double lng2) {
		// The provider strings are only labels; distanceTo uses just the coordinates set here and
		// returns metres as a float, widened to Double on return.
		Location locationA = new Location("point A");
		locationA.setLatitude(lat1);
		locationA.setLongitude(lng1);
		Location locationB = new Location("point B");
		locationB.setLatitude(lat2);
		locationB.setLongitude(lng2);
		double distance = locationA.distanceTo(locationB);
		return distance;
	}

	@SuppressLint("InflateParams")
	void setupMap() {
		// Fixed fallback camera centre, used when GPS cannot supply a position.
		double clat = 3.1333;
		double clong = 101.7;

		mMap.setMyLocationEnabled(true);
		// fetching GPS Cordinates
		gps = new GPSTracker(context);
		// With a GPS fix the camera centres on the device at zoom 10. Without one it centres on
		// the fallback point at zoom 3, and the settings alert is shown after the markers are
		// added.
		if (gps.canGetLocation()) {
			double lat = gps.getLatitude();
			double lon = gps.getLongitude();
			CameraUpdate center = String.valueOf(lat).length() != 0 && String.valueOf(lon).length() != 0 ? CameraUpdateFactory.newLatLng(new LatLng(
					lat, lon)) : CameraUpdateFactory.newLatLng(new LatLng(clat, clong));

			CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);
			mMap.moveCamera(center);
			mMap.animateCamera(zoom);
			// A store gets a marker only if it lies under 4,000,000 m from the fixed point (3.0,
			// 101.0), not from the device. For example, a store at (3.1, 101.6) is about 68 km
			// away and is shown. A coordinate string that Double.valueOf cannot parse throws
			// NumberFormatException and ends the loop. The marker title carries the location id
			// for the info window click.
			for (int i = 0; i < ls_locID.size(); i++) {
				System.out.println("Lat :" + ls_locLat.get(i) + ", long:" + ls_locLong.get(i));
				if (CalculateDistance(3.0, 101.0, Double.valueOf(ls_locLat.get(i)), Double.valueOf(ls_locLong.get(i))) < 4000000) {
					LatLng loc = new LatLng(Double.valueOf(ls_locLat.get(i)), Double.valueOf(ls_locLong.get(i)));
					mMap.addMarker(new MarkerOptions().position(loc).title(ls_locID.get(i)).snippet("SR Address"));
				}
			}
		} else {
			CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(clat, clong));
			CameraUpdate zoom = CameraUpdateFactory.zoomTo(3);
			mMap.moveCamera(center);
			mMap.animateCamera(zoom);
			// Applies the same distance filter and marker titles as the GPS branch; only the
			// camera and the alert differ.
			for (int i = 0; i < ls_locID.size(); i++) {
				System.out.println("Lat :" + ls_locLat.get(i) + ", long:" + ls_locLong.get(i));
				if (CalculateDistance(3.0, 101.0, Double.valueOf(ls_locLat.get(i)), Double.valueOf(ls_locLong.get(i))) < 4000000) {
					LatLng loc = new LatLng(Double.valueOf(ls_locLat.get(i)), Double.valueOf(ls_locLong.get(i)));
					mMap.addMarker(new MarkerOptions().position(loc).title(ls_locID.get(i)).snippet("SR Address"));
				}
			}
			gps.showSettingsAlert();
		}
		
		// Setting a custom info window adapter for the google map

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
 
                      // Replaces the whole InfoWindow frame with the popup layout
                      @Override
                      public View getInfoWindow(Marker marker) {
                              // Returning a view here replaces the whole info window. The same
                              // branch_nearby_popup layout is inflated for every marker, and
                              // nothing from the marker is filled into it.
                              LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                              return layoutInflater.inflate(R.layout.branch_nearby_popup, null);
                      }
 
                      @Override
                      public View getInfoContents(Marker marker) {
                              // The map calls this only when getInfoWindow returns null, which it
                              // never does here.
                              return null;
                      }
           });

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Passes the marker title, which is the location id, under key "id"; the details
				// fragment uses it to query that store's row.
				Branch_ShopDetails_Fragment fragment = new Branch_ShopDetails_Fragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", marker.getTitle());
				fragment.setArguments(bundle);
				LandingPage_Activity.Changing_Fragment(fragmentManager, fragment);
				getActivity().overridePendingTransition(R.anim.slide_forward, 0);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Exceptions from these fragment manager calls are printed and swallowed so view teardown
		// is not interrupted.
		try {
			getFragmentManager().findFragmentById(R.id.map);

			getActivity().getSupportFragmentManager().beginTransaction().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
