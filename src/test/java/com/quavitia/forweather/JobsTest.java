package com.quavitia.forweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.providers.base.Weather;
import com.quavitia.forweather.widgets.ForecastWidgetProvider;
import com.quavitia.forweather.widgets.WidgetHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void forecastWidgetShowsTheWeatherOfThePlace() throws Exception {
        Host.setLocation(51.5, -0.12);
        int id = Host.placeWidget(ForecastWidgetProvider.class, R.layout.widget_main);
        Host.runServices();
        Weather w = new WidgetSettings(Host.app(), WidgetHelper.getWidgetPref(id)).getWeatherData();
        assertNotNull(w);
        assertEquals(16, w.Forecast.size());
        View v = shadowOf(AppWidgetManager.getInstance(Host.app())).getViewFor(id);
        TextView t = v.findViewById(R.id.temperature);
        assertTrue(t.getText().toString(), t.getText().toString().endsWith("°C"));
    }
}
