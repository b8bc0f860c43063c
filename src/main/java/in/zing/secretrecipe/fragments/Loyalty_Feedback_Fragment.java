/*
 * Collects feedback as a name, an email, a subject from three fixed options and a message, and
 * validates it locally. It posts a subject line and a letter-style body to the feedback URL. A
 * true result hides the form and shows a result panel; a false result shows a toast and goes back.
 * One button returns to Profile_Fragment, and the result panel's back button defers to the
 * activity's back handling.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;
import in.zing.secretrecipe.Spinner_Custom1;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Strings;

public class Loyalty_Feedback_Fragment extends Fragment {

    Context context;
    EditText edt_name, edt_mail, edt_messages;
    Spinner spn_subject;
    Button btn_submit, btn_back;
    /**
     * The three subjects shown in the spinner; Spinner_Custom1 is also given "Select", which the
     * submit check treats as no subject chosen.
     */
    String str_name, str_mail, str_messages, str_subject, spinner_item[] = { "Collection of Rewards",
            "Redemption of Rewards", "Others" };
    FragmentManager fragmentManager;
    Common_Functions com;
    Loyalty_Feedback_Fragment thisfragment;
    View view;

    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.loyalty_feedback_activity, container, false);
        LandingPage_Activity.Loading.dismiss();
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        thisfragment = Loyalty_Feedback_Fragment.this;
        com = new Common_Functions(context);

        edt_name = (EditText) view.findViewById(R.id.edt_FeedbackName);
        edt_mail = (EditText) view.findViewById(R.id.edt_FeedbackMail);
        edt_messages = (EditText) view.findViewById(R.id.edt_FeedbackMessages);
        spn_subject = (Spinner) view.findViewById(R.id.spinner_FeedbackSubject);
        btn_submit = (Button) view.findViewById(R.id.btn_FeedbackSubmit);
        btn_back = (Button) view.findViewById(R.id.btn_FeedbackBack);

        // Hides the keyboard on entry only when the activity window has no soft input state of its
        // own. The change is made on the activity's window, so it outlasts this fragment.
        int windowSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        if (windowSoftInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        spn_subject.setAdapter(new Spinner_Custom1(context, R.layout.simple_text, spinner_item, "Select"));
        spn_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View arg1, int pos, long arg3) {
                // Tracks the latest choice, though submit reads the spinner again before
                // validating.
                str_subject = view.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {

            }
        });

        view.findViewById(R.id.btn_FeedbackResultBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are trimmed, so input made only of spaces counts as empty.
                str_subject = spn_subject.getSelectedItem().toString();
                str_name = edt_name.getText().toString().trim();
                str_mail = edt_mail.getText().toString().trim();
                str_messages = edt_messages.getText().toString().trim();
                // Message choice, traced: a valid email with any other failed check shows the
                // fill-all message, including when the subject is still "Select". With an invalid
                // email, the subject message shows if no subject is chosen; otherwise the
                // invalid-email message shows.
                if (str_name.length() == 0 || str_mail.length() == 0 || !Common_Functions.isValidEmail(str_mail)
                        || str_messages.length() == 0 || str_subject.equals("Select")) {
                    if (Common_Functions.isValidEmail(str_mail)) {
                        Toast.makeText(context, com.getString(R.string.strMember_EnterAll), Toast.LENGTH_SHORT).show();
                    }
                    else if (str_subject.equals("Select")) {
                        Toast.makeText(context, com.getString(R.string.strFeedback_SelectSubject), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(context, com.getString(R.string.strMember_InvalidEmail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // The chosen subject is prefixed to form the mail subject line.
                    nameValuePairs.add(new BasicNameValuePair("sub", "Secret Recipe Feedback - " + str_subject));
                    // The body is built as a letter that embeds the name, email and message,
                    // signed with the name again.
                    nameValuePairs.add(new BasicNameValuePair("body", "Dear Admin,\n\t This is " + str_name + "("
                            + str_mail + "). Please read my feedback as follows and get back to me ASAP.\nFeedback :\n\t"
                            + str_messages + "\n\nThanks,\n" + str_name + "(Secret Recipe App User)"));
                    System.out.println("FeedBack Content : " + nameValuePairs.toString());
                    getData(Common_Strings.feedbackUrl(), nameValuePairs);
                }
            }
        });

        // Replaces this screen with Profile_Fragment instead of popping the back stack.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LandingPage_Activity.Changing_Fragment(fragmentManager, new Profile_Fragment());
            }
        });
        return view;
    }

    /**
     * Posts the name-value pairs to url with the manual hit type. The outcome is handled in the
     * success callback, which parses the response.
     */
    void getData(String url, ArrayList<NameValuePair> nameValuePairs) {
        Async_Task_Post async_task_Feedback = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual),
                false, nameValuePairs);
        async_task_Feedback.execute(url);
        async_task_Feedback.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                System.out.println("FeedBack Response : " + data);
                try {
                    JSONObject json = new JSONObject(data);
                    // Result must be a JSON boolean; if it is missing or not boolean, or the body
                    // is not JSON, the JSONException is only printed and the form stays as it is.
                    if (json.getBoolean("result")) {
                        // Swaps the form for the confirmation panel within the same view.
                        view.findViewById(R.id.scrollView_FeedBack).setVisibility(View.GONE);
                        view.findViewById(R.id.relativeLayout_Feedback).setVisibility(View.VISIBLE);
                    } else {
                        System.out.println("ERROR WHILE SENDING");
                        Toast.makeText(context, com.getString(R.string.strFeedback_SendingFailed), Toast.LENGTH_SHORT).show();
                        // After a failed send the user is taken back, and the typed feedback is
                        // not kept.
                        onBackPressed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delegates to the hosting activity's back handling, so this fragment adds no back logic of
     * its own.
     */
    public void onBackPressed() {
        getActivity().onBackPressed();
    }
}
