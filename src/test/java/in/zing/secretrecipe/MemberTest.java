/*
 * Robolectric tests that drive the member screens through the app's own views, starting from the
 * landing activity loaded with the catalogue. Each test first sets up server state by posting
 * directly (register, edit_profile, address). It then types into fields, clicks, and waits with
 * idleUntil for the asynchronous replies. Results are checked in the values kept by
 * Common_Preferences, the fragment now shown, and the latest dialog or toast. Passwords posted
 * directly are md5 hashed, so a direct member/login with md5 of a typed password confirms what the
 * app stored on the server.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.zing.secretrecipe.fragments.ChangePassword_Fragment;
import in.zing.secretrecipe.fragments.EditMyProfile_Fragment;
import in.zing.secretrecipe.fragments.FavoriteItems_Fragment;
import in.zing.secretrecipe.fragments.ForgotPassword_Fragment;
import in.zing.secretrecipe.fragments.Home_Fragment;
import in.zing.secretrecipe.fragments.Member_Login_Fragment;
import in.zing.secretrecipe.fragments.Member_Registration_Fragment;
import in.zing.secretrecipe.fragments.MyProfile_Fragment;
import in.zing.secretrecipe.fragments.Profile_Fragment;
import in.zing.secretrecipe.fragments.PurchaseHistory_Fragment;
import in.zing.secretrecipe.fragments.RecommendeUs_Fragment;
import in.zing.secretrecipe.fragments.ShowNewAddress_Fragment;
import utils.common_functions.Common_Preferences;

/** Login, registration, passwords, profile and recommend us, from the app's start against the replacement server. */
public class MemberTest extends MemberTestBase {

    @Test
    public void loginFromTheHeaderStoresTheMemberAndGoesWhereNextSays() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        JSONObject m = registerOnServer(MAIL, "0123456789", "secret1");
        // registerOnServer already sets the name to Aina; this edit adds the birthday, so the
        // login reply carries the value checked below.
        post("member/edit_profile", "user_id", m.getString("user_id"), "user_name", "Aina", "dob", "07/05/1990");
        // While no one is signed in, the header profile icon opens the login form.
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        assertTrue(current() instanceof Member_Login_Fragment);
        type(R.id.etLogUserName, MAIL);
        type(R.id.etPassword, "secret1");
        click(R.id.btnLogin);
        Common_Preferences srp = new Common_Preferences(a);
        // Login is asynchronous and readMyID stays 0 until the reply is stored, so the test waits
        // on that value instead of a fixed delay.
        idleUntil(() -> srp.readMyID() != 0);
        assertEquals(m.getInt("user_id"), srp.readMyID());
        assertEquals(1, srp.readMyRole());
        assertEquals("Aina", srp.readMyName());
        assertEquals(MAIL, srp.readMyMail());
        assertEquals("0123456789", srp.readMyNumber());
        assertEquals("07/05/1990", srp.readUserDOB());
        // The referral code comes from the register reply, so the app must copy it from the login
        // reply rather than make its own.
        assertEquals(m.getString("own_referal_code"), srp.readRefferalCode());
        // The header asks for next 2: a member (role 1) goes on to the loyalty dashboard.
        assertTrue(current() instanceof Profile_Fragment);
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        registerOnServer(MAIL, "0123456789", "secret1");
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        // With both fields empty the first check to fail is the all-fields one; with only the
        // password filled, the user-name check fails next, which shows the order the checks run
        // in.
        click(R.id.btnLogin);
        assertDialog(R.string.strMember_EnterAll);
        type(R.id.etPassword, "secret1");
        click(R.id.btnLogin);
        assertDialog(R.string.strMember_EmptyUserName);
        // A mail with no dot after the @ is refused locally, before any request is made.
        type(R.id.etLogUserName, "aina@example");
        click(R.id.btnLogin);
        assertDialog(R.string.strMember_InvalidEmail);
        type(R.id.etLogUserName, MAIL);
        // A well-formed mail with a wrong password passes the local checks and reaches the server.
        type(R.id.etPassword, "secret2");
        click(R.id.btnLogin);
        // The dialog shows the server's message as sent, the stored id stays 0, and the login form
        // stays open.
        idleUntil(() -> dialogMessage().equals("Invalid email address or password."));
        assertEquals(0, new Common_Preferences(a).readMyID());
        assertTrue(current() instanceof Member_Login_Fragment);
    }

    @Test
    public void registrationFromLoginRegistersStoresTheMemberAndGoesOnByNext() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        click(R.id.btnNewUser);
        assertTrue(current() instanceof Member_Registration_Fragment);
        fillRegistration("Aina", MAIL, "0123456789", "secret1", "secret1");
        click(R.id.btnNext);
        Common_Preferences srp = new Common_Preferences(a);
        idleUntil(() -> srp.readMyID() != 0);
        assertEquals("Aina", srp.readMyName());
        assertEquals(MAIL, srp.readMyMail());
        assertEquals("0123456789", srp.readMyNumber());
        // The referral code is made by the server and begins with SR.
        assertTrue(srp.readRefferalCode().startsWith("SR"));
        // The billing address is kept as name, mail, number and password joined by underscores.
        assertEquals("Aina_" + MAIL + "_0123456789_secret1", srp.readBillingAddress());
        assertTrue(current() instanceof Profile_Fragment);
        // The id stored locally must equal the id the server returns when logging in with md5 of
        // the typed password, so registration sent that hash.
        assertEquals(srp.readMyID(), post("member/login", "user_mail", MAIL, "user_password", md5("secret1")).getInt("user_id"));
    }

    @Test
    public void registrationChecksItsFieldsAndRefusesATakenMail() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        // The mail is taken beforehand so that the final, fully valid submission is refused by the
        // server and not by a local check.
        registerOnServer(MAIL, "0111111111", "secret1");
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        click(R.id.btnNewUser);
        click(R.id.btnNext);
        assertDialog(R.string.strMember_EnterAll);
        // A nine-digit number fails the number check.
        fillRegistration("Aina", MAIL, "012345678", "secret1", "secret1");
        click(R.id.btnNext);
        assertDialog(R.string.strMember_InvalidNumber);
        // A mail with no @ fails the mail check even though every other field is valid.
        fillRegistration("Aina", "aina.example.com", "0123456789", "secret1", "secret1");
        click(R.id.btnNext);
        assertDialog(R.string.strMember_InvalidEmail);
        // A confirmation that differs from the password gives the password message. Each
        // assertDialog dismisses its dialog, so the next click shows a fresh one.
        fillRegistration("Aina", MAIL, "0123456789", "secret1", "secret2");
        click(R.id.btnNext);
        assertDialog(R.string.strMember_InvalidPass);
        fillRegistration("Aina", MAIL, "0123456789", "secret1", "secret1");
        click(R.id.btnNext);
        idleUntil(() -> dialogMessage().equals("This email address is already registered."));
        assertEquals(0, new Common_Preferences(a).readMyID());
    }

    @Test
    public void forgotPasswordPostsTheMailAndShowsTheServersAnswer() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        registerOnServer(MAIL, "0123456789", "secret1");
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        click(R.id.t_MemberLoginForgotPassword);
        assertTrue(current() instanceof ForgotPassword_Fragment);
        // An unregistered mail passes the local format check; the refusal comes from the server.
        type(R.id.edt_forgotEmail, "nobody@example.com");
        click(R.id.btm_forgot_ok);
        idleUntil(() -> dialogMessage().equals("This email address is not registered."));
        // Pressing OK on a refusal keeps the reset form open, so a second mail can be tried.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current() instanceof ForgotPassword_Fragment);
        type(R.id.edt_forgotEmail, MAIL);
        click(R.id.btm_forgot_ok);
        idleUntil(() -> dialogMessage().equals("A new password has been sent to " + MAIL + "."));
        // server.mailbox keeps what the server sent to that address, and the first message holds
        // the new password.
        String mail = server.mailbox(MAIL).get(0);
        // The regex keeps the word between " is " and the next full stop. For example, "Your
        // password is abc123." yields abc123.
        String fresh = mail.replaceAll(".* is (\\w+)\\..*", "$1");
        // A result of 1 means the server accepted the login; the changed-password test expects 0
        // for a rejected one.
        assertEquals(1, post("member/login", "user_mail", MAIL, "user_password", md5(fresh)).getInt("result"));
        // Pressing OK after a successful reset leads back to the login form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current() instanceof Member_Login_Fragment);
    }

    @Test
    public void mailsOnSubdomainsWithDigitsAndHyphensAreTakenByResetAndRegistration() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        // The domain has digits and hyphens in its labels and a three-part ending, and reset must
        // accept it.
        String mail = "aina@mail2.cake-shop.com.my";
        registerOnServer(mail, "0123456789", "secret1");
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        click(R.id.t_MemberLoginForgotPassword);
        type(R.id.edt_forgotEmail, mail);
        click(R.id.btm_forgot_ok);
        idleUntil(() -> dialogMessage().equals("A new password has been sent to " + mail + "."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The reset dialog's OK returned to the login form, whose new-user button opens
        // registration.
        click(R.id.btnNewUser);
        // This account uses a mail and number that differ from the account registered above, and
        // registration must also accept this kind of domain.
        fillRegistration("Ali", "ali@kl-3.cake-shop.com", "0123456788", "secret1", "secret1");
        click(R.id.btnNext);
        idleUntil(() -> new Common_Preferences(a).readMyID() != 0);
        assertEquals("ali@kl-3.cake-shop.com", new Common_Preferences(a).readMyMail());
    }

    @Test
    public void profileShowsTheMemberAndItsLinksAndLogoutSignsOut() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        JSONObject m = registerOnServer(MAIL, "0123456789", "secret1");
        post("member/edit_profile", "user_id", m.getString("user_id"), "user_name", "Aina", "dob", "07/05/1990");
        // The one address added on the server is the one the profile must later show.
        post("member/address", "userid", m.getString("user_id"), "type", "add", "addr1", "1 Jalan Ampang", "addr2", "Block B",
                "city", "Kuala Lumpur", "state", "WP", "country", "Malaysia", "postal", "50450");
        Common_Preferences srp = signIn(a, MAIL, "secret1");
        openMyProfile(a);
        assertEquals("Aina", text(R.id.txt_firstName));
        assertEquals("0123456789", text(R.id.txt_number));
        assertEquals("07/05/1990", text(R.id.txt_birthday));
        // targets and links are parallel arrays: clicking links[i] must open a fragment of class
        // targets[i].
        Class<?>[] targets = {ShowNewAddress_Fragment.class, ChangePassword_Fragment.class, EditMyProfile_Fragment.class,
                FavoriteItems_Fragment.class, PurchaseHistory_Fragment.class};
        int[] links = {R.id.btm_manageprofile, R.id.btm_change_password, R.id.btm_editprofile, R.id.layout_favroute, R.id.layout_purchase};
        for (int i = 0; i < links.length; i++) {
            view(links[i]).performClick();
            // Runs the queued fragment transaction now, so findFragmentById returns the screen
            // that was just opened.
            a.getSupportFragmentManager().executePendingTransactions();
            // The class's simple name is the failure message, so a failing link is named.
            assertTrue(targets[i].getSimpleName(), targets[i].isInstance(a.getSupportFragmentManager().findFragmentById(R.id.main_fragment)));
            // Only the address book, at index 0, loads from the server; its toast shows the load
            // finished and the local address table is filled.
            if (i == 0) idleUntil(() -> "1 address(es) found.".equals(ShadowToast.getTextOfLatestToast()));
            // The pause runs in real time, which idle alone does not advance; idle then runs
            // whatever was posted meanwhile, before the profile is reopened.
            Thread.sleep(200);
            idle();
            openMyProfile(a);
        }
        // The address book filled the local table the profile shows the latest address from.
        assertEquals("1 Jalan Ampang\nBlock B Kuala Lumpur - Malaysia\nWP,50450", text(R.id.txt_address));
        // Logout clears the stored id to 0 and goes home, so the profile icon then leads back to
        // the login form.
        click(R.id.btm_logout);
        assertEquals(0, srp.readMyID());
        assertTrue(current() instanceof Home_Fragment);
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        assertTrue(current() instanceof Member_Login_Fragment);
    }

    @Test
    public void editProfileChangesNameAndBirthdayOnTheServerAndInThePreferences() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        JSONObject m = registerOnServer(MAIL, "0123456789", "secret1");
        // The stored birthday is 21/12/1989, the date the picker must open on.
        post("member/edit_profile", "user_id", m.getString("user_id"), "user_name", "Aina", "dob", "21/12/1989");
        Common_Preferences srp = signIn(a, MAIL, "secret1");
        openMyProfile(a);
        click(R.id.btm_editprofile);
        assertTrue(current() instanceof EditMyProfile_Fragment);
        type(R.id.ed_Name, "Aina Rahman");
        click(R.id.txt_date_of_birth);
        // Clicking the birthday field opens a DatePickerDialog, the latest dialog at this point.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at the stored birthday.
        assertEquals(List.of(1989, 11, 21), List.of(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(),
                picker.getDatePicker().getDayOfMonth()));
        // DatePicker months start at 0, so (1990, 4, 7) is 7 May 1990, which the field shows day
        // first as 07/05/1990.
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07/05/1990", text(R.id.txt_date_of_birth));
        // Saving is asynchronous; the test waits for the return to the profile screen before
        // checking the toast.
        click(R.id.btn_createprofile);
        idleUntil(() -> current() instanceof MyProfile_Fragment);
        assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Aina Rahman", srp.readMyName());
        assertEquals("07/05/1990", srp.readUserDOB());
        assertEquals("Aina Rahman", text(R.id.txt_firstName));
        assertEquals("07/05/1990", text(R.id.txt_birthday));
        // A fresh login reply from the server shows that the new name and birthday were stored
        // there, not only on the device.
        JSONObject held = post("member/login", "user_mail", MAIL, "user_password", md5("secret1"));
        assertEquals("Aina Rahman", held.getString("user_name"));
        assertEquals("07/05/1990", held.getString("dob"));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLongerDoes() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        registerOnServer(MAIL, "0123456789", "secret1");
        Common_Preferences srp = signIn(a, MAIL, "secret1");
        openMyProfile(a);
        click(R.id.btm_change_password);
        type(R.id.ed_old_password, "secret1");
        type(R.id.ed_new_password, "cake2024");
        type(R.id.ed_confirm_password, "cake2024");
        // The old password is right and the new one is typed twice the same, so the change reaches
        // the server.
        click(R.id.btn_changepassword);
        idleUntil(() -> current() instanceof MyProfile_Fragment);
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        // The old password is now refused, with result 0.
        assertEquals(0, post("member/login", "user_mail", MAIL, "user_password", md5("secret1")).getInt("result"));
        // Logging out clears the stored id. signIn waits for a non-zero id, and srp reads the same
        // preferences, so a non-zero id afterwards comes from the new password.
        click(R.id.btm_logout);
        signIn(a, MAIL, "cake2024");
        assertNotEquals(0, srp.readMyID());
    }

    @Test
    public void changePasswordChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        registerOnServer(MAIL, "0123456789", "secret1");
        signIn(a, MAIL, "secret1");
        openMyProfile(a);
        click(R.id.btm_change_password);
        type(R.id.ed_old_password, "secret1");
        type(R.id.ed_new_password, "cake2024");
        // The confirmation was left empty, so the all-fields check fails first.
        click(R.id.btn_changepassword);
        assertDialog(R.string.strMember_EnterAll);
        // With the confirmation filled but different from the new password, the password-mismatch
        // message follows.
        type(R.id.ed_confirm_password, "cake2025");
        click(R.id.btn_changepassword);
        assertDialog(R.string.strMember_InvalidPass);
        // Now the new password and its confirmation match but the old password is wrong, so only
        // the server can refuse.
        type(R.id.ed_old_password, "secret9");
        type(R.id.ed_confirm_password, "cake2024");
        click(R.id.btn_changepassword);
        idleUntil(() -> dialogMessage().equals("The old password is not correct."));
        assertTrue(current() instanceof ChangePassword_Fragment);
        // The refusal leaves the server's password unchanged.
        assertEquals(1, post("member/login", "user_mail", MAIL, "user_password", md5("secret1")).getInt("result"));
    }

    @Test
    public void recommendUsSharesTheMembersReferralCodeAndAsksGuestsToSignIn() throws Exception {
        LandingPage_Activity a = launchWithCatalogue();
        JSONObject m = registerOnServer(MAIL, "0123456789", "secret1");
        a.findViewById(R.id.img_btm_More).performClick();
        // A guest who chooses recommend us is sent to the login form instead of the share screen.
        click(R.id.recommendus_layout);
        assertTrue(current() instanceof Member_Login_Fragment);
        logIn(MAIL, "secret1");
        // Logging in from here goes home, unlike the header path, which goes to the member
        // dashboard.
        assertTrue(current() instanceof Home_Fragment);
        a.findViewById(R.id.img_btm_More).performClick();
        click(R.id.recommendus_layout);
        assertTrue(current() instanceof RecommendeUs_Fragment);
        click(R.id.btm_recommendUs);
        // Robolectric records the started chooser intent instead of showing it; the SEND intent
        // sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String code = m.getString("own_referal_code");
        // The member's referral code must appear in the message followed by a space, and again at
        // the end as the c query value.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("invite code " + code + " "));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?c=" + code));
    }

    /**
     * Sets all five registration fields on every call, so each case overwrites whatever the
     * previous case left in them.
     */
    private void fillRegistration(String name, String mail, String mobile, String password, String confirm) {
        type(R.id.etName, name);
        type(R.id.etEmail, mail);
        type(R.id.etContactNumber, mobile);
        type(R.id.etPwd, password);
        type(R.id.etConfirmPwd, confirm);
    }
}
