/*
 * Runs a contest entry screen built from the JSON in the "contest_json" extra. It shows a
 * free-text question with a tappable image, then one row of up to four radio options for each
 * entry of the "qa" array. Each question's id and answer holder go into two parallel lists, with
 * the free-text answer at index 0. The submit handler walks those lists in order to check that
 * every answer is filled and to build the payload, which httpProcess posts; a true "result" opens
 * the thank-you screen. The back key and the skip button both open the same skip confirmation
 * dialog.
 */
package in.zing.secretrecipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.asynctask.Async_Task_Post.PostDataDownloadListener;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

@SuppressLint("InflateParams")
public class Contest_CYL_Main_Activity extends Activity{
	
	Context context;
	Common_Functions com;
	Common_Preferences shprf;
	Bundle bundle;
	
	String json;
	/**
	 * strAmount is read from contestDetails and sent back unchanged in the submission.
	 */
	String strAmount,strKetupatId,strKetupatQ,strKetupatImgUrl;
	/**
	 * Both are derived from strKetupatImgUrl by replacing its hdpi_small token; the small one
	 * fills the inline image and the large one the full-size popup.
	 */
	String strKetupatImgUrl_Small,strKetupatImgUrl_Large;

	LinearLayout linearLayoutQuestions;
	ImageView imgKetupatSmall;
	ProgressBar progressBarKetupatSmall;
	TextView txtKetupatQ,txtTnC;
	EditText edtKetupatA;
	CheckBox checkBoxTnC;
	Button btnSubmit,btnSkip;
	
	/**
	 * listIds and listEdts are parallel: entry n of one belongs to entry n of the other. Index 0
	 * is the ketupat question with its visible EditText. Each qa row then appends its id and a
	 * holder EditText.
	 */
	JSONArray questionsArray;
	ArrayList<String> listIds = new ArrayList<String>();
	ArrayList<EditText> listEdts = new ArrayList<EditText>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contest_cyl_mainactivity);
		context = this;
		com = new Common_Functions(context);
		shprf = new Common_Preferences(context);
		Bundle extras = getIntent().getExtras();
	    // Without extras there is nothing to build, so the screen toasts, goes back and returns
	    // before any view lookup.
	    if (extras != null) {
	    	json = extras.getString("contest_json");
	    }else{
	    	Toast.makeText(context, com.getString(R.string.strAlertMessage_NoData), Toast.LENGTH_SHORT).show();
	    	com.backtoPreviousActivity(true);
	    	return;
	    }
	    
		try {
			// Expects contestDetails with amount, a ketupat object (id, label, image) and a qa
			// array; a JSONException is only printed, and fields not yet read stay null.
			JSONObject jsonObj = new JSONObject(json).getJSONObject("contestDetails");
			strAmount 		= jsonObj.getString("amount");
			JSONObject ketupat = jsonObj.getJSONObject("ketupat");
			strKetupatId	= ketupat.getString("id");
			strKetupatQ     = ketupat.getString("label");
			strKetupatImgUrl= ketupat.getString("image");
			questionsArray  = jsonObj.getJSONArray("qa");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		strKetupatImgUrl_Small = getSmallImage(strKetupatImgUrl);
		strKetupatImgUrl_Large = getLargeImage(strKetupatImgUrl);
		
		linearLayoutQuestions 	= (LinearLayout)findViewById(R.id.linearLayout_ContestCYL_MainQs);
		imgKetupatSmall 		= (ImageView)findViewById(R.id.img_ContestCYL_MainKetupatSmall);
		progressBarKetupatSmall = (ProgressBar)findViewById(R.id.progressBar_ContestCYL_MainKetupatSmall);
		txtKetupatQ				= (TextView)findViewById(R.id.txt_ContestCYL_MainK1);
		txtTnC					= (TextView)findViewById(R.id.txt_ContestCYL_MainTnC);
		checkBoxTnC				= (CheckBox)findViewById(R.id.checkBox_ContestCYL_MainTnC);
		edtKetupatA				= (EditText)findViewById(R.id.edt_ContestCYL_MainAnswer);
		btnSubmit				= (Button)findViewById(R.id.btn_ContestCYL_MainSubmit);
		btnSkip					= (Button)findViewById(R.id.btn_ContestCYL_MainSkip);
		
		txtTnC.setText(Html.fromHtml("<u>"+com.getString(R.string.strContestCYL_tnc)+"</u>"));
		txtTnC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentTnC = new Intent(context,Contest_CYL_TnC_Activity.class);
				com.gotoNextActivity(intentTnC, false);
			}
		});
		
		AQuery aq = new AQuery(context);
		// AQuery caches the small image in memory and on file, shows progressBarKetupatSmall while
		// loading and falls back to the bundled small drawable.
		aq.id(imgKetupatSmall).progress(progressBarKetupatSmall).image(strKetupatImgUrl_Small,true,true,0,R.drawable.img_contest_ketupat_small);
		txtKetupatQ.setText(strKetupatQ.toString());
		// The ketupat entry must be added first so that it sits at index 0, since addingQuestions
		// maps question number i to listEdts index i.
		listIds.add(strKetupatId.toString());
		listEdts.add(edtKetupatA);
		
		// Numbering starts at 1, so the first qa entry shows as "1." and its answer lands at
		// listEdts index 1; an entry that throws is printed and left out of the layout.
		for(int i=0; i<questionsArray.length(); i++){
			try {
				linearLayoutQuestions.addView(addingQuestions(questionsArray.getJSONObject(i),(i+1)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        imgKetupatSmall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fullImagePopup();
			}
		});
   
        btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The terms box gates everything: when it is unchecked, only the terms alert shows
				// and no answer is checked.
				if(checkBoxTnC.isChecked()){
					// isAllFilled ends true only if every holder has non-blank text after
					// trimming; the first blank one sets it false and stops the loop. The ketupat
					// entry guarantees that the loop runs at least once.
					boolean isAllFilled = false;
					for (int i = 0; i < listIds.size(); i++) {
						System.out.println("ID("+(i+1)+"): "+listIds.get(i).toString());
						System.out.println("TEXT("+(i+1)+"): "+listEdts.get(i).getText().toString());
						if(listEdts.get(i).getText().toString().trim().length() > 0)
							isAllFilled = true;
						else{
							isAllFilled = false;
							break;
						}
					}
					if(isAllFilled){
						JSONObject jo = new JSONObject();
						try {
							JSONArray jsonArray_id  	= new JSONArray();
							JSONArray jsonArray_ans	= new JSONArray();
							// Answers are trimmed and kept in id order, so ans[n] answers
							// q_ids[n]; with the ketupat and two qa questions, both arrays hold
							// three entries, the ketupat first.
							for(int i=0; i<listIds.size(); i++){
								jsonArray_id.put(listIds.get(i).toString());
								jsonArray_ans.put(listEdts.get(i).getText().toString().trim());
							}
							jo.put("user_id", shprf.readMyID());
							jo.put("user_mobile", shprf.readMyNumber());
							jo.put("amount", strAmount);
							jo.put("q_ids", jsonArray_id);
							jo.put("ans", jsonArray_ans);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println("Prepared JSON : "+jo.toString());
						httpProcess(jo.toString());
					}else{
						Toast.makeText(context, com.getString(R.string.strContestCYL_PlaseProvide), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, com.getString(R.string.strShippingBilling_TnCALert), Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        btnSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				skipAlert();
			}
		});
	}
	
	/**
	 * Inflates one row from a qa entry with id, label and options, numbers it with i and registers
	 * it in the parallel lists. i must equal the row's listEdts index, which holds because
	 * onCreate adds the ketupat first and passes position + 1.
	 */
	public View addingQuestions(JSONObject object, int i) throws JSONException{
		View rowView = null;
		LayoutInflater li = LayoutInflater.from(context);
		rowView = li.inflate(R.layout.contest_cyl_mainitems, null);
		
		LinearLayout optionsContainer_1 = (LinearLayout)rowView.findViewById(R.id.linearLayout_ContestCYL_MainOptions1);
		LinearLayout optionsContainer_2 = (LinearLayout)rowView.findViewById(R.id.linearLayout_ContestCYL_MainOptions2);
		TextView txtQuestion			= (TextView)rowView.findViewById(R.id.txt_ContestCYL_MainQ);
	    RadioButton option1             = (RadioButton)rowView.findViewById(R.id.radioButton_ContestCYL_MainOption1);
	    RadioButton option2             = (RadioButton)rowView.findViewById(R.id.radioButton_ContestCYL_MainOption2);
	    RadioButton option3             = (RadioButton)rowView.findViewById(R.id.radioButton_ContestCYL_MainOption3);
	    RadioButton option4             = (RadioButton)rowView.findViewById(R.id.radioButton_ContestCYL_MainOption4);
	    
	    // All four buttons start hidden and only those with a matching option are shown, so two
	    // options leave buttons 3 and 4 gone.
	    option1.setVisibility(View.GONE);option2.setVisibility(View.GONE);option3.setVisibility(View.GONE);option4.setVisibility(View.GONE);
	    final RadioButton radioButtons[] = new RadioButton[] {option1, option2,option3,option4};

	    String questionId 	= object.getString("id");
	    String question 	= object.getString("label");
	    JSONArray options 	= object.getJSONArray("options");

	    txtQuestion.setText(i+". "+question.toString());
	    
	    listIds.add(questionId.toString());
	    // This EditText is never added to a layout; it only carries the tapped option's label for
	    // the submit check and the payload.
	    final EditText edtQuesiton = new EditText(context);
	    listEdts.add(edtQuesiton);

		for(int j=0; j<options.length(); j++){
			if(j < 4){
				// The first option's label length sets the layout for the whole row: a
				// 12-character label switches both containers to vertical, while 11 or fewer keeps
				// the default.
				if(j == 0){
					int ansLen = options.getJSONObject(j).getString("label").length();
					if(ansLen > 11){
						optionsContainer_1.setOrientation(LinearLayout.VERTICAL);
						optionsContainer_2.setOrientation(LinearLayout.VERTICAL);
					}
				}
				radioButtons[j].setText(options.getJSONObject(j).getString("label"));
				// A checked flag from the JSON only sets the button; the answer holder stays empty
				// until the user taps an option.
				radioButtons[j].setChecked(options.getJSONObject(j).getBoolean("checked"));
				
				radioButtons[j].setVisibility(View.VISIBLE);
			    final int optionIndex = j;
			    radioButtons[j].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The buttons sit in two containers, so this loop keeps only the tapped
						// one checked and copies its label into listEdts index i.
						for(int k=0; k<radioButtons.length; k++){
							if(optionIndex == k){
								radioButtons[k].setChecked(true);
								listEdts.get(i).setText(radioButtons[k].getText().toString());
							}else{
								radioButtons[k].setChecked(false);
							}
						}
					}
				});
			}
		}
		return rowView;
	}
	
	public void fullImagePopup() {
		// Shows the large image in a title-less dialog with a transparent window, which the close
		// icon dismisses.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.contest_cyl_fullimage_popup);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		ImageView imgKetupatFull = (ImageView) dialog.findViewById(R.id.img_ContestCYL_KetupatFull);
		ImageView imgKetupatClose = (ImageView) dialog.findViewById(R.id.img_ContestCYL_KetupatFull_Close);
		ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar_ContestCYL_KetupatFull);
	
		AQuery aq = new AQuery(context);
		aq.id(imgKetupatFull).progress(progressBar)
		.image(strKetupatImgUrl_Large,true,true,0,R.drawable.img_contest_ketupat_large,new BitmapAjaxCallback() {
	        @SuppressLint("NewApi")
			@Override
	        protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
	        	// The bitmap is drawn as the view's background, not its image source.
	        	// setBackground exists only from Jelly Bean onward, so older versions use
	        	// setBackgroundDrawable.
	        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        		iv.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bm));
	 	        }else{
	 	        	iv.setBackground(new BitmapDrawable(context.getResources(), bm));
	 	        }
	        }
	    });

		imgKetupatClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void skipAlert(){
		// The dialog text is the HTML in contest_cyl_skipAlert.txt, read through com.ReadFromfile.
		// Skip leaves for LandingPage_Activity with the Profile extra, while Cancel only dismisses
		// and keeps the form as filled.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.contest_cyl_skipalert_popup);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView txtAlertContent 	= (TextView) dialog.findViewById(R.id.txt_ContestCYL_AlertContent);
		Button btnSkip 				= (Button) dialog.findViewById(R.id.btn_ContestCYL_AlertSkip);
		Button btnCancel			= (Button) dialog.findViewById(R.id.btn_ContestCYL_AlertCancel);
		
		String readfile = com.ReadFromfile("contest_cyl_skipAlert.txt");
		txtAlertContent.setText(Html.fromHtml(readfile));
		btnCancel.setText(com.getString(R.string.strCancel));
		
		btnSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getApplicationContext(), LandingPage_Activity.class);
				intent.putExtra("Profile", "Profile");
				// CLEAR_TOP removes any activities above LandingPage_Activity, which then opens
				// Profile_Fragment.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				com.gotoNextActivity(intent, true);
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/** ----------------  To get Small Image based on Screen resolution ---------- **/
	public String getSmallImage(String imageUrl){
		// The density picks the replacement for hdpi_small. Low and medium become mdpi_small,
		// xhigh becomes xhdpi_small and xxhigh becomes xxdpi_small, while high, TV and other
		// values keep the URL. On an xhigh device, hdpi_small becomes xhdpi_small; a URL without
		// the token comes back unchanged.
		int screenResolution = com.getScreenDensityDpi();
		switch (screenResolution) {
		case DisplayMetrics.DENSITY_LOW: return imageUrl.replace("hdpi_small", "mdpi_small");	
		case DisplayMetrics.DENSITY_MEDIUM: return imageUrl.replace("hdpi_small", "mdpi_small");
		case DisplayMetrics.DENSITY_TV: return imageUrl.replace("hdpi_small", "hdpi_small");
		case DisplayMetrics.DENSITY_HIGH: return imageUrl.replace("hdpi_small", "hdpi_small");
		case DisplayMetrics.DENSITY_XHIGH: return imageUrl.replace("hdpi_small", "xhdpi_small");
		case DisplayMetrics.DENSITY_XXHIGH: return imageUrl.replace("hdpi_small", "xxdpi_small");
		default:  return imageUrl.replace("hdpi_small", "hdpi_small");
		}
	}

	/** ----------------  To get Large Image based on Screen resolution ---------- **/
	public String getLargeImage(String imageUrl){
		// Works like getSmallImage but always swaps in a _large name, so the default case also
		// changes hdpi_small to hdpi_large; the input must still contain hdpi_small.
		int screenResolution = com.getScreenDensityDpi();
		switch (screenResolution) {
		case DisplayMetrics.DENSITY_LOW: return imageUrl.replace("hdpi_small", "mdpi_large");	
		case DisplayMetrics.DENSITY_MEDIUM: return imageUrl.replace("hdpi_small", "mdpi_large");
		case DisplayMetrics.DENSITY_TV: return imageUrl.replace("hdpi_small", "hdpi_large");
		case DisplayMetrics.DENSITY_HIGH: return imageUrl.replace("hdpi_small", "hdpi_large");
		case DisplayMetrics.DENSITY_XHIGH: return imageUrl.replace("hdpi_small", "xhdpi_large");
		case DisplayMetrics.DENSITY_XXHIGH: return imageUrl.replace("hdpi_small", "xxdpi_large");
		default:  return imageUrl.replace("hdpi_small", "hdpi_large");
		}
	}
	
	public void httpProcess(String json_data){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The whole payload travels as one form field named json, posted by Async_Task_Post to
		// contestSubmitUrl.
		nameValuePairs.add(new BasicNameValuePair("json", json_data));
		System.out.println("Contest NameValuePair : "+nameValuePairs);
		
		Async_Task_Post asyncPost = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual),false,nameValuePairs); 
		asyncPost.execute(Common_Strings.contestSubmitUrl());
		asyncPost.setPostDataDownloadListener(new PostDataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("Contest Submit Response : "+data);
				try {
					// The reply needs a boolean result: true opens the thank-you screen and false
					// shows the try-later toast. Unparseable JSON or a missing field is only
					// printed, and the user stays on the form.
					JSONObject json = new JSONObject(data);
					boolean result = json.getBoolean("result");
					if(result){
						Intent intentThankYou = new Intent(context,Contest_CYL_ThankYou_Activity.class);
						com.gotoNextActivity(intentThankYou, false);
					}else{
						Toast.makeText(context, com.getString(R.string.strPleaseTryLater), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The back key never leaves directly; it opens the same confirmation as the Skip button.
		skipAlert();
	}
}
