/*
 * Drives the landing activity under Robolectric and checks how the app shell behaves. It checks
 * which fragment each footer or header tap shows and which footer icon is marked as selected. It
 * checks how Back unwinds to Home and then asks before finishing, how launch-intent extras pick
 * the first screen, and how error replies from the test server hand over to Common_ErrorActivity.
 * Each test launches through AppTestBase and reads the shared controller. A test that launches
 * more than once destroys the previous controller before the next launch.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.zing.secretrecipe.fragments.CakeMenu_Fragment;
import in.zing.secretrecipe.fragments.Home_Fragment;
import in.zing.secretrecipe.fragments.Member_Login_Fragment;
import in.zing.secretrecipe.fragments.More_Fragment;
import in.zing.secretrecipe.fragments.MyProfile_Fragment;
import in.zing.secretrecipe.fragments.NotificationFragmentGcm;
import in.zing.secretrecipe.fragments.Promotion_Fragment;
import in.zing.secretrecipe.fragments.WalletFragment;
import utils.common_functions.Common_ErrorActivity;
import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;

/** The app shell: footer and header routing, Back, launch extras and the server error screen. */
public class ShellTest extends AppTestBase {

    /**
     * Clicks the view in the controller's current activity, then idles so the fragment transaction
     * and any posted work have run before the caller asserts on current().
     */
    private void tap(int id) {
        controller.get().findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the resource id Robolectric recorded for the drawable now set on the ImageView, so a
     * test can tell a tab's selected icon from its plain one.
     */
    private int footerImage(int id) {
        ImageView v = (ImageView) controller.get().findViewById(id);
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void footerAndHeaderOpenTheirScreensAndMarkTheSelectedTab() {
        LandingPage_Activity activity = launchWithCatalogue();
        // Home is already marked as selected right after launch, before any tap.
        assertEquals(R.drawable.img_btn_home_slt, footerImage(R.id.img_btm_Home));

        tap(R.id.img_btm_Menu);
        assertTrue(current() instanceof CakeMenu_Fragment);
        assertEquals(R.drawable.img_btn_cake_slt, footerImage(R.id.img_btm_Menu));
        // Home's icon goes back to its plain drawable once another tab is chosen.
        assertEquals(R.drawable.img_btm_home, footerImage(R.id.img_btm_Home));
        tap(R.id.img_btm_Promotion);
        assertTrue(current() instanceof Promotion_Fragment);
        assertEquals(R.drawable.img_btn_promotion_slt, footerImage(R.id.img_btm_Promotion));
        tap(R.id.img_btm_More);
        assertTrue(current() instanceof More_Fragment);
        assertEquals(R.drawable.img_btn_more_slt, footerImage(R.id.img_btm_More));

        // signed out: wallet and profile ask to sign in; the empty inbox only says so
        tap(R.id.img_btm_Wallet);
        assertTrue(current() instanceof Member_Login_Fragment);
        tap(R.id.img_btm_Home);
        tap(R.id.img_headerbtm_Profile);
        assertTrue(current() instanceof Member_Login_Fragment);
        tap(R.id.img_btm_Notification);
        // With no stored notifications, the tap only toasts and the login screen stays current.
        // The toast text is asserted verbatim, spelling included.
        assertEquals("Notification does't exist", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof Member_Login_Fragment);
        // One row written straight into the local database is enough for the next Notification tap
        // to open the inbox instead of toasting.
        DBAdapter inbox = new DBAdapter(activity).open();
        inbox.InsertGcmImage("", "Cake of the month", "0");
        inbox.close();
        tap(R.id.img_btm_Notification);
        assertTrue(current() instanceof NotificationFragmentGcm);

        // Once a member id is written to preferences, Wallet and Profile open their own screens
        // instead of the login fragment.
        new Common_Preferences(activity).writeMyID(7);
        tap(R.id.img_btm_Wallet);
        assertTrue(current() instanceof WalletFragment);
        assertEquals(R.drawable.wallet_click, footerImage(R.id.img_btm_Wallet));
        tap(R.id.img_headerbtm_Profile);
        assertTrue(current() instanceof MyProfile_Fragment);
        tap(R.id.img_btm_Home);
        assertTrue(current() instanceof Home_Fragment);
    }

    @Test
    public void backReturnsToHomeWithItsPagesAndAsksBeforeLeaving() {
        LandingPage_Activity activity = launchWithCatalogue();
        tap(R.id.img_btm_Menu);
        tap(R.id.img_btm_More);
        // Back walks the stack in reverse: More goes back to Menu, then Menu goes back to Home.
        activity.onBackPressed();
        assertTrue(current() instanceof CakeMenu_Fragment);
        activity.onBackPressed();
        assertTrue(current() instanceof Home_Fragment);
        // Home built its pages again: one per promotion, not a second set
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.viewPager_HomeFrag);
        // A count of 8 here would mean the restored Home added its pages on top of the first set.
        assertEquals(4, pager.getAdapter().getCount());

        // On Home, Back no longer pops a fragment; it shows the exit question.
        activity.onBackPressed();
        Dialog ask = exitQuestion();
        // No dismisses the question and keeps the activity alive, so the next Back must ask again.
        ask.findViewById(R.id.txt_CustomAlert_No).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        exitQuestion().findViewById(R.id.txt_CustomAlert_Yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchExtrasChooseTheFirstScreenAndBackFromHomeStillAsks() {
        // A Notification extra with an empty inbox toasts and falls back to Home. The loading
        // dialog must be gone once the launch settles.
        LandingPage_Activity activity = launch(new Intent().putExtra("Notification", "Notification"));
        assertTrue(ShadowToast.showedToast("Notification does't exist"));
        assertTrue(current() instanceof Home_Fragment);
        assertFalse(LandingPage_Activity.Loading.isShowing());
        // Each launch gets its own controller, so the previous activity is torn down before the
        // next launch.
        controller.pause().stop().destroy();

        // my_key sent as a boolean and then as a string both land on Home.
        launch(new Intent().putExtra("my_key", true)); // as the quick action menu sends it
        assertTrue(current() instanceof Home_Fragment);
        controller.pause().stop().destroy();

        launch(new Intent().putExtra("my_key", "my_key"));
        assertTrue(current() instanceof Home_Fragment);
        controller.pause().stop().destroy();

        // molpaywallet opens the wallet directly. The steps after it show that a Home reached by
        // tapping, not by launch, still asks on Back.
        activity = launch(new Intent().putExtra("molpaywallet", "molpaywallet"));
        assertTrue(current() instanceof WalletFragment);
        tap(R.id.img_btm_Home);
        activity.onBackPressed();
        // Back shows the question instead of popping to the wallet, and Home stays current.
        exitQuestion();
        assertTrue(current() instanceof Home_Fragment);
    }

    @Test
    public void serverErrorRepliesOpenTheErrorScreen() {
        // With outage "-1", the error screen is expected to load a web page at the server's error
        // path.
        server.outage = "-1";
        LandingPage_Activity activity = launch(null);
        // The error screen starts only after the reply arrives, so the test polls for it instead
        // of reading it once.
        Intent page = waitForStart(activity);
        assertEquals(Common_ErrorActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Robolectric records a started activity but does not run it, so the captured intent is
        // replayed into a fresh Common_ErrorActivity.
        Common_ErrorActivity screen = buildActivity(page);
        assertEquals(server.getBaseUrl() + "error", shadowOf((WebView) firstChild(screen)).getLastLoadedUrl());
        controller.pause().stop().destroy();

        // "-2" with nothing after it shows the app's own strErrorMessage in a TextView instead of
        // a page.
        server.outage = "-2";
        activity = launch(null);
        screen = buildActivity(waitForStart(activity));
        assertEquals(activity.getString(R.string.strErrorMessage), ((TextView) firstChild(screen)).getText().toString());
    }

    @Test
    public void serverErrorRepliesWithTheirOwnPageOrTextOpenIt() {
        // Text after the __ separator overrides the default: for -1 it is the URL to load, and for
        // -2 it is the message to show.
        server.outage = "-1__" + server.getBaseUrl() + "error?reason=stock-taking";
        LandingPage_Activity activity = launch(null);
        Common_ErrorActivity screen = buildActivity(waitForStart(activity));
        assertEquals(server.getBaseUrl() + "error?reason=stock-taking", shadowOf((WebView) firstChild(screen)).getLastLoadedUrl());
        controller.pause().stop().destroy();

        server.outage = "-2__Closed for stock-taking until 10 am.";
        activity = launch(null);
        screen = buildActivity(waitForStart(activity));
        assertEquals("Closed for stock-taking until 10 am.", ((TextView) firstChild(screen)).getText().toString());
    }

    /** The showing "leave the app?" question. */
    private Dialog exitQuestion() {
        // Assumes the exit question is the latest dialog. Its message is checked so that another
        // dialog is not mistaken for it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(controller.get().getString(R.string.strAlertMessage_Exit),
                ((TextView) d.findViewById(R.id.txt_CustomAlert_Message)).getText().toString());
        return d;
    }

    private Intent waitForStart(LandingPage_Activity activity) {
        // A one-element array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the entry it returns, so the intent has to be kept here
        // rather than fetched again.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Common_ErrorActivity buildActivity(Intent intent) {
        return Robolectric.buildActivity(Common_ErrorActivity.class, intent).setup().get();
    }

    /** The error screen builds its views in code: content > RelativeLayout > WebView or TextView. */
    private static View firstChild(Common_ErrorActivity screen) {
        // Taking index 0 at both levels assumes the RelativeLayout is the only content and the
        // page or text view is its first child. Any other order breaks the casts that callers
        // make.
        ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
        return ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }
}
