package com.quavitia.forweather.activities;

import android.app.Activity;

/**
 * Base of the screens that show the +1 button. Google+ sign-in is not rebuilt: a plain Activity.
 */
public class GooglePlusActivity extends Activity {
}
