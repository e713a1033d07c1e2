/*
 * Shows the licence dialog as soon as the activity starts, in a window typed as a keyguard window,
 * and records the user's answer in the "eulaAcceptDecline" preference. Accepting also starts
 * LockService when Utility reports it isn't running, opens SettingActivity and sets "silentCase"
 * to 1; declining only records false. The dismiss listener finishes the activity whenever the
 * dialog goes away, so closing the dialog in any way ends the activity.
 */
package com.gallarel.emergency.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallarel.emergency.lite.services.LockService;
import com.gallarel.emergency.utils.Utility;

public class EULA_Activity extends Activity
{
	
    @Override
    public void onAttachedToWindow()
    {
        // The window type is set before super.onAttachedToWindow so that it applies as the window
        // is attached.
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utility.setWindowFlagPref(this);
        final AlertDialog eulaDialog = EULA_Dialog(); 
        // EULA_Dialog has already shown the dialog, so its message TextView exists and can be
        // left-aligned here.
        TextView tv=(TextView)eulaDialog.findViewById(android.R.id.message);
        tv.setGravity(Gravity.LEFT);
        
        eulaDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				EULA_Activity.this.finish();
			}
		});
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Returns false for every key without calling super, so the activity's own default key
        // handling doesn't run.
        return false;
    }

    private AlertDialog EULA_Dialog()
    {
        return new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(getResources().getString(R.string.label_eula))
                .setMessage(getResources().getString(R.string.eula_content))
                .setPositiveButton(getResources().getString(R.string.label_accept), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                       // Dismissing first also fires the dismiss listener, which finishes the
                       // activity; the steps below still run in this callback.
                       dialog.dismiss();
                       Utility.setSharedPrefBooleanData(EULA_Activity.this, "eulaAcceptDecline", true);
                       if(!Utility.isEmergAppServiceRunning(EULA_Activity.this))
                          EULA_Activity.this.startService(new Intent(EULA_Activity.this, LockService.class)); 
                       EULA_Activity.this.startActivity(new Intent(EULA_Activity.this, SettingActivity.class));
                       Utility.setSharedPrefIntData(EULA_Activity.this, "silentCase", 1);
                       EULA_Activity.this.finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.label_decline), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Utility.setSharedPrefBooleanData(EULA_Activity.this, "eulaAcceptDecline", false);
                    	EULA_Activity.this.finish();
                    }
                }).show();
    }
}
