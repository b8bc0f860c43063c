/*
 * Tests the home screen: storing and reusing the downloaded catalogue, the prompt to update the
 * app, the try-again dialog shown when offline, and the promotion pager. The tests change the
 * server helper's catalogue and app versions, or the stored catalogue itself, and then pause and
 * resume or relaunch the activity to make home check again. Results are read from the app's
 * preferences (stored data version and reply) and from the pager's page count. Network state and
 * AsyncTask execution are steered through Robolectric shadows.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

/** Home: catalogue sync, the app-update prompt, the try-again dialog and the promotion pager. */
public class HomeTest extends AppTestBase {

    private ViewPager pager() {
        return (ViewPager) current().getView().findViewById(R.id.viewPager_HomeFrag);
    }

    /** Runs SQL on the catalogue the app downloaded. */
    private NetworkInfo network;

    /**
     * The first call saves the real active network info, so that going back online can restore it.
     * Offline is simulated by setting the active network to null.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void laterStartReadsTheStoredCatalogueUntilTheServersVersionChanges() {
        launchWithCatalogue();
        // Removing every promotion after id 2 from the stored catalogue means a 2-page pager can
        // only come from the stored copy. The server still serves 4 promotions.
        changeCatalogue("DELETE FROM tblHomePromo WHERE promo_id > 2");
        controller.pause().stop().destroy();
        LandingPage_Activity activity = launch(null);
        idleUntil(() -> !new Common_Preferences(activity).readRecommendedJson().isEmpty());
        assertEquals(2, pager().getAdapter().getCount());

        // Raising the server's version makes the next resume download the catalogue again, which
        // brings the pager back to 4 pages.
        server.catalogueVersion = 2;

        controller.pause().resume();
        idleUntil(() -> new Common_Preferences(activity).readDataVersion() == 2);
        assertEquals(4, pager().getAdapter().getCount());
    }

    @Test
    public void updatePromptYesOpensTheMarketPage() {
        server.latestAppVersion = 2;
        server.marketUrl = "market://details?id=in.zing.secretrecipe&v=2";
        LandingPage_Activity activity = launchWithCatalogue();
        idleUntil(() -> activity.getString(R.string.strAlertMessage_Update).equals(dialogMessage()));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(server.marketUrl, market.getDataString());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void tryAgainRetriesAndNoLeaves() {
        // offline with nothing stored: Retry, once the network is back, loads the catalogue
        setOnline(false);
        LandingPage_Activity activity = launch(null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The network is restored before Retry is tapped, so the retry can succeed and store
        // catalogue version 1.
        setOnline(true);
        ask.findViewById(R.id.txt_CustomAlert_Yes).performClick();
        assertFalse(ask.isShowing());
        idleUntil(() -> new Common_Preferences(activity).readDataVersion() == 1);
        assertEquals(4, pager().getAdapter().getCount());
        controller.pause().stop().destroy();

        // offline with a stored reply that cannot be read: No leaves the app
        setOnline(false);
        // A stored reply with no catalogue data cannot be used offline, so the try-again dialog
        // appears again, and No finishes the activity.
        new Common_Preferences(activity).writeRecommendedJson("{\"result\":1}");
        LandingPage_Activity second = launch(null);
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.txt_CustomAlert_No).performClick();
        assertFalse(ask.isShowing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void pageRotationStopsWhenHomeIsLeftAndRunsAgainOnReturn() {
        LandingPage_Activity activity = launchWithCatalogue();
        activity.findViewById(R.id.img_btm_Menu).performClick();
        // Timer threads have default names starting with "Timer-". Waiting until none are left
        // shows that leaving home stopped the page rotation.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
        activity.findViewById(R.id.img_btm_Home).performClick();
        idleUntil(() -> pager().getCurrentItem() == 1);
    }

    @Test
    public void aPhoneWithoutBluetoothLoadsTheCatalogue() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        launchWithCatalogue();
        assertEquals(4, pager().getAdapter().getCount());
    }

    @Test
    public void aBrokenCatalogueDownloadKeepsTheStoredCatalogue() {
        LandingPage_Activity activity = launchWithCatalogue();
        server.catalogueVersion = 2;
        server.catalogueBreaks = true;
        int timeout = Common_Strings.timeout;
        try {
            // A short timeout makes the broken download fail quickly. The static value is restored
            // in finally because other tests share it.
            Common_Strings.timeout = 3000;
            controller.pause().resume();
            idleUntil(() -> activity.getString(R.string.strAlertMessage_Exception).equals(dialogMessage()));
        } finally {
            Common_Strings.timeout = timeout;
        }
        // The failed download leaves the stored version at 1, and the menu still shows all four
        // cakes from the old catalogue.
        assertEquals(1, new Common_Preferences(activity).readDataVersion());
        controller.get().findViewById(R.id.img_btm_Menu).performClick();
        assertEquals(4, ((ViewPager) view(R.id.viewPager_cake_MenuFrg)).getAdapter().getCount());
    }

    @Test
    public void aScreenOpenedWhileHomeChecksTheCatalogueLeavesHomeItsReply() throws Exception {
        LandingPage_Activity activity = launchWithCatalogue();
        registerAndSignIn("Aina", "aina@example.com", "0123456789", md5("password"));
        server.catalogueVersion = 2;
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected in the list instead of being run, so home's check is still
        // pending while the other screens open.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            // Home asks again without a progress dialog, and the member opens the purchase history meanwhile
            controller.pause().resume();
            activity.findViewById(R.id.img_headerbtm_Profile).performClick();
            current().getView().findViewById(R.id.layout_profile).performClick();
            current().getView().findViewById(R.id.layout_purchase).performClick();
            idle();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The held tasks run on a separate thread after the executor has been restored. Home's
        // reply must still be stored as version 2 although another screen is now showing.
        new Thread(() -> held.forEach(Runnable::run)).start();
        idleUntil(() -> new Common_Preferences(activity).readDataVersion() == 2);
    }

    @Test
    public void promotionWithoutWideImageGetsNoPage() {
        launchWithCatalogue();
        // An empty landscape image removes promotion 2 from the pager, which leaves 3 pages out of
        // 4.
        changeCatalogue("UPDATE tblHomePromo SET promo_img_land='' WHERE promo_id=2");
        controller.get().findViewById(R.id.img_btm_Menu).performClick();
        // Going to the menu and back rebuilds home, so it reads the changed catalogue.
        controller.get().findViewById(R.id.img_btm_Home).performClick();

        ViewPager pager = pager();
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle();
        // After moving to the last page, all 3 page views are still attached to the pager.
        assertEquals(3, pager.getChildCount());
    }
}
