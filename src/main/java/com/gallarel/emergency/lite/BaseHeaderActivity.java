/*
 * Sets up a screen with a navigation header whose title shows the vaccine label and whose right
 * button is hidden; its back button returns home through Utility.launchHomeActivity. onClick
 * compares the clicked view by reference against mHomeButton, so clicks on other views do nothing.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.gallarel.emergency.utils.Utility;

public class BaseHeaderActivity extends Activity implements OnClickListener
{
	
	protected Button mHomeButton;
	protected Button mRightButton;
	protected TextView mTextviewNav;
	/**
	 * Holds this activity so that listeners can pass it to Utility calls.
	 */
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vacinnes_add_edit);
		
		mContext = this;
		
		mHomeButton = (Button)findViewById(R.id.activity_nav_back_button);
		mRightButton = (Button)findViewById(R.id.activity_nav_right_button);
		mTextviewNav = (TextView)findViewById(R.id.activity_nav_textview);
		mTextviewNav.setText(getResources().getString(R.string.label_vaccince));
		
		mHomeButton.setOnClickListener(this);
		mRightButton.setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void onClick(View v)
	{
		if (v == mHomeButton) 
		{
			Utility.launchHomeActivity(mContext);
		}
		
	}

}
