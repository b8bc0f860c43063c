/*
 * Ends the contest flow: the close button and the back key both go to LandingPage_Activity with
 * the Profile extra instead of stepping back into the submitted form.
 */
package in.zing.secretrecipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

public class Contest_CYL_ThankYou_Activity extends Activity{
	
	Context context;
	Common_Functions com;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contest_cyl_thankyou_activity);
		context = this;
		com = new Common_Functions(context);
		
		findViewById(R.id.btn_ContestCYL_ThankyouClose).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close shares the back-key path, so both exits stay identical.
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), LandingPage_Activity.class);
		intent.putExtra("Profile", "Profile");
		// CLEAR_TOP drops the contest screens still above LandingPage_Activity on the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		com.gotoNextActivity(intent, true);
	}
}
