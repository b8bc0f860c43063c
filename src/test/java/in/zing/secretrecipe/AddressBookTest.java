/*
 * Tests the member's address book against the replacement server, through the list, add and modify
 * screens. Each test first calls start(), which signs in a fresh member and sets userId.
 * addOnServer then seeds addresses straight on the server for that member. The test drives the
 * screens by clicks and typing, then checks both the rows the list shows and what held() reads
 * back from the server. Row views are read only after rows() forces a measure and layout on the
 * ListView.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.zing.secretrecipe.fragments.AddNewAddress_Fragment;
import in.zing.secretrecipe.fragments.ModifyAddress_Fragment;
import in.zing.secretrecipe.fragments.ShowNewAddress_Fragment;
import utils.common_functions.Common_Preferences;

/** The member's address book: list, add, edit and delete, with the forms' checks. */
public class AddressBookTest extends MemberTestBase {

    /**
     * Set by start(). addOnServer and held() both pass it as the member's id, so it is null until
     * start() has run.
     */
    String userId;

    @Test
    public void addressBookListsTheMembersAddressesFromTheServer() throws Exception {
        LandingPage_Activity a = start();
        addOnServer(userId, "1 Jalan Ampang", "50450");
        addOnServer(userId, "8 Jalan Tun Razak", "50400");
        // The third address belongs to a second member registered only on the server, so the list
        // of exactly two rows shows the book keeps to the signed-in member's addresses.
        addOnServer(registerOnServer("other@example.com", "0199999999", "secret1").getString("user_id"), "9 Lorong", "50000");
        openAddressBook(a);
        // Each row reads address1, a line break, address2 with city and country, a line break,
        // then state and postcode joined by a comma.
        assertEquals(List.of("1 Jalan Ampang\nBlock B Kuala Lumpur - Malaysia\nWP,50450",
                "8 Jalan Tun Razak\nBlock B Kuala Lumpur - Malaysia\nWP,50400"), rowTexts());
    }

    @Test
    public void addingAnAddressPostsItAndListsIt() throws Exception {
        LandingPage_Activity a = start();
        openMyProfile(a);
        click(R.id.btm_manageprofile);
        // With no addresses, the manage button leads to a dialog rather than rows. Its fetch
        // finishes on a background thread, so the test waits for the message before asserting it.
        idleUntil(() -> dialogMessage().equals("No Address Found!"));
        assertDialog("No Address Found!");
        click(R.id.txt_btm_AddNew);
        assertTrue(current() instanceof AddNewAddress_Fragment);
        // Values go to the six fields in the order fill() lists them: address1, address2, city,
        // state, country, postcode.
        fill("edt_", "1 Jalan Ampang", "Block B", "Kuala Lumpur", "WP", "Malaysia", "50450");
        click(R.id.txt_btm_save);
        // Saving posts on a background thread, so the test waits for both the list screen and its
        // one row.
        idleUntil(() -> current() instanceof ShowNewAddress_Fragment && rowTexts().size() == 1);
        assertEquals("1 Jalan Ampang\nBlock B Kuala Lumpur - Malaysia\nWP,50450", rowTexts().get(0));
        JSONObject held = held().getJSONObject(0);
        assertEquals("Block B", held.getString("address2"));
        assertEquals("50450", held.getString("postal"));
        // The saved address is also kept in preferences with the fields joined by double
        // underscores. The order there is address1, address2, city, country, postcode, state,
        // which differs from the form's order.
        assertEquals("1 Jalan Ampang__Block B__Kuala Lumpur__Malaysia__50450__WP",
                new Common_Preferences(a).readShippingAddress());
    }

    @Test
    public void editingAnAddressUpdatesTheServerAndReturnsToTheListOnce() throws Exception {
        LandingPage_Activity a = start();
        addOnServer(userId, "1 Jalan Ampang", "50450");
        openAddressBook(a);
        modifyRow(0);
        assertEquals("Kuala Lumpur", text(R.id.edt_modify_city));
        assertEquals("50450", text(R.id.edt_modify_posecode));
        type(R.id.edt_modify_city, "Petaling Jaya");
        type(R.id.edt_modify_posecode, "46000");
        click(R.id.txt_btn_save);
        String edited = "1 Jalan Ampang\nBlock B Petaling Jaya - Malaysia\nWP,46000";
        idleUntil(() -> current() instanceof ShowNewAddress_Fragment && rowTexts().equals(List.of(edited)));
        // After the edited row appears, the pause and a further idle let any later queued work
        // run, so the next assertion checks the screen is still the list afterwards.
        Thread.sleep(300);
        idle();
        assertTrue(current() instanceof ShowNewAddress_Fragment);
        assertEquals("Petaling Jaya", held().getJSONObject(0).getString("city"));
    }

    @Test
    public void deletingAnAddressRemovesItFromTheServerAndTheList() throws Exception {
        LandingPage_Activity a = start();
        addOnServer(userId, "1 Jalan Ampang", "50450");
        addOnServer(userId, "8 Jalan Tun Razak", "50400");
        openAddressBook(a);
        modifyRow(0);
        // modifyRow(0) has opened the first row's form, and its delete button removes that
        // address. The second seeded address should be the only one left.
        click(R.id.txt_btn_delete);
        idleUntil(() -> current() instanceof ShowNewAddress_Fragment && rowTexts().size() == 1);
        assertTrue(rowTexts().get(0).startsWith("8 Jalan Tun Razak"));
        JSONArray held = held();
        assertEquals(1, held.length());
        assertEquals("8 Jalan Tun Razak", held.getJSONObject(0).getString("address1"));
    }

    @Test
    public void addressFormsCheckEveryFieldAndThePostcodeList() throws Exception {
        LandingPage_Activity a = start();
        addOnServer(userId, "1 Jalan Ampang", "50450");
        openAddressBook(a);
        click(R.id.txt_btm_AddNew);
        // An entirely empty form gets the generic all-fields message.
        click(R.id.txt_btm_save);
        assertDialog("You Must Enter all the Fields.");
        fill("edt_", "1 Jalan Ampang", "", "Kuala Lumpur", "WP", "Malaysia", "50450");
        click(R.id.txt_btm_save);
        // With only address2 blank, the form shows the message specific to that field.
        assertDialog(R.string.strMemberAddAddress_EmptyAddress2);
        fill("edt_", "1 Jalan Ampang", "Block B", "Kuala Lumpur", "WP", "Malaysia", "12345");
        click(R.id.txt_btm_save);
        // A five-digit postcode is still refused when it is not among the accepted postcodes,
        // while 50450 passes elsewhere.
        assertDialog(R.string.strMemberAddAddress_WrongPostalCode);
        // Back leaves the add form without saving and returns to the list, where modifyRow(0)
        // finds the seeded row.
        a.onBackPressed();
        idle();
        modifyRow(0);
        // A state of a single space is treated as empty.
        type(R.id.edt_modify_state, " ");
        click(R.id.txt_btn_save);
        assertDialog(R.string.strMemberAddAddress_EmptyState);
        type(R.id.edt_modify_state, "WP");
        // A four-digit postcode is refused as well.
        type(R.id.edt_modify_posecode, "5045");
        click(R.id.txt_btn_save);
        assertDialog(R.string.strMemberAddAddress_WrongPostalCode);
        // After a refused save the form stays open, and the server still holds one address with
        // its first postcode.
        assertTrue(current() instanceof ModifyAddress_Fragment);
        assertEquals(1, held().length());
        assertEquals("50450", held().getJSONObject(0).getString("postal"));
    }

    // ---- helpers ----

    private LandingPage_Activity start() throws Exception {
        // This waits until the catalogue has loaded. The member is then registered on the server
        // with the same mail and password that signIn uses through the app.
        LandingPage_Activity a = launchWithCatalogue();
        userId = registerOnServer(MAIL, "0123456789", "secret1").getString("user_id");
        signIn(a, MAIL, "secret1");
        return a;
    }

    private void openAddressBook(LandingPage_Activity a) {
        openMyProfile(a);
        click(R.id.btm_manageprofile);
        assertTrue(current() instanceof ShowNewAddress_Fragment);
        // The list's fetch has finished once a toast containing "found" appears. Before it, rows()
        // would see an empty list.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("found"));
    }

    private void addOnServer(String user, String addr1, String postal) throws Exception {
        // Every seeded address shares address2, city, state and country, and only the first line
        // and the postcode vary. That is why the expected row texts repeat the middle line.
        post("member/address", "userid", user, "type", "add", "addr1", addr1, "addr2", "Block B",
                "city", "Kuala Lumpur", "state", "WP", "country", "Malaysia", "postal", postal);
    }

    private JSONArray held() throws Exception {
        // The "find" request returns the member's stored addresses as the "data" array. Tests use
        // it to see what a save or delete left on the server.
        return post("member/address", "userid", userId, "type", "find").getJSONArray("data");
    }

    /** Fills address1, address2, city, state, country and postcode of the form shown. */
    private void fill(String prefix, String... values) {
        // These name endings, "posecode" included, are appended to the prefix to form view id
        // names such as edt_address1. values needs at least six entries.
        String[] names = {"address1", "address2", "city", "state", "country", "posecode"};
        for (int i = 0; i < names.length; i++) {
            // Each id is looked up by name at run time, so one helper serves any form whose ids
            // share a prefix.
            type(controller.get().getResources().getIdentifier(prefix + names[i], "id", controller.get().getPackageName()), values[i]);
        }
    }

    private List<View> rows() {
        ListView list = (ListView) view(R.id.addressList);
        // A ListView creates row views only during layout, and only for rows that fit. The exact
        // 480 by 4000 pixel size is large enough for every row these tests seed to become a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        for (View row : rows()) texts.add(((TextView) row.findViewById(R.id.txt_showNewAddress)).getText().toString());
        return texts;
    }

    private void modifyRow(int i) {
        // The modify button sits inside the row. idle() lets the fragment change commit before the
        // form is asserted.
        rows().get(i).findViewById(R.id.btm_modify).performClick();
        idle();
        assertTrue(current() instanceof ModifyAddress_Fragment);
    }
}
