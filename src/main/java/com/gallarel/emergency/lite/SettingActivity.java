/*
 * Settings screen that loads the saved profile and app preferences into form controls, lets the
 * user edit them, and writes them back to shared preferences on Save. Spinner listeners copy each
 * selection's text and position into fields, which Save reads. The date dialog keeps the birth
 * date in mCalenderInstance. The camera and gallery flows turn a thumbnail into bytes held in
 * mProfileImageInBytes, which is stored as Base64. The country spinner is filled from the
 * CountryLocalizedList database, which is first populated on a worker thread if it is empty. The
 * appInstallPref flag marks the first run, which changes the defaults and where Save goes next.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gallarel.emergency.database.CountryLocalizedList;
import com.gallarel.emergency.databean.ParseExcelData;
import com.gallarel.emergency.utils.Utility;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kobjects.base64.Base64;

/**
 * One onClick serves the home, save, date, share and menu buttons and tells them apart by
 * comparing view identity; the image panel buttons get their own anonymous listeners.
 */
public class SettingActivity extends Activity implements OnClickListener{

	private Context mContext;
	
	private Spinner mSpinnerHospital,mSpinnerDistanceUnit,mSpinnerCountry,mSpinnerWeightUnit;
	
	private Button mHomeButton,mRightButton,mButtonSave,mButtonFBShare,mButtonDatePicker;

	private EditText mEditTextUsername,mEditTextDOB,mEditTextSOS,mEditTextWeight;
	
	private TextView mTextviewNavBar,mTextViewMessageCharCount,mTextviewSOSValue;
	
	private ToggleButton mToggleLockScreen;
	
	/**
	 * Filled only by the spinner callbacks. The value is the item text, and the position is saved
	 * so the spinner can be restored from the pos* keys the next time the screen opens.
	 */
	private int mHospitalRangeValue,mHospitalRangeItmePos,mHospitalUnitItmePos,mWeightItemPos;
	/**
	 * Screen coordinates of the menu button, set in onWindowFocusChanged; while null, tapping the
	 * menu button does nothing.
	 */
	private Point point;

	/**
	 * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_DIALOG_ID = 10;

	private String mHospitalUnitValue,mWeightUnitValue;
	
	/**
	 * Holds the birth date shown in the DOB field; Save stores its milliseconds as a string under
	 * dobPref.
	 */
	private Calendar mCalenderInstance;

	/**
	 * Staged lock-screen choice, written to isLockEnabled only when Save succeeds.
	 */
	private Boolean mIsLockEnabledValue = true;
	
	/**
	 * Date the picker opens on; the month is zero-based, as Calendar returns it.
	 */
	private int mDay, mMonth, mYear;
	
	/**
	 * An empty array means no profile image; Save then stores the Base64 of zero bytes.
	 */
	private byte[] mProfileImageInBytes = new byte[0];
	
	private Bitmap mImage;
	/**
	 * Database _id of the chosen country; it keeps its last value when a lookup finds no row.
	 */
	private int mCountryId;
	private List<String> mListCountry = new ArrayList<String>();
	/**
	 * Created on the UI thread, so runnables posted from the worker thread run on the main thread.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Utility.setWindowFlagPref(mContext);
		setContentView(R.layout.settings);

		handler=new Handler();
		mSpinnerHospital = (Spinner) findViewById(R.id.setting_spinner_range);
		mSpinnerDistanceUnit = (Spinner) findViewById(R.id.setting_spinner_range_distance_unit);
		mSpinnerCountry = (Spinner) findViewById(R.id.setting_nationality_value);
		mHomeButton = (Button) findViewById(R.id.activity_nav_back_button);

		mRightButton = (Button) findViewById(R.id.activity_nav_right_button);
		mTextviewNavBar = (TextView) findViewById(R.id.activity_nav_textview);
		mEditTextUsername = (EditText) findViewById(R.id.setting_edittext_username_value);
		mEditTextDOB = (EditText) findViewById(R.id.setting_edit_text_dob);
		mEditTextSOS = (EditText) findViewById(R.id.setting_edittext_sos_message);
		mButtonSave = (Button) findViewById(R.id.settings_button_save);
		mButtonDatePicker = (Button) findViewById(R.id.settings_date_picker);
		mTextViewMessageCharCount = (TextView) findViewById(R.id.setting_textview_sosmsg_chars_value);
		mTextviewSOSValue = (TextView) findViewById(R.id.setting_textview_sosmsg_value);
		mSpinnerWeightUnit = (Spinner) findViewById(R.id.setting_spinner_weight);
		mEditTextWeight= (EditText) findViewById(R.id.setting_edit_text_weight);
		mToggleLockScreen = (ToggleButton) findViewById(R.id.setting_toggel_button_lockscreen);
		mButtonFBShare = (Button) findViewById(R.id.setting_button_fb_share);



		mProfileImage=(ImageView)findViewById(R.id.myprofile_profileimage);
		takePickPanal=(LinearLayout) findViewById(R.id.takeImageOptionsLayout);
		mCancelPhotoPanel=(Button) findViewById(R.id.cancel);
		mTakePickFromCamera=(Button) findViewById(R.id.takePickFromCamera);
		mTakePickFromGallery=(Button) findViewById(R.id.takePickFromGallery);
		mDeletePick=(Button) findViewById(R.id.deletePick);

		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_menu));

		mImageHandler=new Handler();

		// Wired after the image views are found above, since the listeners use them.
		imageButtonClickListner();

		// The stored image is Base64 text; a decode failure is only logged and the layout's image
		// stays.
		if(Utility.getSharedPrefStringData(mContext, "userImage").length()>0){
			try {
				mProfileImageInBytes=Base64.decode(Utility.getSharedPrefStringData(mContext, "userImage"));
				mProfileImage.setImageBitmap(BitmapFactory.decodeByteArray(mProfileImageInBytes, 0, mProfileImageInBytes.length));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mToggleLockScreen.setChecked(Utility.getSharedPrefBooleanData(mContext, "isLockEnabled"));

		// First run: there is no back button, lock is on, and the radius defaults are written here
		// before the spinner selection below reads posHospitalRadius, so the spinner starts at
		// item 7.
		if(Utility.getSharedPrefIntData(mContext, "appInstallPref")==0){
			mHomeButton.setVisibility(View.GONE);

			mToggleLockScreen.setChecked(true);
			Utility.setSharedPrefIntData(mContext, "hospitalRadius",50);
			Utility.setSharedPrefIntData(mContext, "posHospitalRadius",7);
			Utility.setSharedPrefBooleanData(mContext, "isLockEnabled",true);
		}else{
			mHomeButton.setOnClickListener(this);
		}
		// The toggle's listener is set further down, so the value that Save stores starts from the
		// state shown here.
		mIsLockEnabledValue = mToggleLockScreen.isChecked();


		mButtonSave.setOnClickListener(this);
		mButtonDatePicker.setOnClickListener(this);
		mButtonFBShare.setOnClickListener(this);
		mRightButton.setOnClickListener(this);

		mTextviewNavBar.setText(getResources().getString(R.string.home_settings));

		// Fills mDay, mMonth and mYear before the date dialog can be created with them.
		setCurrentDateTime();

		mEditTextUsername.setText(Utility.getSharedPrefStringData(mContext, "userNamePref"));
		// The selection callbacks are delivered after layout, by which time the listeners below
		// are attached, so the cached fields are filled even if the user never touches a spinner.
		mSpinnerHospital.setSelection(Utility.getSharedPrefIntData(mContext, "posHospitalRadius"));
		mSpinnerDistanceUnit.setSelection(Utility.getSharedPrefIntData(mContext, "posDistanceUnit"));
		mSpinnerWeightUnit.setSelection(Utility.getSharedPrefIntData(mContext, "posWeightUnit"));
		mEditTextWeight.setText(Utility.getSharedPrefStringData(mContext, "weightUnit"));

		// Attached before the stored SOS text is set below, so that setText also updates the
		// counter and preview. The counter is 100 minus the length, e.g. 30 characters show 70.
		mEditTextSOS.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mTextViewMessageCharCount.setText((100-mEditTextSOS.getText().length()) +" "+ getResources().getString(R.string.label_sos_char_limit));
				mTextviewSOSValue.setText(mEditTextSOS.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The layout's default text is replaced only when a message was saved before.
		if(Utility.getSharedPrefStringData(mContext, "sosMessagePref").length()>0){
			mEditTextSOS.setText(Utility.getSharedPrefStringData(mContext, "sosMessagePref"));
		}

		mSpinnerHospital.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner items are parsed as integers; a non-numeric item would throw
				// NumberFormatException here.
				mHospitalRangeValue=Integer.parseInt(parent.getAdapter().getItem(position).toString());
				mHospitalRangeItmePos=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mSpinnerWeightUnit.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mWeightUnitValue = parent.getAdapter().getItem(position).toString();
				mWeightItemPos=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mSpinnerDistanceUnit.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mHospitalUnitValue = parent.getAdapter().getItem(position).toString();
				mHospitalUnitItmePos=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Maps the displayed name back to its row id by searching the column of the current
		// locale, or "en" when no locale is stored.
		mSpinnerCountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					String countryValue = parent.getAdapter().getItem(position).toString();
					CountryLocalizedList db=new CountryLocalizedList(mContext);
					db.open();
					Cursor cursor=db.fetchIdForCountry(countryValue,Utility.getSharedPrefStringData(mContext, "locale").equals("")?"en":Utility.getSharedPrefStringData(mContext, "locale"));
					if (cursor.moveToFirst()) {
						mCountryId=cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					}
					cursor.close();
					db.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mToggleLockScreen.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mIsLockEnabledValue = isChecked;
			}
		});
		
		// Opens a non-cancelable progress dialog. If the country table is empty, a worker thread
		// parses the data file, then posts back to dismiss the dialog and fill the spinner.
		// Otherwise both happen at once.
		try {
			CountryLocalizedList db=new CountryLocalizedList(mContext);
			db.open();
			Cursor cursor=db.fetchAll();
			progressDialog = ProgressDialog.show(mContext, getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_please_wiat),true,false);
			if(!cursor.moveToFirst()){
				// Closed before the worker starts, which opens its own access through the parser.
				cursor.close();
				db.close();
				new Thread()
				{
					@Override
					public void run() {
						ParseExcelData.parseCountryNameLOcalizedListFile(mContext);
						handler.post(new Runnable() {
			                @Override
			                public void run() {
			                	try{
				            		progressDialog.dismiss();
				            		setDataInCountrySpinner();
				                }catch (Exception e) {
				    				e.printStackTrace();
				    			}
			                }
			                });
					}
				}.start();
			}else{
				progressDialog.dismiss();
				cursor.close();
				db.close();
				setDataInCountrySpinner();
			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Repeats the watcher's arithmetic so the counter and preview match the text the field
		// holds when the screen returns.
		mTextViewMessageCharCount.setText((100-mEditTextSOS.getText().length()) +" "+ getResources().getString(R.string.label_sos_char_limit));
		mTextviewSOSValue.setText(mEditTextSOS.getText().toString());
		
		try{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Tapping the image slides the options panel up 100 pixels over one second, and fillAfter
	 * keeps it there. Each option clears that animation before setting GONE, so the held animation
	 * does not keep the panel drawn.
	 */
	private void imageButtonClickListner()
	{
		mProfileImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePickPanal.setVisibility(View.VISIBLE);
				TranslateAnimation slide = new TranslateAnimation(0, 0,100, 0);
				slide.setDuration(1000);
				slide.setFillAfter(true);
				takePickPanal.startAnimation(slide);
			}
		});

		mTakePickFromCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Inserts an empty MediaStore row, titled with the current milliseconds, and
				// passes its URI as EXTRA_OUTPUT so the camera writes the photo into that row. The
				// URI is kept for onActivityResult. An insert failure shows the storage toast
				// instead.
				ContentValues values = new ContentValues();
				String fileName = System.currentTimeMillis()+".png";
				values.put(MediaStore.Images.Media.TITLE, fileName);
				try{
					mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
					startActivityForResult(i, REQUEST_CODE_IMAGE_CAPTURED);
				}catch(Exception e){
					Toast.makeText(mContext,"SD Card Not Available", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				takePickPanal.clearAnimation();
				takePickPanal.setVisibility(View.GONE);

			}
		});

		mTakePickFromGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					Intent picImage = new Intent();
					picImage.setAction(Intent.ACTION_PICK);
					picImage.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(picImage, REQUEST_CODE_IMAGE_GALLERY);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(mContext,"SD Card Not Available", Toast.LENGTH_LONG).show();
				}
				takePickPanal.clearAnimation();
				takePickPanal.setVisibility(View.GONE);
			}
		});

		mCancelPhotoPanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePickPanal.clearAnimation();
				takePickPanal.setVisibility(View.GONE);
			}
		});
		// Resets to the placeholder and empty bytes, so the next Save stores no image.
		mDeletePick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProfileImage.setImageResource(R.drawable.image_place_holder);
				mProfileImageInBytes = new byte[0];
				mDeletePick.setVisibility(View.GONE);
				takePickPanal.clearAnimation();
				takePickPanal.setVisibility(View.GONE);
			}
		});
	}



	/**
	 * Distinguish camera and gallery results in onActivityResult.
	 */
	private final static int REQUEST_CODE_IMAGE_CAPTURED = 2000;
	private final static int REQUEST_CODE_IMAGE_GALLERY = 2001;

	private ImageView mProfileImage;
	private LinearLayout takePickPanal;
	private Button mCancelPhotoPanel,mTakePickFromCamera,mTakePickFromGallery;
	private Button mDeletePick;
	
	private ProgressDialog progressDialog;
	private Handler mImageHandler;
	private Uri mCapturedImageURI;
	private String imagePath="";

	/**
	 * Reads the ORIENTATION column for the URI, and returns -1 when the query yields no row.
	 */
	private int getOrientationImageFile(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = getContentResolver().query(contentUri, proj, null,null, null);
		int orientation=-1;
		if (cursor.moveToFirst()) {
			orientation=cursor.getInt(0);
		}
		cursor.close();
		return orientation;
	}

	/**
	 * Written by the gallery worker thread and read in the runnable it posts to the UI thread.
	 */
	private Bitmap bm=null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Non-OK results, such as a cancelled camera or picker, leave the current image unchanged.
		if (resultCode == RESULT_OK) {
			// Looks up the inserted row's file path and id, then loads its micro thumbnail and
			// copies it into a mutable ARGB_8888 bitmap.
			if (requestCode == REQUEST_CODE_IMAGE_CAPTURED) {
				try{

					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(mCapturedImageURI, projection, null, null, null);
					int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					int column_id = cursor.getColumnIndex( MediaStore.Images.Media._ID );
					cursor.moveToFirst();
					int id = cursor.getInt(column_id);

					imagePath=cursor.getString(column_index_data);
					cursor.close();

					mImage = MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), id, Images.Thumbnails.MICRO_KIND, null);

					bm = mImage.copy(Bitmap.Config.ARGB_8888, true);

					Canvas c = new Canvas(bm);
					// Landscape thumbnails are turned 90 degrees. createBitmap with the matrix
					// swaps the sides, so a 120x90 bitmap becomes 90x120.
					if(bm.getHeight()<bm.getWidth()){
						Matrix matrix = new Matrix();
						matrix.setRotate(90);
						c.drawBitmap(bm, matrix, new Paint());
						bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
					}

					mProfileImageInBytes=Utility.getBitmapToByteArray(bm);

					mProfileImage.setImageBitmap(bm);
					mDeletePick.setVisibility(View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else if (requestCode == REQUEST_CODE_IMAGE_GALLERY) {
				// Queries the picked image's path, id and stored orientation. The thumbnail work
				// runs on a worker thread, and the result is posted through mImageHandler.
				try{
					String[]  coloumn={MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID,MediaStore.Images.ImageColumns.ORIENTATION};
					
					final Uri imageUri=data.getData();
					final Cursor cursor = getContentResolver().query(imageUri, coloumn, null, null, null);
					
					if(imageUri!=null){
						try{
							int column_index_data=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							int column_id = cursor.getColumnIndex( MediaStore.Images.Media._ID );

							cursor.moveToFirst();
							final int id = cursor.getInt(column_id);
							imagePath=cursor.getString(column_index_data);
							
							new Thread(){
								@Override
								public void run() {
									
									try{
										int pictureOrientation = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));
										mImage = MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), id, Images.Thumbnails.MICRO_KIND, null);

										bm = mImage.copy(Bitmap.Config.ARGB_8888, true);
										
										Canvas c = new Canvas(bm);
										// Rotates by the stored orientation in degrees; 90 or 270
										// swaps width and height, and 0 leaves the bitmap as it
										// is.
										if(pictureOrientation!=0){
											Matrix matrix = new Matrix();
											matrix.setRotate(pictureOrientation);
											c.drawBitmap(bm, matrix, new Paint());
											bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
										}
										mProfileImageInBytes=Utility.getBitmapToByteArray(bm);
									} catch (Exception e) {
										e.printStackTrace();
									}
									mImageHandler.post(new Runnable() {
										
										@Override
										public void run() {
											try{
												mProfileImage.setImageBitmap(bm);
												// The cursor is closed here rather than after the
												// query, because the worker thread still reads the
												// orientation from it.
												if(cursor!=null)
													cursor.close();
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									});
								}
							}.start();
							// Shown right away, before the worker has produced the thumbnail.
							mDeletePick.setVisibility(View.VISIBLE);
						}catch(Exception e){
							e.printStackTrace();
						}
					}

				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on every showDialog, while onCreateDialog builds the managed dialog only once, so this
	 * keeps the picker in step with the latest mYear, mMonth and mDay.
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;

		default:
			break;
		}
	}

	/**
	 * dobPref holds milliseconds as a decimal string. When it is empty the picker defaults to
	 * today and the DOB field stays blank.
	 */
	private void setCurrentDateTime() {
		if(Utility.getSharedPrefStringData(mContext, "dobPref").length()>0){
			mCalenderInstance=Calendar.getInstance();
			mCalenderInstance.setTimeInMillis(Long.parseLong(Utility.getSharedPrefStringData(mContext, "dobPref")));
			mDay = mCalenderInstance.get(Calendar.DATE);
			mMonth = mCalenderInstance.get(Calendar.MONTH);
			mYear = mCalenderInstance.get(Calendar.YEAR);
			try{
				mEditTextDOB.setText(Utility.getDateInFormatFromMilisecond(mCalenderInstance.getTimeInMillis()));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			mCalenderInstance=Calendar.getInstance();
			mDay = mCalenderInstance.get(Calendar.DATE);
			mMonth = mCalenderInstance.get(Calendar.MONTH);
			mYear = mCalenderInstance.get(Calendar.YEAR);
		}
	}

	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			updateDate(year, monthOfYear, dayOfMonth);
		}
	};

	/**
	 * A date later than now is rejected with a dialog, and mCalenderInstance keeps its old value,
	 * so the field is rewritten with the previous date. mYear, mMonth and mDay take the picked
	 * values in both cases, so the picker reopens on them.
	 */
	private void updateDate(int year,int month,int day)
	{
		mYear = year;
		mMonth = month;
		mDay = day;
		Calendar seletedDate =Calendar.getInstance();
		Calendar now=Calendar.getInstance();
		seletedDate.set(Calendar.YEAR, year);
		seletedDate.set(Calendar.MONTH, month);
		seletedDate.set(Calendar.DATE, day);
		// seletedDate keeps the current time of day and is created just before now, so picking
		// today passes.
		if(now.getTimeInMillis()<seletedDate.getTimeInMillis()){
			Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_msg_dob_larger), mContext, false);
		}else{
			mCalenderInstance.set(Calendar.YEAR, year);
			mCalenderInstance.set(Calendar.MONTH, month);
			mCalenderInstance.set(Calendar.DATE, day);
		}
		try{
			mEditTextDOB.setText(Utility.getDateInFormatFromMilisecond(mCalenderInstance.getTimeInMillis()));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the date dialog from the current fields; the Cancel button only dismisses it and
	 * leaves the date unchanged.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, dateListener, mYear, mMonth, mDay);
			((DatePickerDialog) dialog).setButton(DatePickerDialog.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if(v==mHomeButton){
			Utility.launchHomeActivity(mContext);
		}else if(v == mButtonSave){
			// Both name and SOS text must be non-empty once trimmed; otherwise the matching
			// message dialog is shown and nothing is saved.
			if(mEditTextUsername.getText().toString().trim().length()>0 && mEditTextSOS.getText().toString().trim().length()>0){
				// The cached spinner values are written along with their positions, so the
				// spinners can be restored on the next open.
				Utility.setSharedPrefIntData(mContext, "hospitalRadius",mHospitalRangeValue);
				Utility.setSharedPrefIntData(mContext, "posHospitalRadius",mHospitalRangeItmePos);
				Utility.setSharedPreStringData(mContext, "weightUnitValue",mWeightUnitValue);
				Utility.setSharedPreStringData(mContext, "weightUnit",mEditTextWeight.getText().toString().trim());
				Utility.setSharedPrefIntData(mContext, "posWeightUnit",mWeightItemPos);
				Utility.setSharedPreStringData(mContext, "distanceUnit", mHospitalUnitValue);
				Utility.setSharedPrefIntData(mContext, "posDistanceUnit",mHospitalUnitItmePos);
				Utility.setSharedPrefIntData(mContext, "nationalityPref",mCountryId);
				try{
					// Upper-cases the first character of the trimmed name. The character is quoted,
					// so a leading "(", "*" or "^" is taken literally.
					Utility.setSharedPreStringData(mContext, "userNamePref", 
							mEditTextUsername.getText().toString().trim().replaceFirst(Pattern.quote(String.valueOf(mEditTextUsername.getText().toString().trim().charAt(0))),Matcher.quoteReplacement(String.valueOf(mEditTextUsername.getText().toString().trim().charAt(0)).toUpperCase())));
				}catch(Exception e){
					e.printStackTrace();
					Utility.setSharedPreStringData(mContext, "userNamePref", mEditTextUsername.getText().toString().trim());
				}
				
				Utility.setSharedPreStringData(mContext, "dobPref", String.valueOf(mCalenderInstance.getTimeInMillis()));
				Utility.setSharedPreStringData(mContext, "sosMessagePref", mEditTextSOS.getText().toString().trim());
				Utility.setSharedPrefBooleanData(mContext, "isLockEnabled", mIsLockEnabledValue);
				Toast.makeText(mContext, getResources().getString(R.string.toast_info_saved),Toast.LENGTH_SHORT).show();
				// On first run Save opens HomeActivity and sets the flag to 1, so later visits
				// show the back button and return by finishing.
				if(Utility.getSharedPrefIntData(mContext, "appInstallPref")==0){
					Intent i=new Intent(this, HomeActivity.class);
					startActivity(i);
					Utility.setSharedPrefIntData(mContext, "appInstallPref", 1);
					finish();
				}else{
					finish();
				}
				// finish() only schedules closing, so this statement still runs and stores the
				// image after the other values.
				Utility.setSharedPreStringData(mContext, "userImage",Base64.encode(mProfileImageInBytes));
			}else if(mEditTextUsername.getText().toString().trim().length()==0){
				Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_msg_settings_name), mContext, false);
			}else if(mEditTextSOS.getText().toString().trim().length()==0){
				Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_msg_settings_sos), mContext, false);
			} 
		}else if(v==mButtonDatePicker){
			showDialog(DATE_DIALOG_ID);
		}else if(v==mButtonFBShare){
			// The share screen opens only when Utility reports a network; otherwise a message
			// dialog is shown.
			if(Utility.isNetworkAvailable(mContext)){
				try{
					Intent fbShareIntent = new Intent(mContext, ShareFBActivity.class);
					startActivity(fbShareIntent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				Utility.showdialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.dialog_message_network_not_avail), mContext, false);
			}
		}else if(v==mRightButton){
			if(point!=null){
				showPopup((Activity)mContext, point);
			}
		}
	}
	/**
	 * Records the menu button's position each time focus is gained or lost, because before the
	 * window has focus the button may not yet have its final position on screen.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		int[] location = new int[2];
		mRightButton.getLocationOnScreen(location);
		point=new Point();
		point.x=location[0];
		point.y = location[1];
	}

	/**
	 * Shows the menu 40 pixels right of and below the button's top-left corner. The empty
	 * BitmapDrawable background lets the focusable popup close on an outside touch.
	 */
	private void showPopup(final Activity context, Point p) {
		int popupWidth = LayoutParams.WRAP_CONTENT;
		int popupHeight = LayoutParams.WRAP_CONTENT;
		View layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_rows, null); //Inflating the layout

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		int OFFSET_X = 40;
		int OFFSET_Y = 40;
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);

		TextView selectLanguage=(TextView)layout.findViewById(R.id.pop_up_select_language);

		selectLanguage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// Seeds pos with the stored index, so pressing OK without a new choice keeps the
				// current language.
				pos=Utility.getSharedPrefIntData(mContext, "localePos");
				setLocale();
			}
		});
	}

	/**
	 * Index chosen in the language dialog, read when OK is pressed.
	 */
	private int pos;
	/**
	 * OK stores the index and its locale code, applies them through Utility.setLocale, then
	 * restarts HomeActivity with CLEAR_TOP and finishes this screen. The same pos indexes both
	 * array_language and languageLocale, so the two must list the languages in the same order.
	 */
	private AlertDialog setLocale(){
		final String[] languageLocale=new String[]{"en","zh","cs","da","nl","fi","fr","de","iw","hi","hu","it","ja","ko","nb","pl","pt","ru","es","sv"};
		return new AlertDialog.Builder(mContext)
		.setIcon(R.drawable.ic_launcher)
		.setTitle(getResources().getString(R.string.dialog_prompt_select_lang))
		.setSingleChoiceItems(R.array.array_language, Utility.getSharedPrefIntData(mContext, "localePos"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pos=which;
			}
		})
		.setPositiveButton(getResources().getString(R.string.label_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Utility.setSharedPrefIntData(mContext, "localePos", pos);
				Utility.setSharedPreStringData(mContext, "locale", languageLocale[pos]);
				Utility.setLocale(mContext, Utility.getSharedPrefIntData(mContext, "localePos"));
				dialog.dismiss();
				startActivity(new Intent(mContext,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				((Activity)mContext).finish();
			}
		})
		.setNegativeButton(getResources().getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.show();
	}

	
	/**
	 * Lists country names from the column named by the locale code, defaulting to "en". The names
	 * are sorted with a Collator for that locale, so the order follows the language's rules rather
	 * than raw character codes.
	 */
	private void setDataInCountrySpinner(){
		try{
			String column;
			if(Utility.getSharedPrefStringData(mContext, "locale").equals("")){
				column="en";
			}else{
				column=Utility.getSharedPrefStringData(mContext, "locale");
			}

			CountryLocalizedList db=new CountryLocalizedList(mContext);
			db.open();
			Cursor cursor=db.fetchAll();
			mListCountry.clear();
			if (cursor.moveToFirst()) {
				do{
					mListCountry.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
				}
				while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

			Collator collator = Collator.getInstance(new Locale(column));
			Collections.sort(mListCountry, collator);
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,mListCountry);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerCountry.setAdapter(adapter1);

			try{
				db.open();
				// Restores the saved nationality by fetching its row, reading the name from the
				// same column, and finding it in the sorted list; indexOf gives -1 when the name
				// is absent or null.
				cursor=db.fetchAllLangForId(String.valueOf(Utility.getSharedPrefIntData(mContext, "nationalityPref")));
				String countryName=null;
				if (cursor.moveToFirst()) {
					countryName=cursor.getString(cursor.getColumnIndexOrThrow(column));
				}
				cursor.close();
				db.close();
				mSpinnerCountry.setSelection(mListCountry.indexOf(countryName));
			}catch(Exception e){
				e.printStackTrace();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}



}
