/*
 * Collects an order's delivery details on one screen: a delivery date from a calendar picker, a
 * gift message with a remaining-character counter, large and small candle counts and an optional
 * gift photo. The photo flow runs in order: showGiftImageDialog sets pictureData and starts the
 * camera (whose output path setImageUri records in imgPath) or the gallery picker;
 * on_ActivityResult_Photo then resolves a file path, requires more than 1000 KB and shows a
 * preview through decodeFile, which also keeps the decoded bitmap in selected_bitmap. The Continue
 * button writes every value to Common_Preferences, turning selected_bitmap into a string. It then
 * moves to ShippingAddress_Fragment only if a date was chosen and the network is up.
 */
package in.zing.secretrecipe.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;

import utils.common_functions.Common_Preferences;
import utils.db_functions.StaticDBFunctions;

/**
 * Registered as the picker's date listener, but a separate listener set in onCreateView does the
 * date formatting, and this class's own onDateSet is empty.
 */
@SuppressLint("NewApi")
public class ShippingBilling_Fragment extends Fragment implements CalendarDatePickerDialog.OnDateSetListener {

	View view;
	Bundle bundle;
	Context context;
	Button btnUploadMain;

	/**
	 * Preference store that receives the date, candle counts, message and photo when Continue is
	 * pressed; the photo entry is also cleared here on view creation and on removal.
	 */
	Common_Preferences srp;
	/**
	 * Set by saveGalaryImageOnLitkat to the last JPEG it wrote.
	 */
	private File temp_path;

	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Request codes for the camera and gallery activities; on_ActivityResult_Photo picks its
	 * branch from pictureData, not from these codes.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private static int RESULT_LOAD_IMAGE = 1;

	TextView deliverydate, txtGuide;
	TextView gift_message_max_length, same_address;

	CalendarDatePickerDialog calendarDatePickerDialog;

	String deliveryDateText, textValue8, textValue9;
	EditText gift_message;
	ImageView imgArr, imgGift;
	RelativeLayout relGiftImage, relSameShipping;
	Button btnRemoveGift, btnChangeGift;
	EditText smallCandles, largeCandles;
	CheckBox chkAgree;
	Button bt_continue;

	/**
	 * Static handles to the most recently created instance; onCreateView sets both to this.
	 */
	static ShippingBilling_Fragment thisFragment;

	LinearLayout linShippingAddress;

	// Fields

	EditText firstname1, lastname1, phone1, address1, city1;
	AutoCompleteTextView postalcode1;
	EditText firstname2, lastname2, phone2, address2, city2;
	AutoCompleteTextView postalcode2;
	public static ShippingBilling_Fragment thisfragment;

	/**
	 * Zero by default, so the debug print in the Continue handler does not run.
	 */
	int debugFlag = 0;
	FragmentManager fragmentManager;
	StaticDBFunctions sdb;
	Common_Functions com;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shippingbilling_fragment, container,
				false);
		context = getActivity();
		// Kept for the Continue handler, which swaps in ShippingAddress_Fragment through it.
		fragmentManager = getActivity().getSupportFragmentManager();
		thisfragment = this;

		com = new Common_Functions(context);
		sdb = new StaticDBFunctions(context);
		srp = new Common_Preferences(context);

		thisFragment = this;
		// Closes the activity's shared loading dialog, selects footer image 2 and shows the header
		// back arrow, which forwards taps to the activity's back handling.
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(2);

		LandingPage_Activity.imgHeaderBack.setVisibility(View.VISIBLE);
		LandingPage_Activity.imgHeaderBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		bundle = getArguments();
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);

		deliverydate = (TextView) view
				.findViewById(R.id.txt_ShippingBillingDeliveryDate);
		btnUploadMain = (Button) view
				.findViewById(R.id.btn_ShippingBillingUpload);
		txtGuide = (TextView) view.findViewById(R.id.txt_ShippingBillingGuide);
		relGiftImage = (RelativeLayout) view
				.findViewById(R.id.relAddGiftImage);
		imgGift = (ImageView) view.findViewById(R.id.img_ShippingBillingGift);
		btnRemoveGift = (Button) view
				.findViewById(R.id.btn_ShippingBillingRemoveGiftImage);
		btnChangeGift = (Button) view
				.findViewById(R.id.btn_ShippingBillingChangeGiftImage);
		gift_message = (EditText) view
				.findViewById(R.id.edt_ShippingBillingGiftMessages);
		gift_message_max_length = (TextView) view
				.findViewById(R.id.txt_ShippingBillingGiftCount);
		largeCandles = (EditText) view
				.findViewById(R.id.edt_ShippingBillingLargeCandles);
		smallCandles = (EditText) view
				.findViewById(R.id.edt_ShippingBillingSmallCandles);

		firstname1 = (EditText) view
				.findViewById(R.id.edt_ShippingBillingFirstName1);

		chkAgree = (CheckBox) view.findViewById(R.id.checkBox_ShippingBillingAgree);
		bt_continue = (Button) view.findViewById(R.id.btn_ShippingBillingContinue);

		txtGuide.setText(Html
				.fromHtml("Picture size must be min 1MB / 300dpi."));

		// Only when the window has no keyboard mode set, the keyboard starts hidden so it does not
		// pop up over the form on opening.
		if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}

		DateTime dt = DateTime.now();

		// Joda months run 1 to 12 while the picker takes 0 to 11, hence the minus one; the default
		// day is today plus four, e.g. the 10th of the third month opens at month index 2, day 14.
		calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(this,
				dt.getYear(), dt.getMonthOfYear() - 1,
				dt.getDayOfMonth() + 4, context, true);

		calendarDatePickerDialog
				.setOnDateSetListener(new CalendarDatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(CalendarDatePickerDialog dialog,
							int year, int monthOfYear, int dayOfMonth) {
						// The picker reports a zero-based month, so one is added; a single-digit
						// month gets a leading zero while the day does not, e.g. day 5,
						// monthOfYear 2 becomes "5/03/" followed by the year.
						int month = monthOfYear + 1;

						if (String.valueOf(month).length() == 1) {
							deliverydate.setText(dayOfMonth + "/" + "0"
									+ String.valueOf(month) + "/" + year);
						} else {
							deliverydate.setText(dayOfMonth + "/" + String.valueOf(month) + "/" + year);
						}

					}
				});

		// The counter starts at 20 and shows characters left; afterTextChanged sets 20 minus the
		// length, black while at most 15 characters are typed and red beyond, e.g. 17 characters
		// shows "3" in red.
		gift_message_max_length.setText("20");
		gift_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				int length = gift_message.getText().toString().length();

				gift_message_max_length.setText(String.valueOf(20
						- length));
				if (length <= 15)
					gift_message_max_length.setTextColor(Color.BLACK);
				else
					gift_message_max_length.setTextColor(Color.RED);
			}
		});

		// The date text can only be filled through the picker, which opens on each tap.
		deliverydate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarDatePickerDialog.show(getActivity()
						.getSupportFragmentManager(),
						"fragment_date_picker_name");
			}
		});
		
		/******************** Change upload photo image ****************/

		btnChangeGift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGiftImageDialog();
			}
		});

		/********************  upload photo button ****************/
		
		btnUploadMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGiftImageDialog();
			}
		});
		
		/******************** Remove photo button ****************/

		btnRemoveGift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the preview, drops the chosen bitmap and stores an empty photo, so
				// Continue has nothing to save.
				relGiftImage.setVisibility(View.GONE);
				selected_bitmap = null;
				srp.writeGiftPhoto("");
			}
		});

		/******************** Continue button ****************/

		bt_continue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// All values are written before the date check below, so they are saved even when
				// the handler stops with the missing-date warning.
				deliveryDateText = deliverydate.getText().toString().trim();
				srp.writeDeliveryDate(deliveryDateText);

				/***************** Checking candle count. *******************/

				if (largeCandles.getText().toString().length() != 0 &&
						Integer.valueOf(largeCandles.getText().toString()) > 0)
					srp.writeLargeCandleCount(largeCandles.getText().toString());
				else
					srp.writeLargeCandleCount("0");

				if (smallCandles.getText().toString().length() != 0 &&
						Integer.valueOf(smallCandles.getText().toString()) > 0)
					srp.writeSmallCandleCount(smallCandles.getText().toString());
				else
					srp.writeSmallCandleCount("0");

				srp.writeGiftMessage(gift_message.getText().toString().trim());

				// With no bitmap chosen the stored photo stays as it was, which is "" after view
				// creation or removal.
				if (selected_bitmap != null) {
					System.out.println("Selected Photo");
					srp.writeGiftPhoto(com
							.bitmapToString(selected_bitmap));
				}

				if (debugFlag == 1)
					System.out.println("dddddddddddd");


				// Navigation needs both a non-empty date and a network; each failure shows its own
				// error dialog and leaves the screen as it is.
				if (deliveryDateText.length() != 0) {

					if (com.isNetworkAvailable()) {
						LandingPage_Activity.Changing_Fragment(fragmentManager,
								new ShippingAddress_Fragment());
					} else
						com.showErrorDialog(com
								.getString(R.string.strAlertMessage_NetProb));

				} else {
					com.showErrorDialog(com
							.getString(R.string.strShippingBilling_DeliveryDatewarning));
				}

			}
		});
		/*------------------- Others ---------------------------------------*/
		selected_bitmap = null;
		// Clears any photo kept from an earlier visit each time the view is built.
		srp.writeGiftPhoto("");

		return view;
	}

	/**
	 * Left empty; the anonymous listener set on the picker in onCreateView formats and shows the
	 * date.
	 */
	@Override
	public void onDateSet(CalendarDatePickerDialog dialog, int year, int month, int day) {

	}


	/* ============= Camera and Galary =================== */
	Uri mImageUri;
	/**
	 * Temporary cache file created when the camera is chosen; the camera intent is given the path
	 * from setImageUri instead, so these are used here only for the log line.
	 */
	File outputFile;

	// function to check if phone has a camera or not
	private boolean checkCameraHardware(Context con) {
		// Returns whatever hasSystemFeature reports for the camera feature.
		if (con.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	// function to check if SD card present or not
	private boolean checkSDCard() {
		// True only for MEDIA_MOUNTED; a read-only mount or missing card gives false and the
		// gallery option shows a toast.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			return true;
		else
			return false;
	}

	/**
	 * Set by decodeFile or storeImage, read by Continue, cleared by the remove button and by
	 * onCreateView.
	 */
	Bitmap selected_bitmap = null;
	/**
	 * JPEG quality for saveGalaryImageOnLitkat; PNG is lossless and ignores the quality value.
	 */
	private final int COMPRESS = 100;
	/**
	 * True after the camera option and false after the gallery option; on_ActivityResult_Photo
	 * uses it to choose how to find the picture.
	 */
	boolean pictureData = false;
	private String selectedImagePath = "";

	/* ---- Decode bitmap from file path -------------- */
	public Bitmap decodeFile(String filePath) {

		try {

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the width and height into o without allocating pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, o);

			// The new size we want to scale to

			/******* 70 is fixed size *******/
			int REQUIRED_SIZE = 70;

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			// Scale doubles while a further halving would keep both sides at 70 or more, e.g.
			// 4000x3000 stops at scale 32, giving about 125x93; a failed bounds read leaves
			// negative sizes and scale 1.
			while (true) {
				if (width_tmp / scale / 2 < REQUIRED_SIZE
						|| height_tmp / scale / 2 < REQUIRED_SIZE) {
					break;
				}
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			// The small sampled bitmap also becomes selected_bitmap, so Continue stores this
			// reduced image; any Throwable, including running out of memory, ends in null.
			selected_bitmap = BitmapFactory.decodeFile(filePath, options);
			return selected_bitmap;

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/* --- Getting image path from the gallery ------- */
	public String getAbsolutePath(Uri contentUri) {
		String[] imageColumn = { Media.DATA };

		// managedQuery ties the cursor to the activity's lifecycle. The path comes from the first
		// row's DATA column; a null or empty cursor, or a picture with no local file, yields null.
		Cursor imageCursor = getActivity().managedQuery(contentUri,
				imageColumn, null, null, null);
		if (imageCursor != null) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent
			// from the result.
			int columnIndex = imageCursor
					.getColumnIndexOrThrow(Media.DATA);
			return imageCursor.moveToFirst() ? imageCursor.getString(columnIndex) : null;
		} else
			return null;
	}

	/* ----------- Get the photo details -------------- */
	@SuppressWarnings("deprecation")
	public void on_ActivityResult_Photo(int requestCode, int resultCode,
			Intent data) {

		// Because the name differs from onActivityResult, this runs only when called by name. The
		// result code is not checked, so a cancelled camera shot still reaches the camera branch,
		// and a cancelled gallery pick with no data does nothing.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("Dat get data above" + ("Image Uri." + mImageUri));

		if (!pictureData) {
			if (data != null) {

				/********************* Get Gallery Image ***********************/
				Uri uri = data.getData();
				selectedImagePath = getAbsolutePath(uri);
				// A picture with no local file (kept in the cloud) is read through its address and
				// saved as a file of the app's own; one that cannot be read counts as empty.
				if (selectedImagePath == null) {
					try (InputStream in = context.getContentResolver().openInputStream(uri)) {
						// decodeStream gives null for unreadable data; saveGalaryImageOnLitkat
						// then fails inside its try and returns null.
						selectedImagePath = saveGalaryImageOnLitkat(BitmapFactory.decodeStream(in));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				System.out.println("path" + selectedImagePath);

				// A null path becomes "", whose length is 0, so the size check fails and the size
				// toast appears.
				File f = new File(selectedImagePath == null ? "" : selectedImagePath);
				System.out.println("Memory photo"
						+ String.valueOf(f.length()));

				// The size is in whole kilobytes by integer division, e.g. 1,025,000 bytes gives
				// 1000 and is rejected while 1,026,048 bytes gives 1002 and is accepted.
				if (f.length() / 1024 > 1000) {

					/* Image file must be larger than 1000 KB */

					relGiftImage.setVisibility(View.VISIBLE);
					// The preview box size comes from the stored gift image width and height.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							com.readGiftImageWidth(),
							com.readGiftImageHeight());

					imgGift.setLayoutParams(params);

					imgGift.setImageBitmap(decodeFile(selectedImagePath));
				} else {
					Toast.makeText(context,
							com.getString(R.string.strShippingBilling_ImageSizeAlert),
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (pictureData) {

			/********************* Get Camera Image ***********************/

			selectedImagePath = getImagePath();
			System.out.println("path" + selectedImagePath);

			File f = new File(selectedImagePath);

			if (f.length() / 1024 > 1000) {

				/* Image file must be larger than 1000 KB */

				relGiftImage.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						com.readGiftImageWidth(),
						com.readGiftImageHeight());

				imgGift.setLayoutParams(params);

				imgGift.setImageBitmap(decodeFile(selectedImagePath));
			} else {
				Toast.makeText(context,
						com.getString(R.string.strShippingBilling_ImageSizeAlert),
						Toast.LENGTH_LONG).show();
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/***************** Save bitmap as JPEG in the app folder on external storage ****************/
	private String saveGalaryImageOnLitkat(Bitmap bitmap) {
		try {
			File storageDir = null;
			// Prefers a folder named after the app under the external storage root; otherwise it
			// uses the app-specific pictures directory.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				storageDir = new File(Environment.getExternalStorageDirectory(),
						getResources().getString(R.string.app_name));
			} else { // if external memory not mounted
				storageDir = context.getExternalFilesDir(
						Environment.DIRECTORY_PICTURES); // app-specific pictures directory
			}

			if (!storageDir.exists()) {
				// if storageDir not found create the new directory
				storageDir.mkdirs();
			}

			// A millisecond timestamp names the file, so two saves in the same millisecond would
			// share a name.
			String imageName = System.currentTimeMillis() + ".jpg";
			File image = new File(storageDir, imageName);
			temp_path = image.getAbsoluteFile();
			image.createNewFile();
			FileOutputStream fos = new FileOutputStream(image);
			bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS, fos);

			return image.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/********* Store image in device storage with bitmap file ************/

	boolean storeImage(Bitmap bitmapimage, String imageName) {
		// Writes a PNG under a "Sample Bakery" image folder, then applies the same more-than-1000
		// KB rule; on success it keeps the full bitmap and shows a copy scaled to the preview box.
		// It returns false only when writing throws.
		String storgepath = "image/";

		Bitmap bitmap = bitmapimage;
		File filepath = Environment.getExternalStorageDirectory();

		// Create a new folder in SD Card
		File dir = new File(filepath.getAbsolutePath()
				+ "/Sample Bakery/" + storgepath);

		dir.mkdirs();

		try {
			FileOutputStream fos = new FileOutputStream(dir.toString()
					+ imageName);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS, bos);
			bos.flush();
			bos.close();

			String path = dir.toString() + imageName;
			File f = new File(path);

			Log.d("MEMORY CAMERA", String.valueOf(f.length()));

			if (f.length() / 1024 > 1000) {

				/* Image file must be larger than 1000 KB */

				selected_bitmap = bitmap;
				relGiftImage.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						com.readGiftImageWidth(),
						com.readGiftImageHeight());

				imgGift.setLayoutParams(params);

				imgGift.setImageBitmap(Bitmap.createScaledBitmap(
						selected_bitmap, com.readGiftImageWidth(),
						com.readGiftImageHeight(), false));
			} else {

				/* Alert when image size less than 1mb */

				Toast.makeText(context,
						com.getString(R.string.strShippingBilling_ImageSizeAlert),
						Toast.LENGTH_LONG).show();
			}


		} catch (Exception e) {
			Log.w("TAG", "Error saving image file: " + e.getMessage());
			return false;
		}

		return true;
	}

	/* ---------- Upload photo from camera / gallery ---------- */
	void showGiftImageDialog() {

		// A translucent, cancelable dialog offering camera and gallery rows, each of which closes
		// the dialog once its activity is started.
		final Dialog myD = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		myD.setContentView(R.layout.shippingbilling_pic_upload);
		myD.setCancelable(true);

		myD.findViewById(R.id.linCamera).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkCameraHardware(context)) {
					// Set before launching so the result is handled as a camera picture.
					pictureData = true;
					File tempDirectory = context.getCacheDir();

					try {
						outputFile = File.createTempFile("IMG_", ".jpg",
								tempDirectory);
						mImageUri = Uri.fromFile(outputFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
					System.out.println("Image Uri.."
							+ mImageUri.toString());

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// setImageUri also stores imgPath, which getImagePath later hands to the
					// result handler.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
					startActivityForResult(intent, CAMERA_REQUEST);
					myD.dismiss();
				} else {
					Toast.makeText(
							context,
							com.getString(R.string.strShippingBilling_NoCamera),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		myD.findViewById(R.id.linGallery).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cleared even when no storage is mounted and nothing is launched.
				pictureData = false;
				if (checkSDCard()) {
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, RESULT_LOAD_IMAGE);
					myD.dismiss();
				} else {
					Toast.makeText(
							context,
							com.getString(R.string.strShippingBilling_NoSDCard),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		myD.show();

	}

	/*---------- function to show an error dialog with the given message ----------*/
	public void showTypeErrorDialog(String sting) {

		// Shows the given message under the shared alert title; OK only closes the dialog.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(com.getAlertTitle());
		alertDialogBuilder
				.setMessage(sting)
				.setPositiveButton(com.getString(R.string.strAlert_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();

							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/*---------- function to assign Image URI ----------*/
	public Uri setImageUri() {
		// Image file in the external storage root
		File file = new File(Environment.getExternalStorageDirectory(),
				"image" + System.currentTimeMillis() + ".png");
		// The timestamped path is kept in imgPath so the result handler can find the camera's
		// file.
		Uri imgUri = Uri.fromFile(file);
		this.imgPath = file.getAbsolutePath();
		return imgUri;
	}

	/*---------- function to getImage Path ----------*/
	public String getImagePath() {
		return imgPath;
	}

	private String imgPath;

	/**
	 * Goes back through Common_Functions and then clears the stored gift photo so it does not
	 * carry over.
	 */
	public void onBackPressed() {
		com.backtoPreviousActivity(true);
		srp.writeGiftPhoto("");
	}

}
