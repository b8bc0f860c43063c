/*
 * Tests the branch screens reached from the More tab, using the catalogue loaded from the
 * replacement server. The finder lists branches per state, and each row can call a branch or open
 * its map. The nearby map centres on a fix or on a default, and an info window leads to the
 * details screen, which can call, map or give directions. Fixes are faked on the shadow
 * LocationManager before a screen reads them. Maps are fetched from the child fragment manager of
 * the screen that hosts them. The activity field links the helpers: openLocator launches the app
 * only if the test has not.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import in.zing.secretrecipe.fragments.BranchLocatorFragment;
import in.zing.secretrecipe.fragments.Branch_NearBy_Fragment;
import in.zing.secretrecipe.fragments.Branch_ShopDetails_Fragment;
import in.zing.secretrecipe.fragments.Branch_ShopDirection_Fragment;
import in.zing.secretrecipe.fragments.Branch_StoreMap_Fragment;

/** Branch finder, nearby map, branch details and directions, from the More tab. */
public class BranchTest extends AppTestBase {

    /**
     * Null until launched. Tests that must change the catalogue or set a fix first launch the app
     * themselves, and openLocator then reuses it.
     */
    LandingPage_Activity activity;

    @Test
    public void branchFinderListsKualaLumpurSwitchesStateAndCalls() {
        openLocator();
        // The finder opens on the default state with its three branches listed.
        assertEquals("Kuala Lumpur", text(R.id.txt_StoreLocator));
        assertEquals(List.of("Secret Recipe KLCC", "Secret Recipe Bukit Bintang", "Secret Recipe Mid Valley"), rowNames());

        Spinner spinner = (Spinner) current().getView().findViewById(R.id.spinner_StoreLocator);
        // Position 0 is a placeholder entry, and position 3 is the state used in the rest of the
        // test.
        assertEquals("Select State", spinner.getItemAtPosition(0));
        assertEquals("Selangor", spinner.getItemAtPosition(3));
        spinner.setSelection(3);
        idle();
        assertEquals("Selangor", text(R.id.txt_StoreLocator));
        assertEquals(List.of("Secret Recipe Petaling Jaya", "Secret Recipe Shah Alam"), rowNames());
        // A row's content joins the postcode and phone after the address.
        assertTrue(rowText(0, R.id.txtContent).contains("Postcode: 47300,Phone: 03-7875 0004"));

        // The second row's call button starts an ACTION_CALL intent whose data is a tel: URI built
        // from that branch's phone.
        row(1).findViewById(R.id.txtCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03-5511 0005", call.getData().toString());
    }

    @Test
    public void finderWithNoBranchInTheDefaultPlaceListsNoneThere() {
        activity = launchWithCatalogue();
        // Moving every branch out of the default state keeps the default label but leaves it with
        // no rows. The moved branches are then found under the new state at spinner position 2.
        changeCatalogue("UPDATE tblLocation SET state='Putrajaya' WHERE state='Kuala Lumpur'");
        openLocator();
        assertEquals("Kuala Lumpur", text(R.id.txt_StoreLocator));
        assertEquals(List.of(), rowNames());

        Spinner spinner = (Spinner) current().getView().findViewById(R.id.spinner_StoreLocator);
        assertEquals("Putrajaya", spinner.getItemAtPosition(2));
        spinner.setSelection(2);
        idle();
        assertEquals(List.of("Secret Recipe KLCC", "Secret Recipe Bukit Bintang", "Secret Recipe Mid Valley"), rowNames());
        // Choosing the placeholder again shows the default state once more, still with no rows.
        spinner.setSelection(0);
        idle();
        assertEquals("Kuala Lumpur", text(R.id.txt_StoreLocator));
        assertEquals(List.of(), rowNames());
    }

    @Test
    public void rowMapCentresOnTheBranchAndKeepsOneMapAfterGoingBackAndForth() {
        openLocator();
        ((Spinner) current().getView().findViewById(R.id.spinner_StoreLocator)).setSelection(3);
        idle();
        // The second pass checks the map screen builds its map, camera and single marker afresh
        // after a back press.
        for (int visit = 0; visit < 2; visit++) {
            row(1).findViewById(R.id.txtMap).performClick();
            Fragment shown = current();
            assertTrue(shown instanceof Branch_StoreMap_Fragment);
            assertEquals("Secret Recipe Shah Alam", ((EditText) shown.getView().findViewById(R.id.edt_map)).getText().toString());
            GoogleMap map = map(shown);
            // The camera targets the branch's own coordinates at zoom 10.
            assertEquals(3.0733, map.getCameraTarget().latitude, 1e-9);
            assertEquals(101.5185, map.getCameraTarget().longitude, 1e-9);
            assertEquals(10f, map.getCameraZoom(), 0);
            assertEquals(1, map.getMarkers().size());
            assertEquals("Secret Recipe Shah Alam", map.getMarkers().get(0).getTitle());
            activity.onBackPressed();
            assertTrue(current() instanceof BranchLocatorFragment);
            assertEquals(List.of("Secret Recipe Petaling Jaya", "Secret Recipe Shah Alam"), rowNames());
        }
        // The map is created in the map screen's child fragment manager, so after two visits and
        // backs none may be left in the activity's own manager.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse("map fragment left on the activity", f instanceof SupportMapFragment);
        }
    }

    @Test
    public void nearbyWithAFixCentresThereAndAnInfoWindowOpensTheBranchDetails() {
        activity = launchWithCatalogue();
        // The fix is set before the nearby screen opens, so the screen reads it and centres there
        // at zoom 10.
        setFix(LocationManager.GPS_PROVIDER, 3.15, 101.70);
        openNearby();
        GoogleMap map = map(current());
        assertEquals(3.15, map.getCameraTarget().latitude, 1e-9);
        assertEquals(101.70, map.getCameraTarget().longitude, 1e-9);
        assertEquals(10f, map.getCameraZoom(), 0);
        // Markers are titled by number, one for each of the three branches, in this order.
        assertEquals(List.of("1", "2", "3"), titles(map));
        assertNull(locationPrompt());

        // Tapping the third marker's info window opens the details screen for that marker's
        // branch.
        map.clickInfoWindow(map.getMarkers().get(2));
        Fragment details = current();
        assertTrue(details instanceof Branch_ShopDetails_Fragment);
        assertEquals("Secret Recipe Mid Valley", text(R.id.txt_storeName));
        String address = text(R.id.txt_address);
        assertTrue(address, address.startsWith("Lot F-08, First Floor, Lingkaran Syed Putra,Kuala Lumpur\n"));
        assertTrue(address, address.endsWith("Malaysia-59200\n03-2287 0003"));
        // A background on the store image shows the branch picture was set.
        assertNotNull(((ImageView) details.getView().findViewById(R.id.image_store)).getBackground());

        details.getView().findViewById(R.id.imageView_Call).performClick();
        assertEquals("tel:03-2287 0003", shadowOf(activity).getNextStartedActivity().getData().toString());

        details.getView().findViewById(R.id.imageView_Map).performClick();
        assertTrue(current() instanceof Branch_StoreMap_Fragment);
        assertEquals(3.1176, map(current()).getCameraTarget().latitude, 1e-9);
        assertEquals("Secret Recipe Mid Valley", map(current()).getMarkers().get(0).getTitle());

        // The first back press leaves the map for the details screen, and the second leaves it for
        // the nearby screen. That screen then holds a single child fragment and the same three
        // markers, compared as a set.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(current() instanceof Branch_NearBy_Fragment);
        assertEquals(1, current().getChildFragmentManager().getFragments().size());
        assertEquals(Set.of("1", "2", "3"), new HashSet<>(titles(map(current()))));
    }

    @Test
    public void nearbyWithoutAFixUsesTheDefaultCentreAndOffersTheLocationSettings() {
        // With no fix, the map uses the default centre at zoom 3 and still shows all three
        // markers.
        openNearby();
        GoogleMap map = map(current());
        assertEquals(3.1333, map.getCameraTarget().latitude, 1e-9);
        assertEquals(101.7, map.getCameraTarget().longitude, 1e-9);
        assertEquals(3f, map.getCameraZoom(), 0);
        assertEquals(List.of("1", "2", "3"), titles(map));

        AlertDialog prompt = locationPrompt();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("location"));
        // The prompt's positive button starts the system's location source settings screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void directionsRouteFromTheNetworkFixToTheBranchAndPromptWithoutAFix() {
        openNearby();
        // The same no-fix prompt appears on opening nearby, so it is closed before the marker is
        // used.
        locationPrompt().dismiss();
        GoogleMap map = map(current());
        map.clickInfoWindow(map.getMarkers().get(0));
        View details = current().getView();

        // Without a fix, directions stay on the details screen and prompt again.
        details.findViewById(R.id.imageView_Direction).performClick();
        idle();
        assertTrue(current() instanceof Branch_ShopDetails_Fragment);
        locationPrompt().dismiss();

        // A network fix is enough for directions.
        setFix(LocationManager.NETWORK_PROVIDER, 3.05, 101.55);
        details.findViewById(R.id.imageView_Direction).performClick();
        assertTrue(current() instanceof Branch_ShopDirection_Fragment);
        assertEquals("Directions", text(R.id.txtHeader));
        WebView web = (WebView) current().getView().findViewById(R.id.webView1);
        // The web view loads a route URL whose saddr comes from the fix and whose daddr comes from
        // the first branch's coordinates.
        assertEquals("http://maps.google.com/maps?saddr=3.05,101.55&daddr=3.1579,101.7116",
                shadowOf(web).getLastLoadedUrl());
    }

    private void openLocator() {
        if (activity == null) activity = launchWithCatalogue();
        activity.findViewById(R.id.img_btm_More).performClick();
        current().getView().findViewById(R.id.store_layout).performClick();
        assertTrue(current() instanceof BranchLocatorFragment);
    }

    private void openNearby() {
        openLocator();
        current().getView().findViewById(R.id.layout_nearby).performClick();
        assertTrue(current() instanceof Branch_NearBy_Fragment);
    }

    /** The GPS settings prompt, if one is showing (the shell's loading dialog aside). */
    private static AlertDialog locationPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is itself an AlertDialog, so it is excluded by name to skip the
            // shell's loading dialog. The first other showing alert is returned.
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) return (AlertDialog) d;
        }
        return null;
    }

    private void setFix(String provider, double lat, double lon) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled as well as given a last known location.
        shadowOf(lm).setProviderEnabled(provider, true);
        shadowOf(lm).setLastKnownLocation(provider, fix);
    }

    private GoogleMap map(Fragment host) {
        // Idling first commits the child fragment transaction, so findFragmentById finds the map
        // fragment.
        idle();
        return ((SupportMapFragment) host.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    private View row(int i) {
        // Finder rows are children of a LinearLayout, so they exist without the forced layout a
        // ListView needs.
        return ((LinearLayout) current().getView().findViewById(R.id.layout_AddingViewForFirstTime)).getChildAt(i);
    }

    private String rowText(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    private List<String> rowNames() {
        LinearLayout rows = (LinearLayout) current().getView().findViewById(R.id.layout_AddingViewForFirstTime);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) names.add(rowText(i, R.id.txtMain));
        return names;
    }
}
