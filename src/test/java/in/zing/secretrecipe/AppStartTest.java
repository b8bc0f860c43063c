/*
 * Checks a cold launch once the catalogue is loaded: Home is shown, all seven header and footer
 * buttons are visible, and the home pager has pages.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import in.zing.secretrecipe.fragments.Home_Fragment;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithHeaderFooterAndTheServersPromotions() {
        LandingPage_Activity activity = launchWithCatalogue();

        assertTrue(current() instanceof Home_Fragment);
        for (int id : new int[]{R.id.img_btm_Notification, R.id.img_headerbtm_Profile, R.id.img_btm_Home,
                R.id.img_btm_Menu, R.id.img_btm_Promotion, R.id.img_btm_Wallet, R.id.img_btm_More}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.viewPager_HomeFrag);
        // A page count above zero shows the promotions fetched from the server reached the pager's
        // adapter.
        assertTrue(pager.getAdapter().getCount() > 0);
    }
}
