/*
 * Shows stored push notifications as a list with checkboxes, image thumbnails and a delete button.
 * onCreateView first shows the titles passed in the arguments, and it fills the static fields:
 * context, database, helpers, list and button. The static methods and the row adapter all depend
 * on those fields, so onCreateView must run before setNotificationData or either dialog is used.
 * setNotificationData reads each stored row's text and image URL, pairs them into POJOs and
 * installs PlanetArrayAdapter. Ticked rows collect their message text in a shared list, and the
 * delete button's confirmation deletes by that text and then rebuilds the list.
 */
package in.zing.secretrecipe.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import in.zing.secretrecipe.AqueryCallbackInterface;
import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.db_functions.DBAdapter;

public class NotificationUltronGcm extends Fragment {

	/* 
	 * listview Notification fragment class
	 * It is used for load Push notification images from url & content from data base
	 * 
	 */
	AQuery aq;
	private Planet[] planets;
	/**
	 * Both lists are replaced in onCreateView by the lists the caller passes under "PidArrayList"
	 * and "TitleArrayList", so those arguments must be present.
	 */
	ArrayList<String>arraylistPid=new ArrayList<String>();
	ArrayList<String>arraylistTitle =new ArrayList<String>();
	/**
	 * These statics outlive any one fragment instance, and each onCreateView overwrites them with
	 * the newest view and activity.
	 */
	static ListView listView;
	static Dialog notificationDialog;
	public static  Button btn_delete;
	static ImageView imagevEdit;
	static Common_Functions com;
	static FragmentManager fragmentManager;
	static Context context;
	static String message;
	static DBAdapter db;
	static View view;	
	/**
	 * Parallel to Messagearraylist: index i of both lists comes from the same database row.
	 */
	static ArrayList<String> ImageUrlarraylist=new ArrayList<String>();
	static ArrayList<String> Messagearraylist=new ArrayList<String>();
	/**
	 * Holds the message text of each ticked row. Ticks are keyed by text, so rows with the same
	 * text show the same tick state.
	 */
	static ArrayList<String> chckbxstatus_arraylist = new ArrayList<String>();
	
	public void onActivityCreate(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view =	  inflater.inflate(R.layout.notification_fragment_, container,false);
		context= getActivity();
		fragmentManager=getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);
		db = new DBAdapter(context);
		aq=new AQuery(context);
		// The loading indicator shown by the landing activity is dismissed once this view exists.
		LandingPage_Activity.Loading.dismiss();
		
		LandingPage_Activity.changingFooterImage(1);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);
		
		listView = (ListView)view.findViewById(R.id.listMessage);
		btn_delete = (Button) view.findViewById(R.id.btn_delete);
		imagevEdit =(ImageView)view.findViewById(R.id.imageEdit);
		// calling ArrayList data's by using Bundle
		arraylistPid=getArguments().getStringArrayList("PidArrayList");
		arraylistTitle=getArguments().getStringArrayList("TitleArrayList");
		System.out.println("Pid ArrayList data"+arraylistPid.toString());
		// Titles from the arguments are shown until setNotificationData replaces this adapter with
		// the database-backed one.
		listView.setAdapter(new ListPIdAdapter(context, arraylistTitle));
		// Clicks do nothing here. setNotificationData installs the listener that opens the message
		// dialog.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			}
		});
		return view;
	}
	/**
	 * Uses the static context and helper from the last onCreateView, and shows a titled alert
	 * whose single OK button only dismisses it.
	 */
	public static void showTypeErrorDialog(String error){
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(com.getAlertTitle());
		alertBuilder.setMessage(error);
		
		alertBuilder.setPositiveButton(com.getString(R.string.strAlert_OK),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alertBuilder.create();
		
		alert.show();
	}

	/**
	 * Posts RequestJOSN under the form key "json" to url. The object callback is empty and the
	 * array callback only prints the response.
	 */
	private void getJsonPush(String url,String RequestJOSN){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("json", RequestJOSN);
		Common_Functions.async_post(aq, context, params,url,
				new AqueryCallbackInterface() {			
			@Override
			public void success(JSONObject responce) {}
			@Override
			public void success(JSONArray responce) {
				System.out.println("Json Array.." + responce);
			}
		});
	}
	/**
	 * Rebuilds the list from the stored push rows. Clearing first keeps repeated calls from
	 * appending duplicates and drops the ticks of deleted rows. When the table is empty, the list
	 * keeps its previous adapter.
	 */
	public static void setNotificationData(){
		Messagearraylist.clear();
		ImageUrlarraylist.clear();
		chckbxstatus_arraylist.clear();
		// The database is opened for this read and closed at the end whether or not rows were
		// found.
		db.open();
		Cursor dbcursor = db.getGcmImage();
		if (dbcursor.getCount() != 0) {
			if (dbcursor.moveToFirst()) {
				do {
					Messagearraylist.add(dbcursor.getString(dbcursor.getColumnIndex("userText")));
					ImageUrlarraylist.add(dbcursor.getString(dbcursor.getColumnIndex("imageUrl")));
				} while (dbcursor.moveToNext());
				dbcursor.close();
				// The two lists were filled together in the loop, so getImageSearch pairs row i's
				// image with row i's text.
				final ArrayList<PurchaseHistory_POJO> planetList =  getImageSearch(ImageUrlarraylist,Messagearraylist);
				final PlanetArrayAdapter simpleAdapter = new PlanetArrayAdapter(context, planetList,btn_delete,imagevEdit);
				listView.setAdapter(simpleAdapter);
				// The position indexes planetList, the same list the adapter shows, so a click
				// opens the text of the row that was tapped.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						System.out.println("Position in list.."+parent.getItemAtPosition(position));
						String Position = parent.getItemAtPosition(position).toString();
						showTextNotificationDialog(context, planetList.get(position).getMessageText());
					}
				});
			}
		}
		db.close();
	}
	
	public Object onRetainNonConfigurationInstance() {
		return planets;
	}
	
	/**
	 * A name with a checked flag. toggleChecked flips the flag, and toString returns the name.
	 */
	private static class Planet {

		private String name = "";
		private boolean checked = false;

		public Planet() {
		}

		public Planet(String name) {
			this.name = name;
		}

		public Planet(String name, boolean checked) {
			this.name = name;
			this.checked = checked;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public String toString() {
			return name;
		}

		public void toggleChecked() {
			checked = !checked;
		}
	}
	/**
	 * Caches a row's text, image and checkbox views in the row's tag, so a recycled row needs no
	 * findViewById calls.
	 */
	private static class PlanetViewHolder {
		private TextView textView;
		private ImageView imageEdit;
		private CheckBox checkBox;			
	}
	
	/**
	 * Builds one POJO per message, taking the image URL at the same index. The URL list must be at
	 * least as long as the message list or get throws. Example: texts ["A","B"] with URLs
	 * ["u1","u2"] give (u1,A) and (u2,B).
	 */
	public static ArrayList<PurchaseHistory_POJO> getImageSearch(
			ArrayList<String> arrayListimageUrl,
			ArrayList<String> arrayListMessage) {
		ArrayList<PurchaseHistory_POJO> arrayListSearch = new ArrayList<PurchaseHistory_POJO>();

		for (int i = 0; i < arrayListMessage.size(); i++) {

			PurchaseHistory_POJO arrayPojo = new PurchaseHistory_POJO();
			arrayPojo.setImageUrl(arrayListimageUrl.get(i));
			arrayPojo.setMessageText(arrayListMessage.get(i));

			arrayListSearch.add(arrayPojo);

		}
		return arrayListSearch; 
	}
	 /**
	  * Looks up rows whose message matches messageText and shows the last match's userText. When
	  * nothing matches, the static message keeps the value from the previous call.
	  */
	 public static void showTextNotificationDialog(final Context context,String messageText){
		 	notificationDialog = new Dialog(context);
		 	notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			notificationDialog.setContentView(R.layout.notification_dialog_gcm);
	        notificationDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
	        // Back presses and outside touches do not close the dialog, so the OK button is the
	        // only way out.
	        notificationDialog.setCancelable(false);
	          
	        TextView Text_notify = (TextView) notificationDialog.findViewById(R.id.text_notify);
	        Button button_ok = (Button) notificationDialog.findViewById(R.id.button_ok);
	        db.open();
	        System.out.println("Position in dialog"+messageText);
	        Cursor dbcursor = db.getGcmMessagebyList(messageText);
			if (dbcursor.getCount() != 0) {
				if (dbcursor.moveToFirst()) {
					do {
						message = dbcursor.getString(dbcursor.getColumnIndex("userText"));
						System.out.println("Message from db"+message);
					} while (dbcursor.moveToNext());
					dbcursor.close();
				}
			}
	        db.close();
	        Text_notify.setText(message);
	        System.out.println("Position of list.."+messageText);
	        System.out.println("show dialog");
	        button_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notificationDialog.dismiss();
				}
			});
	        notificationDialog.show();
	 }

	 /**
	  * Binds POJOs to notification rows. It keeps the shared delete button so it can attach the
	  * confirmation dialog that deletes the ticked rows.
	  */
	 private static class PlanetArrayAdapter extends BaseAdapter{
			ArrayList<PurchaseHistory_POJO> arraypojo = new ArrayList<PurchaseHistory_POJO>();
			Context context;
			Button btndelete;
			ImageView imageVEDIT;
			private LayoutInflater inflater;
			private LayoutInflater minInflater;
			int PositionCheckbox;

			public PlanetArrayAdapter(Context context,
					ArrayList<PurchaseHistory_POJO> arraypojo,
					Button btndelete,
					ImageView imageVEDIT) {
				this.context = context;
				this.arraypojo = arraypojo;
				this.btndelete =btndelete;
				this.imageVEDIT =imageVEDIT;
				minInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			@Override
			public int getCount() {
				return arraypojo.size();
			}

			@Override
			public Object getItem(int position) {
				return arraypojo.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				arraypojo.size();
				
			}

			
			@Override
			public View getView(int position, View convertView,
					final ViewGroup parent) {
				this.PositionCheckbox = position;
				PlanetViewHolder holder = null;
				// Listeners and the delete dialog are attached only when a row is inflated. The
				// else branch just reuses the stored holder.
				if (convertView == null) {
					// Inflating with a null parent means the row layout's root layout params are
					// not applied.
					convertView = minInflater.inflate(R.layout.row_notification_fragment, null);
					holder = new PlanetViewHolder();
					// Text message
					holder.textView = (TextView) convertView.findViewById(R.id.textMessage);
					// CheckBox    
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
					// Image Url
					holder.imageEdit = (ImageView) convertView.findViewById(R.id.imageUrl);
					
					RelativeLayout ricCheck = (RelativeLayout)convertView.findViewById(R.id.rickeckbox);
					
				convertView.setTag(holder);
				System.out.println("Image Url printed.."+arraypojo.get(position).getImageUrl());
				
				// The tag is reset to the current row's text on every getView, so a recycled
				// checkbox updates the tick entry of the row it now shows.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String messageText = v.getTag().toString();
						CheckBox checkBox = (CheckBox) v;
						System.out.println("position.." + messageText);

						if (checkBox.isChecked()) {
							chckbxstatus_arraylist.add(messageText);
							System.out.println("print selected" + chckbxstatus_arraylist);
						} else {
							chckbxstatus_arraylist.remove(messageText);
							System.out.println("print unnselected" + chckbxstatus_arraylist);
						}
					}

				});
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Alert");
				builder.setMessage("Are you sure you want to delete it?")
						.setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								
								// When the table is already empty, the else branch closes the
								// cursor and goes straight to the home fragment without deleting
								// anything.
								db.open();
								Cursor dbDeletecursor = db.getGcmImage();
								if(dbDeletecursor.getCount() != 0){
									// The database is opened and closed once for each ticked
									// entry. With no ticks the loop is skipped and the list is
									// only rebuilt.
									for(int j=0;j<chckbxstatus_arraylist.size();j++){
										db.open();
										// Each checked entry is deleted by its message text.
										db.deleteGcmImageID(chckbxstatus_arraylist.get(j));
										Cursor DBcursor = db.getGcmImage();
										// Rechecks the table after each delete and navigates
										// home as soon as it is empty.
										if(DBcursor.getCount() == 0){
											Toast.makeText(context, "Notification empty", Toast.LENGTH_SHORT).show();
											LandingPage_Activity.Changing_Fragment(fragmentManager, new Home_Fragment());
										}
										DBcursor.close();
										dbDeletecursor.close();
										db.close();
									}
										// setNotificationData clears the tick list and installs a
										// fresh adapter holding the remaining rows.
										setNotificationData();
										PlanetArrayAdapter.this.notifyDataSetChanged();
								}else{
									dbDeletecursor.close();
									db.close();
									LandingPage_Activity.Changing_Fragment(fragmentManager, new Home_Fragment());	
								}
								dialog.cancel();
							}
						})
						.setNegativeButton("No",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

					// create alert dialog
				final	AlertDialog alertDialog = builder.create();
				btndelete.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.show();
											}
										});
							}
				else {
						holder = (PlanetViewHolder) convertView.getTag();
						}
				// A recycled row shows this position's text and tick. The tag is the message text,
				// which serves as the key in chckbxstatus_arraylist.
				holder.textView.setText(arraypojo.get(position).getMessageText());
				holder.checkBox.setTag(arraypojo.get(position).getMessageText());
				// The tick comes from the shared list rather than the recycled view, so a tick
				// never carries over to a different row.
				holder.checkBox.setChecked(chckbxstatus_arraylist.contains(arraypojo.get(position).getMessageText()));
				String imageUrl = arraypojo.get(position).getImageUrl();
				// Only URLs containing "150x150" are rewritten by getCorrectedCakeThumbURL. Other
				// URLs load as stored.
				if (imageUrl.contains("150x150")) {
					imageUrl = com.getCorrectedCakeThumbURL(imageUrl);
				}
				
				final PlanetViewHolder viewHolder = holder;
				// Loading goes through AQuery's memory and file caches. The custom callback puts
				// the bitmap in the view's background, and viewHolder is captured so the callback
				// reaches this row's image view.
				new AQuery(context).id(holder.imageEdit).image(imageUrl,true, true, 0, 0,new BitmapAjaxCallback() {
					@Override
					public void callback(String url, ImageView iv,Bitmap bm, AjaxStatus status) {
						BitmapDrawable background = new BitmapDrawable(bm);
						viewHolder.imageEdit.setBackgroundDrawable(background);
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// The tag keeps the stored URL, not the rewritten thumbnail URL.
				holder.imageEdit.setTag(arraypojo.get(position).getImageUrl());
				holder.imageEdit.setLayoutParams(params);
				return convertView;
			}

		}

}
