/*
 * Robolectric tests for the landing activity's More tab and the info pages it opens. open() clicks
 * the footer More button, checks that the More menu is showing, clicks one of its rows and returns
 * whatever fragment is then current. page() reads back the HTML that fragment handed to its
 * WebView, whichever of the two load calls it used, so the tests can compare it with catalogue
 * text. Every test starts from launchWithCatalogue(), and one rewrites catalogue rows with
 * changeCatalogue() before opening pages.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import in.zing.secretrecipe.fragments.About_Us_Fragment;
import in.zing.secretrecipe.fragments.BranchLocatorFragment;
import in.zing.secretrecipe.fragments.ContactUs_Fragment;
import in.zing.secretrecipe.fragments.Member_Login_Fragment;
import in.zing.secretrecipe.fragments.More_Fragment;
import in.zing.secretrecipe.fragments.RecommendeUs_Fragment;
import in.zing.secretrecipe.fragments.Terms_Condition_fragment;
import utils.common_functions.Common_Preferences;

/** The More menu and the info pages it opens. */
public class MoreTest extends AppTestBase {

    /**
     * Clicking the footer first means each call starts from the More menu, even when another info
     * page is showing; the instanceof check fails the test here if the footer click did not land
     * there.
     */
    private Fragment open(int row) {
        controller.get().findViewById(R.id.img_btm_More).performClick();
        assertTrue(current() instanceof More_Fragment);
        current().getView().findViewById(row).performClick();
        return current();
    }

    /** What the WebView shows: text given to loadData is a data URL's, cut at '#' and percent-decoded. */
    private String page(Fragment info, int webView) {
        // When loadData was never called, getLastLoadData() is null and the text passed with a
        // base URL is returned as is, with no decoding.
        ShadowWebView web = shadowOf((WebView) info.getView().findViewById(webView));
        return web.getLastLoadData() != null ? Uri.decode(web.getLastLoadData().data.split("#")[0])
                : web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void infoPagesShowTheCataloguesTextAndHeaderBackReturnsToMore() {
        launchWithCatalogue();
        Fragment about = open(R.id.aboutus_layout);
        assertTrue(about instanceof About_Us_Fragment);
        assertTrue(page(about, R.id.web_aboutus).contains("<h2>About Us</h2><p>Secret Recipe bakes cakes"));
        // The next assertion requires the header back button to return to the More menu.
        LandingPage_Activity.imgHeaderBack.performClick();
        assertTrue(current() instanceof More_Fragment);

        Fragment contact = open(R.id.contactus_layout);
        assertTrue(contact instanceof ContactUs_Fragment);
        assertTrue(page(contact, R.id.web_contactus).contains("Customer care: 03-7880 0000"));
        // Terms is opened straight after Contact Us with no back click, because open() always goes
        // through the footer first.
        Fragment terms = open(R.id.terms_condition_layout);
        assertTrue(terms instanceof Terms_Condition_fragment);
        assertTrue(page(terms, R.id.web_terms_condition).contains("<h2>Terms and Conditions</h2>"));
    }

    @Test
    public void infoPagesShowHashPercentAndAccentsAsStored() {
        launchWithCatalogue();
        // '#' ends a URL's data part and '%' starts an escape, so both texts only match if they
        // reach the WebView intact; assertEquals compares the whole decoded page.
        String about = "<p>Voted #1 caf\u00e9 in town, 100% halal</p>", contact = "<p>Lot #3, 50% of seats by the window</p>";
        // The texts are spliced into the SQL inside single quotes, so they must contain no single
        // quote themselves.
        changeCatalogue("UPDATE tblContent SET about_us='" + about + "', contact_us='" + contact + "'");
        assertEquals(about, page(open(R.id.aboutus_layout), R.id.web_aboutus));
        assertEquals(contact, page(open(R.id.contactus_layout), R.id.web_contactus));
    }

    @Test
    public void recommendAsksSignedOutMembersToSignInAndBranchFinderOpens() {
        LandingPage_Activity activity = launchWithCatalogue();
        // With no member id stored, the Recommend row leads to the sign-in screen instead.
        assertTrue(open(R.id.recommendus_layout) instanceof Member_Login_Fragment);
        // After member id 3 is written, the same row must open the recommend page.
        new Common_Preferences(activity).writeMyID(3);
        assertTrue(open(R.id.recommendus_layout) instanceof RecommendeUs_Fragment);
        assertTrue(open(R.id.store_layout) instanceof BranchLocatorFragment);
    }
}
