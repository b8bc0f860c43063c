/*
 * Robolectric tests for the promotions pager. Tests reach it either from the footer Promotion
 * button or by tapping a page of the Home pager. They then check which page the ViewPager is on,
 * the caption in txtPromoText, and which of the four indicator dots uses the red drawable. Other
 * tests read a sale page's cake name and category from its child fragment, check that the page
 * count survives repeat visits and an activity recreate, and follow the share button to the
 * chooser and the image file it attaches.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.io.File;

import in.zing.secretrecipe.fragments.Promotion_CakeFragment;
import in.zing.secretrecipe.fragments.Promotion_Fragment;
import in.zing.secretrecipe.fragments.Promotion_ImageViewFragement;

/** Promotions: paging through image and sale pages, opening at a Home page, sharing. */
public class PromotionTest extends AppTestBase {

    /**
     * Captions in pager order, so TITLES[i] is the text expected after moving to page i.
     */
    private static final String[] TITLES = {"Free delivery on orders above RM 150 this month",
            "New York Cheesecake - 10% off every Wednesday", "Collect double reward points at every branch",
            "Chocolate Indulgence - the cake of the month"};

    private ViewPager promotionPager() {
        // Fails here if navigation did not reach the promotions screen, rather than later with a
        // null view.
        assertTrue(current() instanceof Promotion_Fragment);
        return (ViewPager) current().getView().findViewById(R.id.view_pager);
    }

    /** Which dot is red. */
    private int redDot() {
        // Requires exactly four dots and fails if a second red one turns up, so the result is the
        // single red index, or -1 when none is red; after moving to page 1, only child 1 may have
        // been created from red_dot.
        ViewGroup dots = (ViewGroup) current().getView().findViewById(R.id.layout_CUSTOMVIEWPAGER);
        assertEquals(4, dots.getChildCount());
        int red = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Robolectric records which resource a drawable was loaded from, which tells red_dot
            // apart without comparing bitmaps.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.red_dot) {
                assertEquals(-1, red);
                red = i;
            }
        }
        return red;
    }

    @Test
    public void footerPromotionPagesThroughImageAndSalePages() {
        LandingPage_Activity activity = launchWithCatalogue();
        activity.findViewById(R.id.img_btm_Promotion).performClick();
        ViewPager pager = promotionPager();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(TITLES[0], text(current().getView(), R.id.txtPromoText));
        assertEquals(0, redDot());

        // A smooth scroll only completes once the looper runs, hence idle() before reading the
        // caption.
        pager.setCurrentItem(1, true);
        idle();
        assertEquals(TITLES[1], text(current().getView(), R.id.txtPromoText));
        assertEquals(1, redDot());
        // The pager keeps several child fragments alive, including off-screen ones; the filter
        // skips any whose view is not created yet and picks the sale page showing New York
        // Cheesecake.
        Fragment sale = current().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Promotion_CakeFragment && f.getView() != null
                        && text(f.getView(), R.id.txt_Promotion_CakeName).equals("New York Cheesecake"))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals("Cheesecakes", text(sale.getView(), R.id.txt_Promotion_CatName));
    }

    @Test
    public void tapOnAHomePageOpensPromotionsAtThatPromotion() {
        launchWithCatalogue();
        ViewPager home = (ViewPager) current().getView().findViewById(R.id.viewPager_HomeFrag);
        ((View) home.getAdapter().instantiateItem(home, 2)).performClick();

        // The tap on Home page 2 must leave the promotions pager at item 2, with caption and red
        // dot to match, without any manual paging.
        ViewPager pager = promotionPager();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(TITLES[2], text(current().getView(), R.id.txtPromoText));
        assertEquals(2, redDot());
    }

    @Test
    public void tapOnAHomePageAfterOneWithoutWideImageOpensThatPromotion() {
        launchWithCatalogue();
        // The test then expects Home index 1 to lead to promotions item 2, so the promotion with
        // no wide image takes no Home page while keeping its place in the promotions pager.
        changeCatalogue("UPDATE tblHomePromo SET promo_img_land='' WHERE promo_id=2");
        // Leaving Home and coming back makes the Home pager get built again after the catalogue
        // change.
        controller.get().findViewById(R.id.img_btm_Menu).performClick();
        controller.get().findViewById(R.id.img_btm_Home).performClick();
        ViewPager home = (ViewPager) current().getView().findViewById(R.id.viewPager_HomeFrag);
        ((View) home.getAdapter().instantiateItem(home, 1)).performClick();

        assertEquals(2, promotionPager().getCurrentItem());
        assertEquals(TITLES[2], text(current().getView(), R.id.txtPromoText));
    }

    @Test
    public void promotionsOpenedAgainKeepOnePagePerPromotionAndSurviveTheActivityMadeAgain() {
        LandingPage_Activity activity = launchWithCatalogue();
        // The second visit must not add pages; the count below must still be four.
        activity.findViewById(R.id.img_btm_Promotion).performClick();
        activity.findViewById(R.id.img_btm_Menu).performClick();
        activity.findViewById(R.id.img_btm_Promotion).performClick();
        ViewPager pager = promotionPager();
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, true);
        idle();
        assertEquals(TITLES[3], text(current().getView(), R.id.txtPromoText));
        assertEquals(3, redDot());

        // recreate() destroys and rebuilds the activity; the new Promotion screen must again have
        // exactly four pages.
        controller.recreate();
        controller.get().findViewById(R.id.img_btm_Promotion).performClick();
        assertEquals(4, promotionPager().getAdapter().getCount());
    }

    @Test
    public void shareSendsTheShownImage() {
        LandingPage_Activity activity = launchWithCatalogue();
        activity.findViewById(R.id.img_btm_Promotion).performClick();
        promotionPager();
        // Sharing needs the image on screen, so the test waits until the static imageView holds a
        // decoded bitmap.
        idleUntil(() -> Promotion_ImageViewFragement.imageView.getDrawable() instanceof BitmapDrawable);

        current().getView().findViewById(R.id.img_share).performClick();
        // The chooser wraps an ACTION_SEND intent, and the image travels as a file Uri in
        // EXTRA_STREAM; a non-empty file there shows the bitmap was written out.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Share Image", send.getStringExtra(Intent.EXTRA_TEXT));
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
    }
}
