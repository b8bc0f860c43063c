/*
 * Shows the contest terms, read from contest_cyl_tnc.txt through com.ReadFromfile. A back button
 * takes the same route as the back key, com.backtoPreviousActivity(true).
 */
package in.zing.secretrecipe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Contest_CYL_TnC_Activity extends Activity{
	
	Context context;
	Common_Functions com;
	
	TextView txtTnC;
	Button btnBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contest_cyl_tnc_activity);
		context = this;
		com = new Common_Functions(context);
	
		txtTnC = (TextView)findViewById(R.id.txt_ContestCYL_TnC);
		btnBack = (Button)findViewById(R.id.btn_ContestCYL_TncBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        String readfile = com.ReadFromfile("contest_cyl_tnc.txt");
        // The file's text is rendered as HTML, so tags in it become formatting rather than visible
        // text.
        txtTnC.setText(Html.fromHtml(readfile.toString()));
	}
	
	@Override
	public void onBackPressed() {
		com.backtoPreviousActivity(true);
	}
}
