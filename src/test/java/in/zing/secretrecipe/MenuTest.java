/*
 * Robolectric tests of the cake menu, cake details, shopping cart and checkout, starting from the
 * landing activity loaded with the catalogue. Tests act through view clicks and idle, then read
 * results from three places: the views shown, the local cart table through DBAdapter, and
 * Robolectric's record of the latest toast, dialog, popup or started activity. addToCart builds a
 * cart the way a user does, by opening a cake, entering a quantity and accepting the delivery-area
 * dialog. Prices and totals in the asserts follow from the catalogue's prices (for example, cake
 * 101 at RM 65 and cake 102 at RM 72).
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import in.zing.secretrecipe.fragments.BuyNow_Fragment;
import in.zing.secretrecipe.fragments.CakeMenu_Fragment;
import in.zing.secretrecipe.fragments.Member_Login_Fragment;
import in.zing.secretrecipe.fragments.MyShoppingCart_Fragment;
import in.zing.secretrecipe.fragments.ShippingBilling_Fragment;
import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;

/** Cake menu, cake details, add to cart, shopping cart and checkout. */
public class MenuTest extends AppTestBase {

    @Test
    public void menuPagesThroughTheCategoriesEachAGridOfItsCakes() {
        LandingPage_Activity a = launchWithCatalogue();
        a.findViewById(R.id.img_btm_Menu).performClick();
        idle();

        assertTrue(current() instanceof CakeMenu_Fragment);
        // With an empty cart, the menu shows the empty-cart toast and hides the cart link.
        assertEquals(a.getString(R.string.strShoppingCart_Empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.txt_mycart).getVisibility());
        ViewPager pager = (ViewPager) view(R.id.viewPager_cake_MenuFrg);
        // There is one pager page per category, four in the catalogue.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Signature Cakes", text(R.id.txt_item_name));
        // Each grid cell's image tag holds its cake id, so the ids list the first category's cakes
        // in order.
        assertEquals(List.of(101, 102, 103), tags(grid(pager)));
        GridView grid = grid(pager);
        // Images load asynchronously; the test waits until the third cell's background has become
        // a bitmap.
        idleUntil(() -> ((ImageView) grid.getChildAt(2).findViewById(R.id.img_CakesonmobileGridItem))
                .getBackground() instanceof BitmapDrawable);

        // The next arrow moves the pager to the second category, whose grid is found again through
        // grid().
        view(R.id.txt_next).performClick();
        idle();
        assertEquals("Cheesecakes", text(R.id.txt_item_name));
        assertEquals(List.of(201, 202, 203), tags(grid(pager)));
    }

    @Test
    public void cakeDetailsShowTheCakeAndShareSendsItsImageAndName() {
        LandingPage_Activity a = launchWithCatalogue();
        openCake(a, 202);

        assertTrue(current() instanceof BuyNow_Fragment);
        assertEquals("Blueberry Cheesecake", text(R.id.txt_BuyNowPopup_CakeName));
        assertEquals("Cheesecakes", text(R.id.txt_BuyNowPopup_CatName));
        assertEquals("Baked cheesecake crowned with a glossy blueberry compote.", text(R.id.txt_BuyNowPopup_Desc));
        // The price is shown with the RM prefix and two decimals.
        assertEquals("RM 92.00", text(R.id.txt_BuyNowPopup_Price));
        idleUntil(() -> ((ImageView) view(R.id.img_BuyNowPopup_Main)).getDrawable() instanceof BitmapDrawable);

        view(R.id.img_btm_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cake Name:Blueberry Cheesecake\n"));
        // The shared image goes as a file Uri; a non-zero length shows the image was written to
        // it.
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void addToCartStoresTheCakeOnceAndTheMenuThenShowsTheCart() {
        LandingPage_Activity a = launchWithCatalogue();
        // After the delivery dialog is accepted, the app returns to the menu and the cart link
        // becomes visible.
        addToCart(a, 102, "2");

        assertTrue(current() instanceof CakeMenu_Fragment);
        assertEquals(View.VISIBLE, view(R.id.txt_mycart).getVisibility());
        assertEquals(List.of("102x2"), cart(a));

        // Adding a cake that is already in the cart opens the cart with an item-exists dialog, and
        // the stored quantity stays 2.
        addToCart(a, 102, "5");
        assertTrue(current() instanceof MyShoppingCart_Fragment);
        assertEquals(a.getString(R.string.strShoppingCart_ItemExist), dialogText());
        assertEquals(List.of("102x2"), cart(a));
    }

    @Test
    public void addToCartWantsAQuantityAndTheDeliveryAreaAgreed() {
        LandingPage_Activity a = launchWithCatalogue();
        openCake(a, 101);
        // An empty quantity and a quantity of 0 are refused with the same message.
        for (String qty : new String[]{"", "0"}) {
            ((EditText) view(R.id.edt_BuyNowPopup_Qty)).setText(qty);
            view(R.id.txt_btm_AddtoCart).performClick();
            assertEquals("Dear customer, please enter the quantity of the item.", dialogText());
        }
        ((EditText) view(R.id.edt_BuyNowPopup_Qty)).setText("1");
        view(R.id.txt_btm_AddtoCart).performClick();
        // Declining the delivery-area question leaves the details screen open and writes nothing
        // to the cart.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(current() instanceof BuyNow_Fragment);
        assertEquals(List.of(), cart(a));
    }

    @Test
    public void cartListsItsCakesTheQuantityMenuChangesARowAndDeleteRemovesIt() {
        LandingPage_Activity a = launchWithCatalogue();
        addToCart(a, 101, "1");
        addToCart(a, 102, "1");
        view(R.id.txt_mycart).performClick();
        idle();

        assertTrue(current() instanceof MyShoppingCart_Fragment);
        // Each row is category, name, price and quantity, as joined by rows(); the total is 65 +
        // 72 = 137.
        assertEquals(List.of("#Signature Cakes Classic Butter Cake RM 65.00 1", "#Signature Cakes Pandan Layer Cake RM 72.00 1"), rows());
        assertEquals("RM 137.00", text(R.id.txt_ShoppingCartTotal));

        row(1).findViewById(R.id.txt_ShoppingCartQuantity).performClick();
        pickQuantity(3);
        // After 3 is picked, the row shows its line amount, 72 × 3 = 216, written as 216.0, and
        // the total becomes 65 + 216 = 281.
        assertEquals("#Signature Cakes Pandan Layer Cake RM 216.0 3", rows().get(1));
        assertEquals("RM 281.00", text(R.id.txt_ShoppingCartTotal));
        assertEquals(List.of("101x1", "102x3"), cart(a));

        row(0).findViewById(R.id.img_ShoppingCartClose).performClick();
        idle();
        // Rebuilt after the delete, the remaining row shows its unit price of 72.00 with quantity
        // 3, and the total is 72 × 3 = 216.
        assertEquals(List.of("#Signature Cakes Pandan Layer Cake RM 72.00 3"), rows());
        assertEquals("RM 216.00", text(R.id.txt_ShoppingCartTotal));
        assertEquals(List.of("102x3"), cart(a));

        row(0).findViewById(R.id.img_ShoppingCartClose).performClick();
        idle();
        // Deleting the last row empties the cart, which sends the user back to the menu with the
        // empty-cart toast.
        assertEquals(a.getString(R.string.strShoppingCart_Empty), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof CakeMenu_Fragment);
        assertEquals(View.GONE, view(R.id.txt_mycart).getVisibility());
    }

    @Test
    public void aCartLongerThanTheScreenTotalsAndChangesEveryRow() {
        LandingPage_Activity a = launchWithCatalogue();
        for (int cake : new int[]{101, 202, 403}) addToCart(a, cake, "1");
        view(R.id.txt_mycart).performClick();
        idle();
        ListView list = (ListView) view(R.id.listView_ShoppingCart);
        // Fewer children than rows means the list does not fit on screen, so only some rows exist
        // as views.
        assertTrue(list.getChildCount() < 3);
        // 233 is 65 + 92 + 76, so cake 403 costs RM 76.
        assertEquals("RM 233.00", text(R.id.txt_ShoppingCartTotal));

        // Scrolling to the third row lays it out as the last visible child.
        list.setSelection(2);
        idle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Fruit Pavlova", ((TextView) last.findViewById(R.id.txt_ShoppingCartCakeName)).getText().toString());
        last.findViewById(R.id.txt_ShoppingCartQuantity).performClick();
        pickQuantity(2);
        // The quantity change is applied to the right row even after scrolling: 233 + 76 = 309.
        assertEquals("RM 309.00", text(R.id.txt_ShoppingCartTotal));
        assertEquals(List.of("101x1", "202x1", "403x2"), cart(a));
    }

    @Test
    public void aCakeGoneFromTheCatalogueLeavesTheOtherCartRowsTheirOwnQuantities() {
        LandingPage_Activity a = launchWithCatalogue();
        DBAdapter db = new DBAdapter(a);
        db.open();
        db.InsertCart(999, 5); // put in the cart before a catalogue update dropped the cake
        db.close();
        addToCart(a, 101, "1");
        addToCart(a, 102, "3");
        view(R.id.txt_mycart).performClick();
        idle();
        // Cart id 999 has no catalogue cake, so it gets no row, and the other rows keep their
        // quantities; the total is 65 + 72 × 3 = 281.
        assertEquals(List.of("#Signature Cakes Classic Butter Cake RM 65.00 1", "#Signature Cakes Pandan Layer Cake RM 72.00 3"), rows());
        assertEquals("RM 281.00", text(R.id.txt_ShoppingCartTotal));
    }

    @Test
    public void checkoutSendsAGuestToLoginAndAMemberToDeliveryDetails() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        post("member/register", "user_name", "Mei Ling", "user_mail", "mei@example.com", "user_mobile", "0123456789",
                "user_password", md5("cake2024"));
        addToCart(a, 301, "2");
        view(R.id.txt_mycart).performClick();
        idle();
        // A guest's checkout opens login with next = 1 and saves the cart as JSON in the
        // preferences first.
        view(R.id.btn_ShoppingCartCheckout).performClick();
        idle();

        assertTrue(current() instanceof Member_Login_Fragment);
        assertEquals(1, current().getArguments().getInt("next"));
        assertEquals("{\"data\":[{\"id\":\"301\",\"qty\":\"2\"}]}", new Common_Preferences(a).readCartJson());
        ((EditText) view(R.id.etLogUserName)).setText("mei@example.com");
        ((EditText) view(R.id.etPassword)).setText("cake2024");
        view(R.id.btnLogin).performClick();
        // After login, next = 1 leads straight to the shipping and billing screen.
        idleUntil(() -> current() instanceof ShippingBilling_Fragment);

        // A member who checks out again skips the login form.
        a.findViewById(R.id.img_btm_Menu).performClick();
        idle();
        view(R.id.txt_mycart).performClick();
        idle();
        view(R.id.btn_ShoppingCartCheckout).performClick();
        idle();
        assertTrue(current() instanceof ShippingBilling_Fragment);
    }

    // ---- helpers ----

    private void addToCart(LandingPage_Activity a, int cakeId, String qty) {
        openCake(a, cakeId);
        ((EditText) view(R.id.edt_BuyNowPopup_Qty)).setText(qty);
        view(R.id.txt_btm_AddtoCart).performClick();
        // The positive button on the delivery-area dialog confirms, and the add goes through.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickQuantity(int qty) {
        // The quantity menu is a PopupWindow, and Robolectric's application shadow keeps the
        // latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(qty - 1).performClick();
        idle();
    }

    /** tblCart as "cakeId x qty", in order. */
    private static List<String> cart(LandingPage_Activity a) {
        DBAdapter db = new DBAdapter(a);
        db.open();
        List<String> rows = new ArrayList<>();
        Cursor c = db.getCarts();
        while (c.moveToNext()) rows.add(c.getString(1) + "x" + c.getString(2));
        c.close();
        db.close();
        return rows;
    }

    private List<String> rows() {
        ListView list = (ListView) view(R.id.listView_ShoppingCart);
        List<String> rows = new ArrayList<>();
        // Only the laid-out children are read, so a long list gives only the visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            rows.add(((TextView) r.findViewById(R.id.txt_ShoppingCartCatName)).getText() + " "
                    + ((TextView) r.findViewById(R.id.txt_ShoppingCartCakeName)).getText() + " "
                    + ((TextView) r.findViewById(R.id.txt_ShoppingCartPrice)).getText() + " "
                    + ((TextView) r.findViewById(R.id.txt_ShoppingCartQuantity)).getText());
        }
        return rows;
    }

    private View row(int i) {
        return ((ListView) view(R.id.listView_ShoppingCart)).getChildAt(i);
    }

    private GridView grid(ViewPager pager) {
        View page = pager.getChildAt(0);
        // The ViewPager also keeps neighbouring pages as children. The current page is the one
        // whose left edge equals currentItem × width; for example, page 1 of a 1080-wide pager
        // sits at left 1080. Otherwise the first child is used.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) page = pager.getChildAt(i);
        }
        return (GridView) page.findViewById(R.id.gridView_MenuFrg);
    }

    private static List<Object> tags(GridView grid) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tags.add(grid.getChildAt(i).findViewById(R.id.img_CakesonmobileGridItem).getTag());
        }
        return tags;
    }

    private static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the latest alert dialog is still showing, then returns its message.
        assertTrue(d.isShowing());
        return shadowOf(d).getMessage().toString();
    }
}
