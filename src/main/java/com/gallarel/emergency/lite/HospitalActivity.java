package com.gallarel.emergency.lite;

import android.app.Activity;

public class HospitalActivity extends Activity {
}
