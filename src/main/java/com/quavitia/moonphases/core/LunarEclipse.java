/*
 * Parses one semicolon-separated lunar eclipse record into a date, a time, an eclipse type and
 * signed coordinates. It also keeps the raw fields, so DateString and LocationString return the
 * text exactly as given.
 */
package com.quavitia.moonphases.core;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LunarEclipse {
    public Calendar date = Calendar.getInstance();
    public Calendar time = Calendar.getInstance();
    public LunarEclipseType type;
    public double latitude;
    public double longitude;

    private String[] data;

    public enum LunarEclipseType {T, P, N}

    public LunarEclipse(String eclipse)
    {
        data = eclipse.split(";");

        DateFormat df = new SimpleDateFormat("d.M.y", Locale.UK);
        try {
            // On a parse failure the stack trace is printed and date keeps the current time.
            date.setTime(df.parse(data[0]));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        df = new SimpleDateFormat("H:m:s", Locale.UK);
        try {
            // Only the hour, minute and second fields come from the record; the date part is
            // whatever the time-only pattern parses to.
            time.setTime(df.parse(data[1]));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only T, P or N are accepted; any other text makes valueOf throw
        // IllegalArgumentException.
        type = LunarEclipseType.valueOf(data[2]);

        String lati = data[3];
        // North is positive and south negative, e.g. "45S" gives -45; for longitude, west is
        // positive and east negative, so "12E" gives -12.
        if(lati.endsWith("N"))
            latitude = Integer.parseInt(lati.substring(0,lati.length()-1));
        if(lati.endsWith("S"))
            latitude  = -Integer.parseInt(lati.substring(0,lati.length()-1));

        String longi = data[4];
        if(longi.endsWith("W"))
            longitude = Integer.parseInt(longi.substring(0,longi.length()-1));
        if(longi.endsWith("E"))
            longitude = -Integer.parseInt(longi.substring(0,longi.length()-1));
    }

    public String DateString(){
        return data[0] + " " + data[1];
    }

    public String LocationString(){
        return data[3] + "," + data[4];
    }
}
