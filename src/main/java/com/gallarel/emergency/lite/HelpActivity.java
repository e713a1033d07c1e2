package com.gallarel.emergency.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallarel.emergency.utils.Utility;

/**
 * 
 * Class file to contain Help functionality & show Helpful info of app
 * 
 */

public class HelpActivity extends Activity {

	/*
	 * 
	 * Activity method called from system
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setWindowFlagPref(this);
		// show() has already been called in helpDialog, so the message TextView exists and can be
		// left-aligned here.
		AlertDialog alertDialog = helpDialog();
		TextView messageTv = (TextView) alertDialog
				.findViewById(android.R.id.message);
		messageTv.setGravity(Gravity.LEFT);
		// Any way the dialog closes ends the activity, so no empty screen is left behind.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
	}

	// Override for detect the basic button like home, back, menu

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// do nothing
		return false;
	}

	// Method for HelpDialog (Show all information)

	private AlertDialog helpDialog() {
		return new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(
						getResources().getString(R.string.home_silent_mode))
				.setMessage(
						getResources()
								.getString(R.string.help_silent_content))
				.setPositiveButton(
						getResources().getString(R.string.label_close),
						new DialogInterface.OnClickListener() {

							/*
							 * Dialog onClick listener with DialogInterface,
							 * dismiss the dialog and finish the activity
							 */
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Both dismissing and finishing happen here. The dismiss also
								// triggers the dismiss listener's finish.
								finish();
							}
						}).show();
	}
}
