/*
 * Working replacement for the OpenWeatherMap service, which can't be had here: serves
 * <base>weather and <base>forecast/daily as XML on 127.0.0.1, with just the elements and
 * attributes that the app's providers/openweathermap classes map. A place is found by q (a name,
 * in any case) or as the nearest to lat and lon in a small table; each day's values are worked
 * out from the place and the date. An unknown name gets 404, as the service answers.
 */
package com.quavitia.weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.shredzone.commons.suncalc.SunTimes;

/**
 * Every value is worked out from the place and the date alone, so a place gets the same weather
 * for a given day on every request, unlike the service's measured data. Only the six places in the
 * table are known. No appid is read, whereas the service answers 401 without a valid key.
 */
public class WeatherServer {

    /** A place and its usual weather: mean temperature, yearly swing, and the codes it sees. */
    static final class Place {
        final String name, country;
        final long id;
        final double lat, lon, meanTemp, swing;
        final int[] codes;

        Place(String name, String country, long id, double lat, double lon, double meanTemp, double swing, int... codes) {
            this.name = name; this.country = country; this.id = id; this.lat = lat; this.lon = lon;
            this.meanTemp = meanTemp; this.swing = swing; this.codes = codes;
        }
    }

    static final Place[] PLACES = {
            new Place("New York", "US", 5128581, 40.7143, -74.0060, 12.5, 12, 800, 801, 803, 500, 600),
            new Place("London", "GB", 2643743, 51.5085, -0.1257, 11.0, 7, 803, 804, 500, 501, 300),
            new Place("Ljubljana", "SI", 3196359, 46.0511, 14.5051, 11.0, 10, 800, 802, 741, 500, 601),
            new Place("Tokyo", "JP", 1850147, 35.6895, 139.6917, 16.0, 10, 800, 801, 500, 502, 211),
            new Place("Sydney", "AU", 2147714, -33.8679, 151.2073, 18.0, -5, 800, 801, 802, 500, 521),
            new Place("Cairo", "EG", 360630, 30.0626, 31.2497, 22.5, 7, 800, 800, 801, 721, 731),
    };

    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private final HttpServer mServer;

    private WeatherServer(HttpServer server) {
        mServer = server;
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static WeatherServer start() throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/2.5/", exchange -> handle(exchange));
        server.start();
        return new WeatherServer(server);
    }

    /** The base URL, for the weather.service.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/data/2.5/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath().substring("/data/2.5/".length());
        Place place = find(query);
        int status = 200;
        String body;
        if (place == null) {
            status = 404;
            body = "<ClientError><cod>404</cod><message>city not found</message></ClientError>";
        } else if (path.equals("weather")) {
            body = current(place, LocalDateTime.now(ZoneOffset.UTC));
        } else if (path.equals("forecast/daily")) {
            body = forecast(place, LocalDate.now(ZoneOffset.UTC), Integer.parseInt(query.getOrDefault("cnt", "7")));
        } else {
            status = 404;
            body = "<ClientError><cod>404</cod><message>unknown request</message></ClientError>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** By name in any case, or the nearest place to lat and lon; null for an unknown name. */
    static Place find(Map<String, String> query) {
        if (query.containsKey("q")) {
            // The whole q value must match a name, so "London,GB" gets 404, while the service
            // accepts a name followed by a comma and a country code.
            for (Place p : PLACES)
                if (p.name.equalsIgnoreCase(query.get("q").trim()))
                    return p;
            return null;
        }
        if (!query.containsKey("lat") || !query.containsKey("lon"))
            return null;
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        Place nearest = null;
        double best = Double.MAX_VALUE;
        // The nearest of the six places is returned however far away it is, while the service
        // picks from its full list of cities.
        for (Place p : PLACES) {
            double dLon = Math.toRadians(p.lon - lon) * Math.cos(Math.toRadians((p.lat + lat) / 2));
            double d = Math.hypot(Math.toRadians(p.lat - lat), dLon);
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    /** One day's weather at a place: a seasonal mean plus a swing that follows the date. */
    static final class Day {
        final double temp, min, max, humidity, pressure, windSpeed, clouds, precipitation;
        final int code, windDeg;

        Day(Place p, LocalDate date) {
            long n = date.toEpochDay();
            double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.25);
            double wave = Math.sin(n * 1.7) + 0.5 * Math.sin(n * 0.61);
            code = p.codes[(int) Math.floorMod(n * 7 + p.id, (long) p.codes.length)];
            boolean wet = code < 800 && code >= 200 && code / 100 != 7;
            temp = round(p.meanTemp + p.swing * season + 2.5 * wave);
            min = round(temp - 4 - Math.abs(wave));
            max = round(temp + 3 + Math.abs(wave));
            humidity = Math.round(wet ? 85 + 5 * wave : 60 + 10 * wave);
            pressure = Math.round(wet ? 1004 + 4 * wave : 1018 + 5 * wave);
            windSpeed = round(3.5 + 2.5 * Math.sin(n * 0.9 + p.lon));
            windDeg = (int) Math.floorMod((long) (n * 47 + p.id), 360L);
            clouds = code == 800 ? 0 : code == 801 ? 20 : code == 802 ? 45 : 90;
            precipitation = wet ? round(1.5 + wave) : 0;
        }

        String compass() {
            return COMPASS[(int) Math.round(windDeg / 22.5) % 16];
        }
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String sun(Place p, LocalDate date) {
        SunTimes t = SunTimes.compute().on(date).timezone(ZoneOffset.UTC).at(p.lat, p.lon).oneDay().execute();
        return "<sun rise=\"" + (t.getRise() == null ? "" : time(t.getRise().toLocalDateTime()))
                + "\" set=\"" + (t.getSet() == null ? "" : time(t.getSet().toLocalDateTime())) + "\"/>";
    }

    private static String time(LocalDateTime t) {
        return t.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    static String current(Place p, LocalDateTime now) {
        Day d = new Day(p, now.toLocalDate());
        String precipitation = d.precipitation > 0
                ? String.format(Locale.US, "<precipitation value=\"%.1f\" mode=\"rain\" unit=\"1h\"/>", d.precipitation)
                : "<precipitation mode=\"no\"/>";
        // The icon is always 01d and the weather value is just "weather" and the code, where the
        // service gives an icon and a description that follow the conditions.
        return String.format(Locale.US, "<current><city id=\"%d\" name=\"%s\"><coord lon=\"%.4f\" lat=\"%.4f\"/>"
                        + "<country>%s</country>%s</city>"
                        + "<temperature value=\"%.1f\" min=\"%.1f\" max=\"%.1f\" unit=\"metric\"/>"
                        + "<humidity value=\"%.0f\" unit=\"%%\"/><pressure value=\"%.0f\" unit=\"hPa\"/>"
                        + "<wind><speed value=\"%.1f\" name=\"Breeze\"/><gusts/><direction value=\"%d\" code=\"%s\" name=\"%s\"/></wind>"
                        + "<clouds value=\"%.0f\" name=\"clouds\"/><visibility/>%s"
                        + "<weather number=\"%d\" value=\"weather %d\" icon=\"01d\"/><lastupdate value=\"%s\"/></current>",
                p.id, p.name, p.lon, p.lat, p.country, sun(p, now.toLocalDate()), d.temp, d.min, d.max, d.humidity,
                d.pressure, d.windSpeed, d.windDeg, d.compass(), d.compass(), d.clouds, precipitation, d.code, d.code, time(now));
    }

    static String forecast(Place p, LocalDate first, int days) {
        StringBuilder xml = new StringBuilder(String.format(Locale.US,
                "<weatherdata><location><name>%s</name><country>%s</country>"
                        + "<location altitude=\"0\" latitude=\"%.4f\" longitude=\"%.4f\" geobase=\"geonames\" geobaseid=\"%d\"/>"
                        + "</location><meta><calctime>0.01</calctime></meta>%s<forecast>",
                p.name, p.country, p.lat, p.lon, p.id, sun(p, first)));
        for (int i = 0; i < days; i++) {
            LocalDate date = first.plusDays(i);
            Day d = new Day(p, date);
            // Night, eve and morn are not forecast on their own but derived from the day's min and
            // temp, and the wind name is always Breeze.
            xml.append(String.format(Locale.US, "<time day=\"%s\"><symbol number=\"%d\" var=\"01d\" name=\"weather %d\"/>"
                            + "<precipitation value=\"%.1f\" type=\"rain\"/>"
                            + "<windDirection deg=\"%d\" code=\"%s\" name=\"%s\"/><windSpeed mps=\"%.1f\" name=\"Breeze\"/>"
                            + "<temperature day=\"%.1f\" min=\"%.1f\" max=\"%.1f\" night=\"%.1f\" eve=\"%.1f\" morn=\"%.1f\"/>"
                            + "<pressure unit=\"hPa\" value=\"%.0f\"/><humidity value=\"%.0f\" unit=\"%%\"/>"
                            + "<clouds value=\"clouds\" all=\"%.0f\" unit=\"%%\"/></time>",
                    date, d.code, d.code, d.precipitation, d.windDeg, d.compass(), d.compass(), d.windSpeed,
                    d.temp, d.min, d.max, d.min + 1, d.temp - 1, d.min + 2, d.pressure, d.humidity, d.clouds));
        }
        return xml.append("</forecast></weatherdata>").toString();
    }
}
