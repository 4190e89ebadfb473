/*
 * Exercises the app's small shared pieces under Robolectric: store link building, the settings
 * entries that depend on an installed store app, the email from the About entry, the one-time
 * translation notice, two dialog builders, range validation, enum lookups, the analytics opt-out,
 * ad settings storage, and animation and bitmap helpers. Several tests change process-wide state,
 * such as the default locale or shared preferences, and put it back at the end so later tests
 * start from the usual defaults.
 */
package com.quavitia.forweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quavitia.common.AnimationUtils;
import com.quavitia.common.AppType;
import com.quavitia.common.Validation;
import com.quavitia.dialogs.SimpleDialog;
import com.quavitia.dialogs.SimpleFragmentDialog;
import com.quavitia.forweather.activities.ForecastWidgetPreferencesActivity;
import com.quavitia.forweather.main.Constants;
import com.quavitia.forweather.main.GATracker;
import com.quavitia.forweather.main.MainApplication;
import com.quavitia.forweather.main.MainSettings;
import com.quavitia.forweather.main.WeatherNotifications;
import com.quavitia.forweather.main.WidgetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Store links, the settings entries they feed, dialogs, checks and the small shared parts. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Each call builds a new settings activity for widget 3 of type 1 and runs it through setup. A
     * test that installs a package in between therefore gets a screen built against the new
     * package state.
     */
    private static PreferenceActivity settingsScreen() {
        Intent intent = new Intent(Host.app(), ForecastWidgetPreferencesActivity.class)
                .putExtra(Constants.CURRENT_WIDGET_ID, 3).putExtra(Constants.WIDGET_TYPE, 1);
        return Robolectric.buildActivity(ForecastWidgetPreferencesActivity.class, intent).setup().get();
    }

    @Test
    public void marketLinksFollowTheMarketAndVersion() {
        // The boolean picks the package name. With true the link uses the base package; with false
        // it gets the ".paid" suffix, and the scheme comes from the store type.
        assertEquals("market://details?id=com.quavitia.forweather", Market.getMarketAppUrl(Host.app(), MarketType.GooglePlay, true));
        assertEquals("amzn://apps/android?p=com.quavitia.forweather.paid", Market.getMarketAppUrl(Host.app(), MarketType.Amazon, false));
        assertEquals("sam://details?id=com.quavitia.forweather.paid", Market.getMarketAppUrl(Host.app(), MarketType.SlideMe, false));
        assertEquals(MarketType.SlideMe, MarketType.fromString("sam"));
        assertEquals(MarketType.Amazon, MarketType.fromString("amzn"));
        // An unknown store code falls back to the first store type rather than failing.
        assertEquals(MarketType.GooglePlay, MarketType.fromString("other"));
    }

    @Test
    public void rateAndBuyEntriesNeedTheStoreApp() {
        PreferenceActivity without = settingsScreen();
        // With no store package installed, the rate entry has no intent, while the buy entry is
        // still listed.
        assertNull(without.getPreferenceScreen().findPreference("RATE").getIntent());
        assertNotNull(without.getPreferenceScreen().findPreference("BUY_THIS_APP"));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(Host.app().getPackageManager()).installPackage(store);
        // After the store package is installed, a fresh screen gives the rate entry a store link
        // and removes the buy entry.
        PreferenceActivity with = settingsScreen();
        assertEquals("market://details?id=com.quavitia.forweather",
                with.getPreferenceScreen().findPreference("RATE").getIntent().getDataString());
        assertNull(with.getPreferenceScreen().findPreference("BUY_THIS_APP"));
    }

    @Test
    public void settingsAboutWritesAnEmailAndResetColourRestoresTheDefault() {
        PreferenceActivity a = settingsScreen();
        // "WIDGET_PREF_3" is the preference file of widget 3, the same id that settingsScreen
        // passes, so the reset acts on this colour.
        com.quavitia.forweather.main.WidgetSettings ws = new com.quavitia.forweather.main.WidgetSettings(Host.app(), "WIDGET_PREF_3");
        ws.setWidgetBackgroundColor(0xFF00FF00);
        a.getPreferenceScreen().findPreference("RESET_COLOR").getOnPreferenceClickListener()
                .onPreferenceClick(a.getPreferenceScreen().findPreference("RESET_COLOR"));
        assertEquals(Host.app().getColor(R.color.default_background_color), ws.getWidgetBackgroundColor());
        a.getPreferenceScreen().findPreference("ABOUT").getOnPreferenceClickListener()
                .onPreferenceClick(a.getPreferenceScreen().findPreference("ABOUT"));
        // The About click starts a chooser. The mail intent is wrapped in its EXTRA_INTENT extra
        // and carries a recipient but no body text.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(mail.hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void translationNoticeShowsOnceOutsideEnglishAndSlovenian() {
        MainSettings ms = new MainSettings(Host.app());
        Locale.setDefault(new Locale("sl"));
        MainApplication.checkLocale(Host.app(), ms, "notice", "Close");
        // Slovenian counts as covered, so no dialog is created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Locale.setDefault(Locale.GERMAN);
        MainApplication.checkLocale(Host.app(), ms, "notice", "Close");
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();
        MainApplication.checkLocale(Host.app(), ms, "notice", "Close");
        // After the notice is dismissed, a third call creates no new dialog: the latest dialog is
        // still the same object, so the notice appears once.
        assertTrue(shown == ShadowAlertDialog.getLatestAlertDialog());
        // The default locale is set back to US English so that later tests format text in English.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void dialogsShowTheirMessageAndContent() {
        new SimpleDialog(Host.app()).setTitle("Title").setMessage("<b>bold</b>", true).setPositiveButton("OK").show();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(shown).getTitle().toString());
        assertEquals("OK", shown.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Two messages and an image are added, so the content layout ends up with three children.
        SimpleFragmentDialog f = new SimpleFragmentDialog(Host.app()).setTitle("T").setMessage("one").setImage(R.drawable.na)
                .setMessage("two");
        AlertDialog d = (AlertDialog) f.onCreateDialog(null);
        d.show();
        LinearLayout content = (LinearLayout) ((ScrollView) shadowOf(d).getView()).getChildAt(0);
        assertEquals(3, content.getChildCount());
        AlertDialog again = (AlertDialog) f.onCreateDialog(null);
        again.show();
        // A second onCreateDialog puts the same content layout in the new dialog rather than
        // building another one.
        assertEquals(content, ((ScrollView) shadowOf(again).getView()).getChildAt(0));
    }

    @Test
    public void validateRangeIsInclusiveAndToastsOnFailure() {
        // The range is inclusive: 10 with a maximum of 10 passes and shows no toast. 10.5 fails
        // and shows a toast built from the given string resource.
        assertTrue(Validation.validateRange(Host.app(), 10f, 0f, 10f, R.string.preferences_last_update_time));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(Validation.validateRange(Host.app(), 10.5f, 0f, 10f, R.string.preferences_last_update_time));
        assertEquals("Last update: 0.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enumMappingsFallBackToTheirDefaults() {
        assertEquals(WidgetType.Forecast5Day, WidgetType.fromInt(1));
        assertEquals(WidgetType.Clock, WidgetType.fromInt(7));
        assertEquals(AppType.VersionType.ClassicalAds, AppType.VersionType.fromInt(2));
        assertEquals(AppType.VersionType.NotificationAds, AppType.VersionType.fromInt(0));
    }

    @Test
    public void analyticsStopsSendingWhenTheUserOptsOut() {
        ShadowLog.clear();
        // A button press while tracking is allowed writes one log line under the analytics tag.
        GATracker.uiButtonPress("x", 1);
        assertEquals(1, ShadowLog.getLogsForTag("GAv4").size());
        System.gc();
        // Setting the opt-out preference to true stops the next screen view from logging, so the
        // count stays at 1.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("GA_TRACKING_PREF_KEY", true).commit();
        GATracker.screenView("screen");
        assertEquals(1, ShadowLog.getLogsForTag("GAv4").size());
        // A new start of the app keeps the stored choice.
        GoogleAnalytics.getInstance(Host.app()).setAppOptOut(false);
        GATracker.initializeGa(Host.app());
        GATracker.screenView("screen");
        assertEquals(1, ShadowLog.getLogsForTag("GAv4").size());
        // The preference is set back to false so other tests send again.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("GA_TRACKING_PREF_KEY", false).commit();
    }

    @Test
    public void adsSettingsLiveInTheirOwnFile() {
        new com.quavitia.ads.Settings(Host.app()).setAdProvider(2);
        // Ad settings go to their own preference file, whose name ends with the package name, not
        // to the default preferences.
        assertEquals(2, Host.app().getSharedPreferences("INTERSTITIAL_AD_SETTINGS_com.quavitia.forweather", 0).getInt("AD_PROVIDER", 0));
    }

    @Test
    public void compassTurnsAndNotificationIconsAreResized() {
        View needle = new View(Host.app());
        // The helper leaves the rotation applied after it ends (fill after) and uses the given
        // duration of 1000 ms.
        AnimationUtils.RotateAnimation(needle, 1000, 270, 90, new LinearInterpolator());
        assertTrue(needle.getAnimation() instanceof RotateAnimation);
        assertTrue(needle.getAnimation().getFillAfter());
        assertEquals(1000, needle.getAnimation().getDuration());
        // A 128 by 64 bitmap comes back as exactly 80 by 80, so the aspect ratio is not kept. A
        // null bitmap gives null rather than an exception.
        Bitmap icon = WeatherNotifications.getResizedBitmap(Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888), 80, 80);
        assertEquals(80, icon.getWidth());
        assertEquals(80, icon.getHeight());
        assertNull(WeatherNotifications.getResizedBitmap(null, 80, 80));
    }
}
