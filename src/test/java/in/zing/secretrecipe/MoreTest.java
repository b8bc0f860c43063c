package in.zing.secretrecipe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.junit.Test;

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

    private Fragment open(int row) {
        controller.get().findViewById(R.id.img_btm_More).performClick();
        assertTrue(current() instanceof More_Fragment);
        current().getView().findViewById(row).performClick();
        return current();
    }

    private String page(Fragment info, int webView) {
        return shadowOf((WebView) info.getView().findViewById(webView)).getLastLoadData().data;
    }

    @Test
    public void infoPagesShowTheCataloguesTextAndHeaderBackReturnsToMore() {
        launchWithCatalogue();
        Fragment about = open(R.id.aboutus_layout);
        assertTrue(about instanceof About_Us_Fragment);
        assertTrue(page(about, R.id.web_aboutus).contains("<h2>About Us</h2><p>Secret Recipe bakes cakes"));
        LandingPage_Activity.imgHeaderBack.performClick();
        assertTrue(current() instanceof More_Fragment);

        Fragment contact = open(R.id.contactus_layout);
        assertTrue(contact instanceof ContactUs_Fragment);
        assertTrue(page(contact, R.id.web_contactus).contains("Customer care: 03-7880 0000"));
        Fragment terms = open(R.id.terms_condition_layout);
        assertTrue(terms instanceof Terms_Condition_fragment);
        assertTrue(page(terms, R.id.web_terms_condition).contains("<h2>Terms and Conditions</h2>"));
    }

    @Test
    public void recommendAsksSignedOutMembersToSignInAndBranchFinderOpens() {
        LandingPage_Activity activity = launchWithCatalogue();
        assertTrue(open(R.id.recommendus_layout) instanceof Member_Login_Fragment);
        new Common_Preferences(activity).writeMyID(3);
        assertTrue(open(R.id.recommendus_layout) instanceof RecommendeUs_Fragment);
        assertTrue(open(R.id.store_layout) instanceof BranchLocatorFragment);
    }
}
