package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import in.zing.secretrecipe.fragments.Member_Login_Fragment;
import in.zing.secretrecipe.fragments.MyProfile_Fragment;
import utils.common_functions.Common_Preferences;

/** What MemberTest and AddressBookTest share: signing in as a user does, and registering on the server. */
public abstract class MemberTestBase extends AppTestBase {

    static final String MAIL = "aina@example.com";

    /** Header profile icon, then the login form. */
    Common_Preferences signIn(LandingPage_Activity a, String mail, String password) {
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        return logIn(mail, password);
    }

    /** Logs in on the login screen shown. */
    Common_Preferences logIn(String mail, String password) {
        type(R.id.etLogUserName, mail);
        type(R.id.etPassword, password);
        click(R.id.btnLogin);
        Common_Preferences srp = new Common_Preferences(controller.get());
        idleUntil(() -> srp.readMyID() != 0 && !(current() instanceof Member_Login_Fragment));
        return srp;
    }

    /** Header profile icon (a member's dashboard), then its profile link. */
    void openMyProfile(LandingPage_Activity a) {
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        click(R.id.layout_profile);
        assertTrue(current() instanceof MyProfile_Fragment);
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void assertDialog(String message) {
        assertEquals(message, dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    void assertDialog(int message) {
        assertDialog(controller.get().getString(message));
    }

    JSONObject registerOnServer(String mail, String mobile, String password) throws Exception {
        return post("member/register", "user_name", "Aina", "user_mail", mail, "user_mobile", mobile,
                "user_password", md5(password));
    }
}
