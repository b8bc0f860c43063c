/*
 * Lets the user text an invitation that carries a code to a typed phone number. The code comes
 * from the fragment's arguments under RandomCode, so the fragment must be created with that
 * argument. The send button calls sendSMSMessage, which sends one message through the default
 * SmsManager and reports success or failure in a toast.
 */
package in.zing.secretrecipe.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

public class SmsFragment extends Fragment{
    Button btnSend;
    EditText ed_phonenumber;
    String Randomcode,PhoneNumber;
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    static FragmentManager fragmentManager;
    static Context context;
    static View view;
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sms_fragment, container, false);
        context=getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();

        LandingPage_Activity.Loading.dismiss();
        LandingPage_Activity.changingFooterImage(1);
        LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);

        btnSend = (Button) view.findViewById(R.id.send);
        ed_phonenumber = (EditText) view.findViewById(R.id.edphoneno);
        // getArguments() must be non-null at this point; the code is read once, when the view is
        // created.
        Randomcode= getArguments().getString("RandomCode");
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMSMessage();
            }
        });

        return view;
    }
    /**
     * Sends the number exactly as typed, with no validation. Any exception from sending, for
     * example on an empty destination, is caught and reported as a failure.
     */
    protected void sendSMSMessage() {
        Log.i("Send SMS", "");

        PhoneNumber=ed_phonenumber.getText().toString();
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // No sent or delivery intents are passed, so the success toast only means the request
            // was handed over, not that the message arrived.
            smsManager.sendTextMessage(PhoneNumber, null, "Register as Secret Recipe Apps member now & get 500 points for free: http://xxxxxx?c="+Randomcode, null, null);
            Toast.makeText(context, "SMS sent.",Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context,"SMS faild, please try again.",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    
}
