/*
 * Runs app-wide setup when the process starts: it registers a receiver for the once-a-minute time
 * tick to refresh clock widgets, creates the shared settings in ms and starts analytics. Its
 * static helpers serve activities with a one-time translation notice, the moon image for a
 * widget's icon set, and share and email choosers.
 */
package com.quavitia.forweather.main;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.quavitia.common.AppUtils;
import com.quavitia.dialogs.SimpleDialog;
import com.quavitia.forweather.R;
import com.quavitia.forweather.widgets.WidgetHelper;
import com.quavitia.moonphases.core.MoonPhasesBase;

import java.util.Locale;

public class MainApplication extends Application {
    
    private ClockWidgetBroadcastReceiver broadcastReceiver = new ClockWidgetBroadcastReceiver();

    private Context mContext;
    
    public static MainSettings ms;
    
    @Override
    public void onCreate() {
        super.onCreate();

        // Init context
        mContext = getApplicationContext();
        
        // Create Clock broadcast receiver
        mContext.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Static, so it can be reached without a context once onCreate has run; before that it is
        // null.
        ms = new MainSettings(mContext);
        
        // Must run before any GATracker send, because those sends use the tracker created here.
        GATracker.initializeGa(mContext);
    }

    public static void checkLocale(Context context, MainSettings ms, String message, String negButonTxt) {
        
        if (!ms.getTranslationChecked()) {
            if (!Locale.getDefault().getLanguage().startsWith("en") && !Locale.getDefault().getLanguage().startsWith("sl")) {
                
                // The flag is saved before the dialog shows, so the notice appears at most once;
                // for English or Slovenian the flag stays false and the check repeats on each call
                // without a dialog.
                ms.setTranslationChecked(true);

                SimpleDialog sa = new SimpleDialog(context); 
                sa.setMessage(message).setNegativeButton(negButonTxt).show();
            }
        }
    }
    
    public static Bitmap getMoonPhaseImage(Context context, WidgetSettings mWidgetSettings, MoonPhasesBase mp) {

        int shadow_blur = context.getResources().getInteger(R.integer.shadow_blur);
        int moonId = R.drawable.moon;
        
        String iconSet = mWidgetSettings.getIconSetValue();
        // Example: the icon set "meteo" or "simple" draws the phase on moon_silhouette; any other
        // set uses the plain moon drawable.
        if (iconSet.equals("meteo") || iconSet.equals("simple")) {
            moonId =  R.drawable.moon_silhouette;
        }
        Bitmap bm = mp.drawPhase(moonId, shadow_blur, false);
        
        return bm;
    }
    
    public static void shareApp(Activity activity) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, AppUtils.getAndridMarketUrl(activity));

        activity.startActivity(Intent.createChooser(share, "Share with"));
    }

    public static void sendEmail(Activity activity, String emailAddress, String subject, String text) {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("text/plain");

        // A null address, subject or text is left out of the intent rather than sent as an empty
        // extra.
        if (emailAddress != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        }
        if (subject != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        }

        activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
    
    public class ClockWidgetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The tick arrives about once a minute, so clock widgets are redrawn each minute.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                
                WidgetHelper.updateAllWidgetsOfType(context, WidgetType.Clock);
            }
        }
    }

    @Override
    public void onTerminate() {
        
        Context context = this.getApplicationContext();
        
        // Unregister Clock broadcast receiver
        if (broadcastReceiver != null) {
            // Unregisters from the application context, the same context that registered the
            // receiver in onCreate.
            context.unregisterReceiver(broadcastReceiver);
        }
        
        super.onTerminate();
    }
}
