package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import in.zing.secretrecipe.fragments.Member_Login_Fragment;
import in.zing.secretrecipe.fragments.MyProfile_Fragment;
import utils.common_functions.Common_Preferences;

/** What MemberTest and AddressBookTest share: signing in as a user does, and requests straight to the server. */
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

    View view(int id) {
        return current().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /** The message of the alert dialog showing, "" when none is. */
    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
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

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** A request straight to the server, to set it up or to see what it now holds. */
    JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new JSONObject(b.toString("UTF-8"));
        }
    }
}
