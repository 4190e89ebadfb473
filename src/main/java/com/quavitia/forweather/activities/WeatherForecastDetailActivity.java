/*
 * Shows one forecast day in detail: temperature, wind, pressure, sun times and that day's moon
 * phase, for the widget that opened it. onCreate sets the layout and calls initializeActivity,
 * which reads a widget id and a Weather.Current object from the launching intent's extras. It
 * wires the settings and share buttons through initUI and then fills every view in refreshUI. The
 * widget id is captured by the settings listener and also selects that widget's settings for icons
 * and the moon image.
 */
package com.quavitia.forweather.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.quavitia.common.AppUtils;
import com.quavitia.common.Res;
import com.quavitia.forweather.Ads;
import com.quavitia.forweather.R;
import com.quavitia.forweather.main.Constants;
import com.quavitia.forweather.main.GATracker;
import com.quavitia.forweather.main.MainApplication;
import com.quavitia.forweather.main.MainSettings;
import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.main.WidgetType;
import com.quavitia.forweather.providers.base.Weather;
import com.quavitia.forweather.widgets.WidgetHelper;
import com.quavitia.moonphases.core.MoonPhasesBase;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WeatherForecastDetailActivity extends GooglePlusActivity {        

    private static final String SCREEN_LABEL = "WeatherForecastDetailActivity";
    
    // Request code to use when launching the resolution activity    
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    // Share button
    private ImageView socShareBt;

    private ImageView settingsIv;

    private MainSettings mMainSettings;

    // The Google +1 button
    private PlusOneButton mPlusOneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so it is already in place when
        // GooglePlusActivity's onCreate runs and the +1 button can be found right after.
        setContentView(R.layout.dialog_forecast_detail);
        super.onCreate(savedInstanceState);        

        // Find google plus one button in layout
        mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        
        initializeActivity();        
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mPlusOneButton is found in onCreate with the layout, so it is bound with or without
        // extras. Initializing on every resume lets the button pick up its current state.
        mPlusOneButton.initialize(getString(R.string.google_plus_url), PLUS_ONE_REQUEST_CODE);
    }

    /**
     * widgetId is captured by the settings listener, so the preferences screen edits the same
     * widget whose forecast is shown here.
     */
    private void initUI(final int widgetId) {

        settingsIv = (ImageView) findViewById(R.id.settingsBtn);
        
        settingsIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WeatherForecastDetailActivity.this, ForecastWidgetPreferencesActivity.class);
                intent.putExtra(Constants.CURRENT_WIDGET_ID, widgetId);
                intent.putExtra(Constants.WIDGET_TYPE, WidgetType.Forecast5Day.Value());
                GATracker.uiButtonPress("settings");
                WeatherForecastDetailActivity.this.startActivity(intent);
            }
        });

        // Share button
        socShareBt = (ImageView) findViewById(R.id.socShareBt);

        socShareBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GATracker.uiButtonPress("share");
                MainApplication.shareApp(WeatherForecastDetailActivity.this);
            }
        });
    }

    /**
     * Creates settings, shows the banner ad and the one-time translation notice, then builds the
     * screen from the extras; with no extras only an error toast appears and the buttons get no
     * listeners.
     */
    private void initializeActivity() {

        mMainSettings = new MainSettings(this);

        // Admob
        Ads.showBanner(this);

        // The translation dialog shows at most once, and only for languages other than English and
        // Slovenian; its texts come from this activity's strings.
        MainApplication.checkLocale(this, mMainSettings, getString(R.string.check_locale), getString(R.string.close));

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
        
            if (extras != null) {                    
    
                final int widgetId = extras.getInt(Constants.CURRENT_WIDGET_ID);
    
                // Check if activity is launching from a notification
                if (intent.hasExtra(Constants.CALLED_FROM_NOTIFICATION)) {
                    // Only the presence of the notification extra is checked, not its value; when
                    // present the full-screen app wall is shown.
                    Ads.showAppWall(this);
                }

                initUI(widgetId);
                             
                // The forecast day arrives as a Weather.Current object stored under
                // WEATHER_CONDITION, and refreshUI dereferences it straight away.
                Weather.Current cc = (Weather.Current) extras.get(Constants.WEATHER_CONDITION);
                refreshUI(cc, widgetId);              
            } else {
                Toast.makeText(this.getBaseContext(), getString(R.string.weather_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshUI(Weather.Current cc, int widgetId) {

        WidgetSettings mWidgetSettings = new WidgetSettings(this, WidgetHelper.getWidgetPref(widgetId));

        MoonPhasesBase mp = new MoonPhasesBase(this);
        mp.setDay(cc.Day);

        // WeatherForecastDetails        
        RelativeLayout detailsLayout = (RelativeLayout) this.findViewById(R.id.forecast_details_layout_root);

        TextView temperatureTv = (TextView) detailsLayout.findViewById(R.id.temperature);
        temperatureTv.setText(cc.formatTemp(false) + cc.formatTempUnit());

        ImageView icon = (ImageView) detailsLayout.findViewById(R.id.conditionIcon);

        // Day icons are used when it is daytime or when the widget is set to daylight icons only;
        // at night with that setting on, the day icon is still shown.
        boolean mIsDayTime = (cc.isDayTime() || mWidgetSettings.getDaylightIconsOnly());
        icon.setImageResource(cc.getDrawable(this, mWidgetSettings.getIconSetValue(), mIsDayTime));

        RelativeLayout cd = (RelativeLayout) this.findViewById(R.id.details_layout);
        // makeInAnimation with true slides the details in from the left; the moon panel below uses
        // false and slides in from the right.
        cd.startAnimation(AnimationUtils.makeInAnimation(this, true));

        TextView description = (TextView) detailsLayout.findViewById(R.id.description);
        description.setText(cc.getDescription(this));

		// The pattern gives the short weekday name, a two-digit day and the full month name in the
		// device locale; a comma and space are appended.
		SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMMM", Locale.getDefault());
        TextView date = (TextView) detailsLayout.findViewById(R.id.date);     
        date.setText(sdf.format(cc.Day) + ", ");

        TextView location = (TextView) detailsLayout.findViewById(R.id.dialoglocationTv);
        location.setText(cc.getCity());

        TextView windSpeed = (TextView) detailsLayout.findViewById(R.id.windSpeed);
        windSpeed.setText(cc.formatWindSpeed());

        TextView hummidity = (TextView) detailsLayout.findViewById(R.id.hummidity);
        hummidity.setText(cc.formatHumidity());

        
        
        TextView pressure = (TextView) detailsLayout.findViewById(R.id.pressure);
        // A pressure of zero or below is treated as missing, and GONE hides the field so it takes
        // no space in the layout.
        if (cc.Pressure > 0) {
        	pressure.setText(cc.formatPressure());
        } else {
        	pressure.setVisibility(View.GONE);
        }
        
        // Rotate compass
        ImageView iv = (ImageView) detailsLayout.findViewById(R.id.compass_needle);
        float angle = cc.WindAngle;

        // The needle is animated between angle + 180 and angle, half a turn apart; for a WindAngle
        // of 90 these are 270 and 90.
        com.quavitia.common.AnimationUtils.RotateAnimation(iv, 1000, angle + 180, angle, new OvershootInterpolator(1));

        // The direction is shown through a string resource named by its lowercased text; when the
        // direction is empty the view keeps its layout text.
        if (!AppUtils.isEmptyString(cc.WindDirection)) {
        	TextView wd = (TextView) detailsLayout.findViewById(R.id.windDirection);            	
        	wd.setText(Res.getString(this, cc.WindDirection.toLowerCase(Locale.getDefault())));
        }

        // Moon Phase
        RelativeLayout mpr = (RelativeLayout) this.findViewById(R.id.moon_phase_detail_layout_root);                   
        mpr.startAnimation(AnimationUtils.makeInAnimation(this, false));

        // The enum names of the phase and the zodiac sign, lowercased, serve as string resource
        // names for translated labels.
        String phase = Res.getString(this, mp.getPhase().toString().toLowerCase(Locale.getDefault()));            
        ((TextView)this.findViewById(R.id.weather_widget_moon_phase_name)).setText(phase);

        phase = Res.getString(this, mp.getZodiacSign().toString().toLowerCase(Locale.getDefault()));
        ((TextView)this.findViewById(R.id.weather_widget_moon_zodiac_sign)).setText(phase);

        Bitmap bm = MainApplication.getMoonPhaseImage(this, mWidgetSettings, mp);            
        ((ImageView)this.findViewById(R.id.weather_forecast_moon_phase_image)).setImageBitmap(bm);            

        ((TextView)this.findViewById(R.id.moonRise)).setText(mp.getRiseTime());
        ((TextView)this.findViewById(R.id.moonSet)).setText(mp.getSetTime());
        
        // Suntimes
        ((TextView)this.findViewById(R.id.sunRise)).setText(cc.formatSunRise());
        ((TextView)this.findViewById(R.id.sunSet)).setText(cc.formatSunSet());
    }

    @Override
    public void onStart() {

    	super.onStart();
    	
    	GATracker.screenView(SCREEN_LABEL);
    }    
}
