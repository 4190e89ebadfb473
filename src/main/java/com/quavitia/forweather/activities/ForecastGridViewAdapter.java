/*
 * Adapts a list of forecast entries to a grid, one cell per entry. Each cell shows the long day
 * name, high and low temperatures and a condition icon. The list is kept by reference and not
 * copied, so changes made to it by its owner appear on the next redraw. Views handed back for
 * reuse are filled again, and only new cells are inflated.
 */
package com.quavitia.forweather.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.forweather.R;
import com.quavitia.forweather.providers.base.Weather;

import java.util.List;

public class ForecastGridViewAdapter extends BaseAdapter {
    Context mContext;
    List<Weather.Current> mForecast;

    public ForecastGridViewAdapter(final Context context, final List<Weather.Current> forecast) {
        mContext = context;
        mForecast = forecast;
    }

    @Override
    public int getCount() {
        return mForecast.size();
    }

    @Override
    public Object getItem(int i) {
        return mForecast.get(i);
    }

    /**
     * Every item gets id 0, so ids cannot tell the cells apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View row;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflated without a parent, so the grid lays out the cell itself.
            row = inflater.inflate(R.layout.fragment_widget_forecast, null);
        } else {
            row = convertView;
        }

        // Bind the item every time, recycled views still hold the data of another position
        Weather.Current c = mForecast.get(i);

        TextView dayOfWeek = (TextView) row.findViewById(R.id.dayOfWeek);
        dayOfWeek.setText(c.formatDayLong());

        TextView hiTemperature = (TextView) row.findViewById(R.id.hiTemperature);
        // The first flag picks the high temperature when true and the low one when false. The
        // second flag is false in both calls.
        hiTemperature.setText(c.formatMinMaxTemp(true, false));

        TextView loTemperature = (TextView) row.findViewById(R.id.loTemperature);
        loTemperature.setText(c.formatMinMaxTemp(false, false));

        ImageView conditionIcon = (ImageView) row.findViewById(R.id.conditionIcon);
        // Takes the icon from the "meteo" set, picking the day or night form from the entry's own
        // time of day.
        int drawableId = mForecast.get(i).getDrawable(mContext, "meteo", c.isDayTime());
        conditionIcon.setImageResource(drawableId);

        return row;
    }
}
