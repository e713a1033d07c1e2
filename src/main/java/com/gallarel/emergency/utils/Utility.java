/*
 * Static helpers that the screens share. Every setting lives in one private preferences file, read
 * and written through the typed getters and setters. A missing key falls back to "", 0 or false,
 * and every write uses commit. Other helpers set window flags, show dialogs, place calls, check
 * the network and the lock service, switch the app language, and format coordinates, dates and
 * bitmaps. setWindowFlagPref, and showdialog when finish is true, cast the context to Activity, so
 * they need an activity context.
 */
package com.gallarel.emergency.utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.gallarel.emergency.lite.HomeActivity;
import com.gallarel.emergency.lite.R;
import com.gallarel.emergency.lite.services.LockService;

/**
 * Static helpers shared by the screens: preferences, window flags, dialogs, calls, network and
 * service checks, locale, coordinate and date formatting.
 */
public class Utility {

	/** The one preferences file that holds every setting of the app. */
	private static final String PREF_NAME = "emergencyPref";

	/** Locale codes in the order of R.array.array_language. */
	private static final String[] LANGUAGE_LOCALE = new String[] { "en", "zh", "cs", "da", "nl",
			"fi", "fr", "de", "iw", "hi", "hu", "it", "ja", "ko", "nb", "pl", "pt", "ru", "es", "sv" };

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedPrefStringData(Context context, String key) {
		return getPref(context).getString(key, "");
	}

	public static void setSharedPreStringData(Context context, String key, String value) {
		// commit writes synchronously, so a value set here is stored before the next screen reads
		// it.
		getPref(context).edit().putString(key, value).commit();
	}

	/**
	 * A missing key reads as 0; the first-run check in SplashActivity relies on that default.
	 */
	public static int getSharedPrefIntData(Context context, String key) {
		return getPref(context).getInt(key, 0);
	}

	public static void setSharedPrefIntData(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).commit();
	}

	public static boolean getSharedPrefBooleanData(Context context, String key) {
		return getPref(context).getBoolean(key, false);
	}

	public static void setSharedPrefBooleanData(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Called before setContentView: no title bar, full screen, and over the keyguard while the
	 * app was opened from the lock screen.
	 */
	public static void setWindowFlagPref(Context context) {
		Activity activity = (Activity) context;
		// requestWindowFeature must come before the content view is set, or the framework throws.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The lock-screen flag is only ever added here, never cleared, so it stays on for the life
		// of this window.
		if (getSharedPrefBooleanData(context, "lockCheck")) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	/** Goes back to the home screen, closing every screen above it. */
	public static void launchHomeActivity(Context context) {
		// CLEAR_TOP closes the activities above an existing HomeActivity in the task instead of
		// stacking another one on top.
		context.startActivity(new Intent(context, HomeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/** An alert with OK; with finish true, OK also closes the calling activity. */
	public static void showdialog(String title, String message, final Context context,
			final boolean finish) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(context.getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The context is cast to Activity only when finish is true, so a
								// non-activity context is enough when finish is false.
								if (finish) {
									((Activity) context).finish();
								}
							}
						}).show();
	}

	/** Calls the number, or tells the user that there is none. */
	public static void makeCall(Context context, String number) {
		// Null, empty and blank numbers all show the dialog. Any other number is trimmed and
		// dialled with ACTION_CALL, which places the call directly rather than opening the
		// dialler.
		if (number == null || number.trim().length() == 0) {
			showdialog(context.getResources().getString(R.string.dialog_title), context
					.getResources().getString(R.string.dialog_no_contacts_number_found), context,
					false);
		} else {
			context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim())));
		}
	}

	public static boolean isEmergAppServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The check matches the full class name among all running services, so only LockService
		// counts.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (LockService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network and a network that is still connecting both give false.
		return info != null && info.isConnected();
	}

	public static void showUpgradeToast(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.label_upgrade),
				Toast.LENGTH_SHORT).show();
	}

	public static String getConvertedLatitude(String degrees, Context context, boolean forScreen) {
		return toDegreesMinutesSeconds(degrees, forScreen, 'N', 'S');
	}

	public static String getConvertedLongitude(String degrees, Context context, boolean forScreen) {
		return toDegreesMinutesSeconds(degrees, forScreen, 'E', 'W');
	}

	/**
	 * Decimal degrees as degrees, minutes and seconds with the hemisphere letter; the degree sign
	 * only on screen, plain characters for a text message.
	 */
	private static String toDegreesMinutesSeconds(String degrees, boolean forScreen,
			char positive, char negative) {
		// degrees must parse as a number, or parseDouble throws NumberFormatException.
		double value = Double.parseDouble(degrees);
		char hemisphere = value < 0 ? negative : positive;
		value = Math.abs(value);
		// The sign is removed first so truncation works on the absolute value. As a longitude,
		// "-0.5" gives 0 degrees and 0.5 × 60 = 30 minutes with 0 seconds, so "0 deg 30' 0.00\" W"
		// when not for screen.
		int wholeDegrees = (int) value;
		double minutes = (value - wholeDegrees) * 60;
		int wholeMinutes = (int) minutes;
		double seconds = (minutes - wholeMinutes) * 60;
		return wholeDegrees + (forScreen ? "\u00b0 " : " deg ") + wholeMinutes + "' "
				+ String.format(Locale.US, "%.2f", seconds) + "\" " + hemisphere;
	}

	/** Applies the language at this position of R.array.array_language to the app. */
	public static void setLocale(Context context, int position) {
		// position indexes LANGUAGE_LOCALE, so it must fall within its 20 entries; 0 gives "en".
		Locale locale = new Locale(LANGUAGE_LOCALE[position]);
		// Setting the default locale as well makes later date formatting through format follow the
		// chosen language.
		Locale.setDefault(locale);
		Resources resources = context.getApplicationContext().getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	private static String format(String pattern, long milliseconds) {
		// A new SimpleDateFormat is built on each call with the current default locale, so day
		// names and the AM/PM marker follow setLocale.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliseconds));
	}

	public static String getDateInFormatFromMilisecond(long milliseconds) {
		return format("dd/MM/yyyy", milliseconds);
	}

	public static String getTimeInFormatFromMS(long milliseconds) {
		// hh is the 12-hour clock, so this time is meant to be shown together with
		// getAMPMInFormatFromMS.
		return format("hh:mm", milliseconds);
	}

	public static String getAMPMInFormatFromMS(long milliseconds) {
		return format("a", milliseconds);
	}

	public static String getDayInFormatFromMS(long milliseconds) {
		return format("EEEE", milliseconds);
	}

	public static byte[] getBitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}
}
