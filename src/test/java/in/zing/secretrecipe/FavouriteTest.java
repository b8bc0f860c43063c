/*
 * Tests the favourite star on a cake's details screen and the member's favourites grid. Each test
 * signs a member in against the server helper, navigates the app and compares what is shown with
 * the server's favourite/list reply. Grid cells are identified by the cake id that the app stores
 * as the tag of each cell's image. The helpers open the favourites screen from the profile and
 * collect the messages of the alerts currently showing.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.zing.secretrecipe.fragments.BuyNow_Fragment;
import in.zing.secretrecipe.fragments.CakeMenu_Fragment;
import in.zing.secretrecipe.fragments.FavoriteItems_Fragment;
import in.zing.secretrecipe.fragments.MyProfile_Fragment;

/** The details screen's favourite star and the member's favourites screen. */
public class FavouriteTest extends AppTestBase {

    @Test
    public void starAddsTheCakeToTheMembersFavouritesAndASecondTapTakesItOff() throws Exception {
        int member = signIn();
        LandingPage_Activity a = launchWithCatalogue();
        openCake(a, 302);

        view(R.id.img_btm_star).performClick();
        // The add goes through the server asynchronously, so the test waits for the confirmation
        // toast before reading the server's list.
        idleUntil(() -> "Chocolate Banana Cake has been added to your favourites.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(302), favourites(member));

        view(R.id.img_btm_star).performClick();
        idleUntil(() -> "Chocolate Banana Cake has been removed from your favourites.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), favourites(member));
    }

    @Test
    public void favouritesShowTheMembersCakesOpenOneAndRemoveOne() throws Exception {
        int member = signIn();
        // Type 1 on favourite/post adds the item, so the member starts with cakes 201 and 403
        // before the app launches.
        post("favourite/post", "userid", "" + member, "itemid", "201", "type", "1");
        post("favourite/post", "userid", "" + member, "itemid", "403", "type", "1");
        LandingPage_Activity a = launchWithCatalogue();
        openFavourites(a);
        assertEquals(List.of(201, 403), cells());

        cell(0).findViewById(R.id.img_close).performClick();
        // Closing a cell first removes the favourite on the server, so the test waits until the
        // grid has reloaded before checking both lists.
        idleUntil(() -> cells().equals(List.of(403)));
        assertEquals(List.of(403), favourites(member));

        cell(0).findViewById(R.id.img_FavoriteGridItem).performClick();
        idle();
        assertTrue(current() instanceof BuyNow_Fragment);
        assertEquals("Fruit Pavlova", ((TextView) view(R.id.txt_BuyNowPopup_CakeName)).getText().toString());

        // Already a favourite: the app says so and the server's list stays as it is.
        view(R.id.img_btm_star).performClick();
        // The wait ends once the latest dialog is no longer a progress dialog, meaning the server
        // round trip has finished.
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertTrue(shownMessages().contains(a.getString(R.string.strShoppingCart_FavoriteItemExist)));
        assertEquals(List.of(403), favourites(member));
    }

    @Test
    public void aGuestsStarIsRefusedAndAMemberWithoutFavouritesIsSentToTheMenu() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        openCake(a, 101);
        view(R.id.img_btm_star).performClick();
        // Polls until the latest alert is actually showing the sign-in text. String.valueOf keeps
        // a missing message from throwing.
        idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d.isShowing() && "Please sign in to keep favourites.".equals(String.valueOf(shadowOf(d).getMessage()));
        });

        signIn();
        openFavourites(a);
        // With no favourites, the app shows this toast and sends the member to the cake menu
        // instead of an empty grid.
        assertTrue(ShadowToast.showedToast("There is No Favorite Items!Please Select Favorite ITems First."));
        assertTrue(current() instanceof CakeMenu_Fragment);
    }

    @Test
    public void anAddedFavouriteIsKeptOnThePhone() throws Exception {
        signIn();
        LandingPage_Activity a = launchWithCatalogue();
        openCake(a, 302);
        view(R.id.img_btm_star).performClick();
        idleUntil(() -> "Chocolate Banana Cake has been added to your favourites.".equals(ShadowToast.getTextOfLatestToast()));

        openCake(a, 302);
        // The assertion comes straight after the click, with no waiting, so the already-exists
        // message has to come from state the app kept after the first add.
        view(R.id.img_btm_star).performClick();
        assertTrue(shownMessages().contains(a.getString(R.string.strShoppingCart_FavoriteItemExist)));
    }

    @Test
    public void theStarOfACakeOpenedOverAnotherCakesScreenLeavesTheOthersFavourite() throws Exception {
        int member = signIn();
        post("favourite/post", "userid", "" + member, "itemid", "403", "type", "1");
        LandingPage_Activity a = launchWithCatalogue();
        openFavourites(a);
        cell(0).findViewById(R.id.img_FavoriteGridItem).performClick();
        idle();
        view(R.id.img_btm_star).performClick();
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));

        openCake(a, 302);
        assertEquals("Chocolate Banana Cake", text(R.id.txt_BuyNowPopup_CakeName));
        view(R.id.img_btm_star).performClick();
        // The server's list must end up exactly [403] after the star taps on both details screens.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals(List.of(403), favourites(member));
    }

    // ---- helpers ----

    /** A member registered with the server and signed in on the phone as the login screen does. */
    private int signIn() throws Exception {
        return registerAndSignIn("Farah", "farah@example.com", "0198765432", md5("cake2024"));
    }

    /** Header profile, then the dashboard's profile entry, then MyProfile's favourites entry. */
    private void openFavourites(LandingPage_Activity a) {
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        idle();
        view(R.id.layout_profile).performClick();
        idle();
        assertTrue(current() instanceof MyProfile_Fragment);
        view(R.id.layout_favroute).performClick();
        // The wait ends when the app has left the profile and either gone to another screen, such
        // as the menu when there are no favourites, or the grid has drawn at least one cell.
        idleUntil(() -> !(current() instanceof MyProfile_Fragment)
                && (!(current() instanceof FavoriteItems_Fragment) || !cells().isEmpty()));
    }

    private List<Object> cells() {
        GridView grid = (GridView) view(R.id.gridView_FavoriteFrg);
        List<Object> ids = new ArrayList<>();
        // Each id is read from the cell image's tag, so the list holds whatever object the app set
        // there, compared as Integer ids by the tests.
        for (int i = 0; i < grid.getChildCount(); i++) ids.add(cell(i).findViewById(R.id.img_FavoriteGridItem).getTag());
        return ids;
    }

    private View cell(int i) {
        return ((GridView) view(R.id.gridView_FavoriteFrg)).getChildAt(i);
    }

    private List<Object> favourites(int member) throws Exception {
        JSONObject r = post("favourite/list", "userid", "" + member);
        List<Object> ids = new ArrayList<>();
        // A reply without a data key is treated as an empty list, which is how a member with no
        // favourites is read.
        JSONArray a = r.has("data") ? r.getJSONObject("data").getJSONArray("item_detail") : new JSONArray();
        for (int i = 0; i < a.length(); i++) ids.add(a.getInt(i));
        return ids;
    }

    private static List<String> shownMessages() {
        List<String> texts = new ArrayList<>();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Only alerts that are still showing are collected, so dialogs that were dismissed
            // earlier do not count.
            if (d instanceof AlertDialog && d.isShowing()) texts.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        }
        return texts;
    }
}
