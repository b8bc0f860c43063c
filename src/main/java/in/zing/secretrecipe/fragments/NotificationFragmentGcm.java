package in.zing.secretrecipe.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;

public class NotificationFragmentGcm extends Fragment {
    private Planet[] planets;
    static View view;
    static FragmentManager fragmentManager;
    static Context context;
    static DBAdapter db;
    static Common_Preferences srp;
    static LinearLayout li_background_bg;
	static Dialog notificationDialog;
	static ListView listView;
	static String message;
	public static Button btn_delete;
	static ImageView imagevEdit;
	static int mSelecteditem;
	static Common_Functions com;
	
	
	static ArrayList<String> ImageUrlarraylist = new ArrayList<String>();
	static ArrayList<String> Messagearraylist = new ArrayList<String>();
	static ArrayList<String> chckbxstatus_arraylist = new ArrayList<String>();
	static ArrayList<String> IdArraylist = new ArrayList<String>();
	
	static ArrayList<String> ReadStatusTotalListArray = new ArrayList<String>();
	
	public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
      
    }
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.notification_fragment_, container, false);
        
        context = getActivity();
        
        fragmentManager = getActivity().getSupportFragmentManager();
        
        com = new Common_Functions(context);
         
        db = new DBAdapter(context);
        
        srp = new Common_Preferences(context);
        
        // Entering this screen dismisses the landing page loader and switches its footer and
        // header to the notification state.
        LandingPage_Activity.Loading.dismiss();
        LandingPage_Activity.changingFooterImage(1);
        LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);
        
        listView = (ListView) view.findViewById(R.id.listMessage);
		btn_delete = (Button) view.findViewById(R.id.btn_delete);
		imagevEdit = (ImageView) view.findViewById(R.id.imageEdit);
		setNotificationData();
        
        return view;
        
        
    }
    
    
    
    
    /**
     * Static, so it can be called again from the adapter after a delete. It depends on db,
     * context, listView and btn_delete, which onCreateView sets first. It rebuilds the three
     * parallel lists from scratch and installs a new adapter on every call.
     */
    public static void setNotificationData(){
    	 Messagearraylist.clear();
         ImageUrlarraylist.clear();
         ReadStatusTotalListArray.clear();
         IdArraylist.clear();
         chckbxstatus_arraylist.clear();
         
         db.open();
 		Cursor gcmImage = db.getGcmImage();
 		if (gcmImage.getCount() != 0){
 			
 			if (gcmImage.moveToFirst()){
 			     do{
 			    	
 			    	 Messagearraylist.add(gcmImage.getString(gcmImage.getColumnIndex("userText")));
 			    	 IdArraylist.add(gcmImage.getString(gcmImage.getColumnIndex("_id")));
 			    	 ImageUrlarraylist.add(gcmImage.getString(gcmImage.getColumnIndex("imageUrl")));
 			    	System.out.println("Read status.."+gcmImage.getString(gcmImage.getColumnIndex("readStatus")));
 			    	ReadStatusTotalListArray.add(gcmImage.getString(gcmImage.getColumnIndex("readStatus")));
 			    }while(gcmImage.moveToNext());
 			gcmImage.close();
 			
 			
 		// planetList is final so the click listener can map a clicked position back to its message
 		// text.
 		final	ArrayList<PurchaseHistory_POJO> planetList = getImageSearch(ImageUrlarraylist , Messagearraylist,ReadStatusTotalListArray);
         PlanetArrayAdapter adapter =new PlanetArrayAdapter(context,planetList,btn_delete,imagevEdit);
         listView.setAdapter(adapter);
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
         {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				System.out.println("Position in list.."+parent.getItemAtPosition(position));
				final	String posList = parent.getItemAtPosition(position).toString();
				ArrayList<String> statusTextlistArray = new ArrayList<String>();
					
					System.out.println("Position list item"+position);
						
						db.open();
						
						// Mark the clicked notification as read
						db.UpdateGcmImage(Integer.parseInt(IdArraylist.get(position)), "0");
						planetList.get(position).setReadStatus("0");
						Cursor gcmImage = db.getGcmImage();
						int statusTextTotal = gcmImage.getCount();
						 if (statusTextTotal != 0){
							 
							 if (gcmImage.moveToFirst()){
							     do{
							    	 System.out.println("Read status"+gcmImage.getString(gcmImage.getColumnIndex("readStatus")));
							    	// A readStatus of "1" counts as unread, and clicking writes
							    	// "0". The badge count is rewritten on every row, so only the
							    	// value written after the last row matters.
							    	if(gcmImage.getString(gcmImage.getColumnIndex("readStatus")).equals("1")){	 
							    		
							    		 statusTextlistArray.add(gcmImage.getString(gcmImage.getColumnIndex("readStatus")));
							    	}	 
							    	 
							    	 srp.writeNotifyAlertCount(statusTextlistArray.size() + "");
							      	
							    	 System.out.println("Status Text List.."+srp.readNotifyAlertCount());
							      	 // The badge is shown only for a non-empty count other than
							      	 // "0". Otherwise it is hidden.
							      	 if (srp.readNotifyAlertCount() != null && !srp.readNotifyAlertCount().equals("") && !srp.readNotifyAlertCount().equals("0")) {
							      		LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.VISIBLE);
							      		LandingPage_Activity.getInstace().updateTheTextView(srp.readNotifyAlertCount());
										} else {
											LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.GONE);
										}
							    	
							     }while(gcmImage.moveToNext());
							 
							     gcmImage.close();	 
							 }
						 }
						
						db.close();
						
						 // Only the clicked row is grayed.
						 for (int cnt = 0; cnt < listView.getChildCount(); cnt++)
						 { 
							 if(listView.getChildAt(cnt)==view){
								 listView.getChildAt(cnt).setBackgroundColor(Color.GRAY);
							 }
						 }
							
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
     * Holds a display name and a checked flag. toString returns the name.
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
	 * The three lists are read in parallel by index, and Messagearraylist sets the length. A
	 * shorter URL or status list throws IndexOutOfBoundsException. Empty lists give an empty
	 * result.
	 */
	public static ArrayList<PurchaseHistory_POJO> getImageSearch(ArrayList<String> ImageUrlarraylist,ArrayList<String> Messagearraylist,ArrayList<String> readStatusTotalListArray){
		ArrayList<PurchaseHistory_POJO>  ImageUrlList= new ArrayList<PurchaseHistory_POJO>();
 
		for(int i =0;i<Messagearraylist.size();i++){
			PurchaseHistory_POJO notificationItem = new PurchaseHistory_POJO();
			notificationItem.setImageUrl(ImageUrlarraylist.get(i));
			notificationItem.setMessageText(Messagearraylist.get(i));
			notificationItem.setReadStatus(readStatusTotalListArray.get(i));
			System.out.println("Read ArrayList.."+readStatusTotalListArray.get(i));
			ImageUrlList.add(notificationItem);
		}
		return ImageUrlList;
	}
	
	
	/**
	 * Rows are built from PurchaseHistory_POJO entries. Checked rows are shared through the static
	 * chckbxstatus_arraylist, which the delete dialog reads.
	 */
	private static class PlanetArrayAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		Context context;
		private LayoutInflater minInflater;
		Button btndelete;
		ImageView imageVEDIT;
		ArrayList<PurchaseHistory_POJO> arraypojo = new ArrayList<PurchaseHistory_POJO>();
		int PositionCheckbox;
		
		public PlanetArrayAdapter(Context context,ArrayList<PurchaseHistory_POJO> arraypojo,Button btndelete,ImageView imageVEDIT) {
			this.context = context;
			this.arraypojo = arraypojo;
			this.btndelete = btndelete;
			this.imageVEDIT = imageVEDIT;
			minInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		    public void notifyDataSetChanged()
		    {
		        super.notifyDataSetChanged();
		        int length = arraypojo.size();
		    }
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PlanetViewHolder holder;
			// This is overwritten on every getView call, so it holds the last position rendered,
			// not a selection.
			PositionCheckbox = position;
			
			if (convertView == null) {
			
				convertView = minInflater.inflate(R.layout.row_notification_fragment,null);
				
				holder = new PlanetViewHolder();
				
				holder.textView = (TextView) convertView.findViewById(R.id.textMessage);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				holder.imageEdit = (ImageView) convertView.findViewById(R.id.imageUrl);
				holder.li_bg = (LinearLayout) convertView.findViewById(R.id.li_row_bg);
				RelativeLayout rickeckbox = (RelativeLayout) convertView.findViewById(R.id.rickeckbox);
				
				
				
				convertView.setTag(holder);
				
				System.out.println("Image Url printed.."+arraypojo.get(position).getImageUrl());
				
				// The tag holds the message text, not the position. Selected rows are therefore
				// tracked, and later deleted, by their text. remove() drops only the first
				// matching entry, so duplicate texts share one slot.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String messageText=v.getTag().toString();
						CheckBox mCheckbox = (CheckBox) v;
						System.out.println("position.."+messageText);
						
						
						 if (mCheckbox.isChecked()) {
							chckbxstatus_arraylist.add(messageText);
							 System.out.println("print selected"+chckbxstatus_arraylist);
				
				            	} else {
				            	chckbxstatus_arraylist.remove(messageText);
				            	System.out.println("print unnselected"+chckbxstatus_arraylist);
				            	
				            }
						
					
					}
				});
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Alert");
				builder
						.setMessage(
								"Are you sure you want to delete it?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										
										db.open();
										ArrayList<String> statusTextlistArray = new ArrayList<String>();
										Cursor gcmImage = db.getGcmImage();
										// An empty table skips the delete loop entirely: the badge
										// is reset to 0 and the user is sent home.
										if(gcmImage.getCount() !=0){
										for (int i = 0; i < chckbxstatus_arraylist.size(); i++) {
								
												
												 db.open();

												// Each selected entry is deleted by its message
												// text, one database session per entry.
												db.deleteGcmImageID(chckbxstatus_arraylist.get(i));
												
												
												Cursor gcmImage1 = db.getGcmImage();
												// When the last row is gone, the badge is zeroed and
												// the fragment is replaced with Home_Fragment. The
												// recount below still runs.
												if (gcmImage1.getCount() == 0){
													 srp.writeNotifyAlertCount(gcmImage1.getCount() + "");
											      	
											    	 System.out.println("Status Text List.."+srp.readNotifyAlertCount());
											      	 if (srp.readNotifyAlertCount() != null && !srp.readNotifyAlertCount().equals("") && !srp.readNotifyAlertCount().equals("0")) {
											      		LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.VISIBLE);
											      		LandingPage_Activity.getInstace().updateTheTextView(srp.readNotifyAlertCount());
														} else {
															LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.GONE);
														}
													
													 Toast.makeText(context, "Notification empty", Toast.LENGTH_SHORT).show();;
													LandingPage_Activity.Changing_Fragment(fragmentManager, new Home_Fragment());
													
												}
												
												
												gcmImage1.close();
												db.close();
												
											}	
											
											// Recount unread notifications and update the header badge
											db.open();
											Cursor gcmimage_NotificationStatus = db.getGcmImage();
											 System.out.println("Cursor Count.." + gcmimage_NotificationStatus.getCount());
											
											 if (gcmimage_NotificationStatus.getCount() != 0){	
											 if (gcmimage_NotificationStatus.moveToFirst()){
											     do{
													System.out.println("Read status"+gcmimage_NotificationStatus.getString(gcmimage_NotificationStatus.getColumnIndex("readStatus")));
											    	if(gcmimage_NotificationStatus.getString(gcmimage_NotificationStatus.getColumnIndex("readStatus")).equals("1")){	 
											    		 statusTextlistArray.add(gcmimage_NotificationStatus.getString(gcmimage_NotificationStatus.getColumnIndex("readStatus")));
											    	}	 
											    	 srp.writeNotifyAlertCount(statusTextlistArray.size() + "");
											    	 System.out.println("Status Text List.."+srp.readNotifyAlertCount());
											      	 if (srp.readNotifyAlertCount() != null && !srp.readNotifyAlertCount().equals("") && !srp.readNotifyAlertCount().equals("0")) {
											      		LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.VISIBLE);
											      		LandingPage_Activity.getInstace().updateTheTextView(srp.readNotifyAlertCount());
														} else {
															LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.GONE);
														}
											    	
											     }while(gcmimage_NotificationStatus.moveToNext());
											     gcmimage_NotificationStatus.close();
											     }
											 }
											
											
											db.close();
												
											// Reloading installs a fresh adapter on listView. This
											// adapter is then only notified.
											setNotificationData();
											notifyDataSetChanged();
										
										} else{
											 srp.writeNotifyAlertCount(gcmImage.getCount() + "");
										    	 System.out.println("Status Text List.."+srp.readNotifyAlertCount());
										      	 if (srp.readNotifyAlertCount() != null && !srp.readNotifyAlertCount().equals("") && !srp.readNotifyAlertCount().equals("0")) {
										      		LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.VISIBLE);
										      		LandingPage_Activity.getInstace().updateTheTextView(srp.readNotifyAlertCount());
													} else {
														LandingPage_Activity.getInstace().ri_notifybg.setVisibility(View.GONE);
													}
										      	gcmImage.close();
										      	db.close();
										      	LandingPage_Activity.Changing_Fragment(fragmentManager, new Home_Fragment());
										}
										
										dialog.cancel();
										
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				final AlertDialog alertDialog = builder.create();
				
				// btndelete is a single shared button. Each newly inflated row replaces its
				// listener, so the dialog from the most recently inflated row handles the click.
				btndelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 System.out.println("Delete Position.."+position);
						 
						 // With nothing checked, the button does nothing.
						 if(chckbxstatus_arraylist.size()>0){
										alertDialog.show();
									}
						 	
					}
				});
				
			}else{
				holder = (PlanetViewHolder) convertView.getTag();
			}
			// a recycled row shows this position's text, tick and background
			holder.textView.setText(arraypojo.get(position).getMessageText());
			holder.checkBox.setTag(arraypojo.get(position).getMessageText());
			holder.checkBox.setChecked(chckbxstatus_arraylist.contains(arraypojo.get(position).getMessageText()));
			holder.li_bg.setBackgroundColor(Color.TRANSPARENT);
			
			String imageurl = arraypojo.get(position).getImageUrl();
			// Only URLs containing "150x150" are passed through getCorrectedCakeThumbURL. All
			// other URLs are loaded unchanged.
			if (imageurl.contains("150x150")) {
				imageurl = com.getCorrectedCakeThumbURL(imageurl);
			}
			
			AQuery aq = new AQuery(context);
			// Memory and file caching are both on, and 0 means no target width and no fallback
			// image. The callback sets the bitmap as the background rather than the image source.
			aq.id(holder.imageEdit).image(imageurl, true, true, 0,0, new BitmapAjaxCallback() {
			    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
			        holder.imageEdit.setBackgroundDrawable(new BitmapDrawable(bm));
			    }
			});
			
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.imageEdit.setTag(arraypojo.get(position).getImageUrl());
			holder.imageEdit.setLayoutParams(params);
			
			
			System.out.println("Inside Read array Outside"+arraypojo.get(position).getReadStatus());
			
			// Read rows ("0") get a gray background.
			if(arraypojo.get(position).getReadStatus().equalsIgnoreCase("0")){
				
			
			    
				System.out.println("Inside Read array"+arraypojo.get(position).getReadStatus());
				holder.li_bg.setBackgroundColor(Color.GRAY);
			}
			
			return convertView;
			

		}

	}
	
	
	public static void showTextNotificationDialog(Context context, String messageText) {

		 notificationDialog= new Dialog(context);
		notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		notificationDialog.setContentView(R.layout.notification_dialog_gcm);
		notificationDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The user can close the dialog only through the OK button.
		notificationDialog.setCancelable(false);
		TextView text = (TextView) notificationDialog.findViewById(R.id.text_notify);
		Button btnOK = (Button) notificationDialog.findViewById(R.id.button_ok);
		
		
		db.open();
		
		System.out.println("Position in dialog" + messageText);
		// The argument holds the message text, and rows are looked up by that text. If several
		// rows match, the last one's userText is shown. If none match, the static message keeps
		// its value from the previous call.
		Cursor gcmMessagebyList = db.getGcmMessagebyList(messageText);

		if (gcmMessagebyList.getCount() != 0){

			if (gcmMessagebyList.moveToFirst()){
				do{
					message = gcmMessagebyList.getString(gcmMessagebyList.getColumnIndex("userText"));
					System.out.println("Message from db" + message);

				}while (gcmMessagebyList.moveToNext());
				gcmMessagebyList.close();

			}
		} 
		
		db.close();
		text.setText(message);
		System.out.println("Position of list.." + messageText);
		
		System.out.println("show dialog");
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notificationDialog.dismiss();
			}
		});
		notificationDialog.show();
		

	}
	
	
	private static class PlanetViewHolder {
		private TextView textView;
		private CheckBox checkBox;
		private ImageView imageEdit;
		private LinearLayout li_bg;
	}
}
