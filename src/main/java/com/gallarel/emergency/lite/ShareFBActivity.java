/*
 * Posts a fixed string resource to the user's Facebook wall through FacebookConnector, logging in
 * first when the session is not valid. onCreate builds the connector and calls postMessage. With a
 * valid session the post runs at once on a background thread; otherwise an auth listener starts
 * that post after login. onActivityResult hands the login activity's result to the Facebook
 * object, which lets the login finish. Result toasts are sent back to the UI thread through
 * mFacebookHandler.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.social.share.facebook.FacebookConnector;
import com.social.share.facebook.SessionEvents;

/**
 * Posts the app message on the user's Facebook wall, logging in first if needed.
 */
public class ShareFBActivity extends Activity {

	public static boolean sLoginFB = true, sPostFB = true;

	/**
	 * Created when the activity is constructed on the main thread, so the runnables the worker
	 * thread posts here run on the UI thread, where Toast must be shown.
	 */
	private final Handler mFacebookHandler = new Handler();

	final Runnable mUpdateFacebookNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Message sucessfully posted on your wall !", Toast.LENGTH_LONG).show();
		}
	};

	final Runnable mUpdateFailedFacebookNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Post to wall failed !", Toast.LENGTH_LONG).show();
		}
	};

	private Button mBackButton;
	private FacebookConnector facebookConnector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.navigation_panel);

		Button back = (Button) findViewById(R.id.activity_nav_back_button);
		TextView headerText = (TextView) findViewById(R.id.activity_nav_textview);
		Button rightButton = (Button) findViewById(R.id.activity_nav_right_button);
		headerText.setText("Share");
		rightButton.setVisibility(View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShareFBActivity.this.finish();
			}
		});

		try {
			// Any exception while building the connector or while posting closes the activity.
			facebookConnector = new FacebookConnector("YOUR_FACEBOOK_APP_ID", this, getApplicationContext(), new String[] { "publish_stream" });
			try {
				postMessage();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the login screen's result so the Facebook session can finish authorizing.
		facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
	}

	private String getFacebookMsg() {
		return getResources().getString(R.string.fb_post_msg);
	}

	public void postMessage() {
		if (facebookConnector.getFacebook().isSessionValid()) {
			postMessageInThreadFromDialog();
		} else {
			SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {
				public void onAuthSucceed() {
					// The post thread is started and the activity finishes at once, without
					// waiting for the post to complete.
					postMessageInThreadFromDialog();
					ShareFBActivity.this.finish();
				}

				public void onAuthFail(String error) {
					Toast.makeText(getBaseContext(), "Login failed !", Toast.LENGTH_LONG).show();
					ShareFBActivity.this.finish();
				}
			};
			// The listener is registered on the static SessionEvents before login starts, so it is
			// in place when authorization completes.
			SessionEvents.addAuthListener(listener);
			facebookConnector.login();
		}
	}

	public void postMessageInThreadFromDialog() {
		Thread t = new Thread() {
			public void run() {
				try {
					facebookConnector.postMessageOnWall(getFacebookMsg());
					// On success a toast is shown and the activity closes; on failure only the
					// failure toast is shown and the activity stays open.
					mFacebookHandler.post(mUpdateFacebookNotification);
					ShareFBActivity.this.finish();
				} catch (Exception ex) {
					mFacebookHandler.post(mUpdateFailedFacebookNotification);
				}
			}
		};
		t.start();
	}
}
