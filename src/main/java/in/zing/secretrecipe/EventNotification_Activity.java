/*
 * Shows one event notification taken from the intent extras: the title fills a one-row list, and
 * the date and title fill the header texts. When extras are missing, the list stays empty and an
 * error dialog appears. The back key returns to LandingPage_Activity with CLEAR_TOP.
 */
package in.zing.secretrecipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class EventNotification_Activity extends Activity{
	
	Common_Functions com;
	Context context;
	Button btn_buyCake;
	TextView txt_eveDate,txt_eveTitle;
	ArrayList<String> textNotification=new ArrayList<>();
	/**
	 * itemName is set only when extras exist, and then it holds exactly one entry, the title
	 * extra.
	 */
	String[] itemName;
	ListView listView;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification);
		
		txt_eveDate=(TextView)findViewById(R.id.txt_EventNotificationDate);
		txt_eveTitle=(TextView)findViewById(R.id.txt_EventNotificationTitle);
		listView = (ListView) findViewById(R.id.notification_listView);
		
		Button btn_delete = (Button) findViewById(R.id.btn_delete);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		ImageView img_notification = (ImageView) findViewById(R.id.img_notification);
		RelativeLayout btn_layout = (RelativeLayout) findViewById(R.id.btn_layout_notification);
		
		// context must be set before the adapter is built below, which receives it.
		context = this;
		com = new Common_Functions(context);
		btn_layout.setVisibility(View.VISIBLE);
		// This must run before GetSearchResults, which reads itemName; extras without a title
		// still yield one row whose name is null.
		if (getIntent().getExtras() != null)
			itemName = new String[] { getIntent().getStringExtra("title") };
		
		ArrayList<NotificationPage_ListPOJO> search_results = GetSearchResults();

		listView.setAdapter(new NotificationPage_listAdapter(context, search_results));
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			btn_buyCake=(Button)findViewById(R.id.btn_EventNotificationBuyCake);
			String date=extras.getString("date");
			String title=extras.getString("title");
			txt_eveDate.setText(date);
			txt_eveTitle.setText(title);
			
			
		} else {
			// Without extras the header keeps its layout text and only this dialog appears.
			com.showErrorDialog("There is no Notification Found!");

		}
		
		
		img_notification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		
		btn_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		

	}
	/**
	 * Builds one POJO per itemName entry with only its name set; with itemName null it returns an
	 * empty list, so the list view shows nothing.
	 */
	private ArrayList<NotificationPage_ListPOJO> GetSearchResults(){
		
		ArrayList<NotificationPage_ListPOJO> results = new ArrayList<NotificationPage_ListPOJO>();
		if(itemName != null){
			for(int i=0;i<itemName.length;i++){
				
				NotificationPage_ListPOJO sr = new NotificationPage_ListPOJO();
				sr.setItemName(itemName[i]);
				results.add(sr);
			}
		}
		
		return results;
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), LandingPage_Activity.class);
		// Unlike the contest screens, no Profile extra is added here; LandingPage_Activity gets
		// only CLEAR_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		com.gotoNextActivity(intent, true);
	}
}
