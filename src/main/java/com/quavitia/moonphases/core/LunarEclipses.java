/*
 * Holds a fixed, date-ordered table of lunar eclipses and picks the next one that has not happened
 * yet, optionally only one whose listed coordinates fall in the same whole-degree cell as a given
 * location. The static initializer fills the shared list once, when the class is first
 * initialized, by handing each semicolon-separated record string to the LunarEclipse constructor.
 * FindNextEclipse then walks that list from the start and returns the first entry that is later
 * than the current time and, when a location is supplied, also matches it. The result is null when
 * no entry qualifies.
 */
package com.quavitia.moonphases.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts only as a static holder: nothing here uses instance state, so callers reach the table and
 * the search through the class itself.
 */
public class LunarEclipses {

    /**
     * This list is static, package-visible and mutable, and every caller shares it.
     * FindNextEclipse returns the first qualifying entry in list order, so any entry added here
     * must keep the list in ascending date order, or a later eclipse could be returned ahead of an
     * earlier one.
     */
    static ArrayList<LunarEclipse> eclipses = new ArrayList<LunarEclipse>();

    static {
        // Populate data for a Lunar Eclipses
        eclipses.add(new LunarEclipse("10.12.2011;14:32:56;T;23N;140E"));
        // Each record has five semicolon-separated fields: a day.month.year date, an hh:mm:ss
        // time, a one-letter code, a latitude with an N or S suffix, and a longitude with an E or
        // W suffix. The LunarEclipse constructor turns these into the date, latitude and longitude
        // fields that the search reads.
        eclipses.add(new LunarEclipse("4.6.2012;11:04:20;P;22S;166W"));
        eclipses.add(new LunarEclipse("28.11.2012;14:34:07;N;20N;139E"));
        eclipses.add(new LunarEclipse("25.4.2013;20:08:38;P;14S;57E"));
        eclipses.add(new LunarEclipse("25.5.2013;04:11:06;N;19S;63W"));
        eclipses.add(new LunarEclipse("18.10.2013;23:51:25;N;11N;2W"));
        eclipses.add(new LunarEclipse("15.4.2014;07:46:48;T;10S;116W"));
        eclipses.add(new LunarEclipse("8.10.2014;10:55:44;T;6N;167W"));
        eclipses.add(new LunarEclipse("4.4.2015;12:01:24;T;5S;179W"));
        eclipses.add(new LunarEclipse("28.9.2015;02:48:17;T;2N;44W"));
        eclipses.add(new LunarEclipse("23.3.2016;11:48:21;N;0S;175W"));
        eclipses.add(new LunarEclipse("16.9.2016;18:55:27;N;3S;75E"));
        eclipses.add(new LunarEclipse("11.2.2017;00:45:03;N;13N;8W"));
        eclipses.add(new LunarEclipse("7.8.2017;18:21:38;P;15S;86E"));
        eclipses.add(new LunarEclipse("31.1.2018;13:31:00;T;17N;161E"));
        eclipses.add(new LunarEclipse("27.7.2018;20:22:54;T;19S;56E"));
        eclipses.add(new LunarEclipse("21.1.2019;05:13:27;T;20N;75W"));
        eclipses.add(new LunarEclipse("16.7.2019;21:31:55;P;22S;39E"));
        // Dates rise from one record to the next throughout the table, including within a single
        // year. For example, the 2020 records run 10.1, 5.6, 5.7 and then 30.11, which is the
        // ordering the first-match search relies on.
        eclipses.add(new LunarEclipse("10.1.2020;19:11:11;N;23N;74E"));
        eclipses.add(new LunarEclipse("5.6.2020;19:26:14;N;21S;69E"));
        eclipses.add(new LunarEclipse("5.7.2020;04:31:12;N;24S;66W"));
        eclipses.add(new LunarEclipse("30.11.2020;09:44:01;N;21N;148W"));
        eclipses.add(new LunarEclipse("26.5.2021;11:19:53;T;21S;170W"));
        eclipses.add(new LunarEclipse("19.11.2021;09:04:06;P;19N;139W"));
        eclipses.add(new LunarEclipse("16.5.2022;04:12:42;T;19S;64W"));
        eclipses.add(new LunarEclipse("8.11.2022;11:00:22;T;17N;169W"));
        eclipses.add(new LunarEclipse("5.5.2023;17:24:05;N;17S;98E"));
        eclipses.add(new LunarEclipse("28.10.2023;20:15:18;P;14N;52E"));
        eclipses.add(new LunarEclipse("25.3.2024;07:13:59;N;1S;106W"));
        eclipses.add(new LunarEclipse("18.9.2024;02:45:25;P;3S;42W"));
        eclipses.add(new LunarEclipse("14.3.2025;06:59:56;T;3N;102W"));
        eclipses.add(new LunarEclipse("7.9.2025;18:12:58;T;6S;87E"));
        eclipses.add(new LunarEclipse("3.3.2026;11:34:52;T;6N;171W"));
        eclipses.add(new LunarEclipse("28.8.2026;04:14:04;P;9S;63W"));
        eclipses.add(new LunarEclipse("20.2.2027;23:14:06;N;10N;15E"));
        eclipses.add(new LunarEclipse("18.7.2027;16:04:09;N;22S;121E"));
        eclipses.add(new LunarEclipse("17.8.2027;07:14:59;N;12S;108W"));
        eclipses.add(new LunarEclipse("12.1.2028;04:14:13;P;23N;61W"));
        eclipses.add(new LunarEclipse("6.7.2028;18:20:57;P;23S;86E"));
        eclipses.add(new LunarEclipse("31.12.2028;16:53:15;T;23N;108E"));
        eclipses.add(new LunarEclipse("26.6.2029;03:23:22;T;23S;50W"));
        eclipses.add(new LunarEclipse("20.12.2029;22:43:12;T;23N;19E"));
        eclipses.add(new LunarEclipse("15.6.2030;18:34:34;P;23S;82E"));
        eclipses.add(new LunarEclipse("9.12.2030;22:28:51;N;22N;21E"));
        eclipses.add(new LunarEclipse("7.5.2031;03:52:02;N;18S;59W"));
        eclipses.add(new LunarEclipse("5.6.2031;11:45:17;N;21S;176W"));
        eclipses.add(new LunarEclipse("30.10.2031;07:46:45;N;15N;121W"));
        eclipses.add(new LunarEclipse("25.4.2032;15:14:51;T;14S;131E"));
        eclipses.add(new LunarEclipse("18.10.2032;19:03:40;T;10N;71E"));
        eclipses.add(new LunarEclipse("14.4.2033;19:13:51;T;9S;72E"));
        eclipses.add(new LunarEclipse("8.10.2033;10:56:23;T;6N;167W"));
        eclipses.add(new LunarEclipse("3.4.2034;19:06:59;N;5S;75E"));
        eclipses.add(new LunarEclipse("28.9.2034;02:47:37;P;1N;44W"));
        eclipses.add(new LunarEclipse("22.2.2035;09:06:12;N;9N;133W"));
        eclipses.add(new LunarEclipse("19.8.2035;01:12:15;P;12S;17W"));
        eclipses.add(new LunarEclipse("11.2.2036;22:13:06;T;14N;31E"));
        eclipses.add(new LunarEclipse("7.8.2036;02:52:32;T;16S;41W"));
        eclipses.add(new LunarEclipse("31.1.2037;14:01:38;T;18N;153E"));
        eclipses.add(new LunarEclipse("27.7.2037;04:09:53;P;20S;60W"));
        eclipses.add(new LunarEclipse("21.1.2038;03:49:52;N;21N;54W"));
        eclipses.add(new LunarEclipse("17.6.2038;02:45:02;N;22S;41W"));
        eclipses.add(new LunarEclipse("16.7.2038;11:35:56;N;23S;172W"));
        eclipses.add(new LunarEclipse("11.12.2038;17:45:00;N;22N;93E"));
        eclipses.add(new LunarEclipse("6.6.2039;18:54:25;P;22S;77E"));
        eclipses.add(new LunarEclipse("30.11.2039;16:56:28;P;21N;104E"));
        eclipses.add(new LunarEclipse("26.5.2040;11:46:22;T;21S;177W"));
        eclipses.add(new LunarEclipse("18.11.2040;19:04:40;T;20N;70E"));
        eclipses.add(new LunarEclipse("16.5.2041;00:43:03;P;20S;12W"));
        eclipses.add(new LunarEclipse("8.11.2041;04:35:05;P;18N;73W"));
        eclipses.add(new LunarEclipse("5.4.2042;14:30:11;N;5S;144E"));
        eclipses.add(new LunarEclipse("29.9.2042;10:45:47;N;2N;163W"));
        eclipses.add(new LunarEclipse("25.3.2043;14:32:04;T;2S;144E"));
        eclipses.add(new LunarEclipse("19.9.2043;01:51:50;T;2S;29W"));
        eclipses.add(new LunarEclipse("13.3.2044;19:38:33;T;2N;68E"));
        eclipses.add(new LunarEclipse("7.9.2044;11:20:44;T;5S;171W"));
        eclipses.add(new LunarEclipse("3.3.2045;07:43:26;N;6N;113W"));
        eclipses.add(new LunarEclipse("27.8.2045;13:54:50;N;9S;152E"));
        eclipses.add(new LunarEclipse("22.1.2046;13:02:37;P;21N;168E"));
        eclipses.add(new LunarEclipse("18.7.2046;01:06:05;P;22S;14W"));
        eclipses.add(new LunarEclipse("12.1.2047;01:26:14;T;22N;19W"));
        eclipses.add(new LunarEclipse("7.7.2047;10:35:45;T;23S;157W"));
        eclipses.add(new LunarEclipse("1.1.2048;06:53:55;T;23N;102W"));
        eclipses.add(new LunarEclipse("26.6.2048;02:02:28;P;23S;30W"));
        // Some years carry four records, such as 2020, 2038, 2085 and 2096, so code that assumes a
        // fixed number of eclipses per year would not fit this data.
        eclipses.add(new LunarEclipse("20.12.2048;06:27:48;N;22N;97W"));
        eclipses.add(new LunarEclipse("17.5.2049;11:26:39;N;21S;172W"));
        eclipses.add(new LunarEclipse("15.6.2049;19:14:12;N;22S;72E"));
        eclipses.add(new LunarEclipse("9.11.2049;15:52:11;N;18N;118E"));
        eclipses.add(new LunarEclipse("6.5.2050;22:32:02;T;17S;21E"));
        eclipses.add(new LunarEclipse("30.10.2050;03:21:47;T;14N;54W"));
        eclipses.add(new LunarEclipse("26.4.2051;02:16:28;T;13S;34W"));
        eclipses.add(new LunarEclipse("19.10.2051;19:11:50;T;10N;69E"));
        eclipses.add(new LunarEclipse("14.4.2052;02:18:06;N;9S;34W"));
        eclipses.add(new LunarEclipse("8.10.2052;10:45:58;P;5N;164W"));
        eclipses.add(new LunarEclipse("4.3.2053;17:22:10;N;5N;102E"));
        eclipses.add(new LunarEclipse("29.8.2053;08:05:50;N;8S;121W"));
        eclipses.add(new LunarEclipse("22.2.2054;06:51:27;T;10N;99W"));
        eclipses.add(new LunarEclipse("18.8.2054;09:26:30;T;13S;140W"));
        eclipses.add(new LunarEclipse("11.2.2055;22:46:17;T;14N;22E"));
        eclipses.add(new LunarEclipse("7.8.2055;10:53:18;P;17S;161W"));
        eclipses.add(new LunarEclipse("1.2.2056;12:26:06;N;18N;177E"));
        eclipses.add(new LunarEclipse("27.6.2056;10:03:09;N;22S;149W"));
        eclipses.add(new LunarEclipse("26.7.2056;18:43:24;N;20S;81E"));
        eclipses.add(new LunarEclipse("22.12.2056;01:48:56;N;22N;27W"));
        eclipses.add(new LunarEclipse("17.6.2057;02:26:20;P;23S;36W"));
        eclipses.add(new LunarEclipse("11.12.2057;00:53:38;P;23N;15W"));
        eclipses.add(new LunarEclipse("6.6.2058;19:15:48;T;23S;71E"));
        eclipses.add(new LunarEclipse("30.11.2058;03:16:18;T;22N;52W"));
        eclipses.add(new LunarEclipse("27.5.2059;07:55:35;P;22S;119W"));
        eclipses.add(new LunarEclipse("19.11.2059;13:01:36;P;20N;161E"));
        eclipses.add(new LunarEclipse("15.4.2060;21:37:04;N;9S;37E"));
        eclipses.add(new LunarEclipse("9.10.2060;18:53:32;N;6N;74E"));
        eclipses.add(new LunarEclipse("8.11.2060;04:04:15;N;18N;65W"));
        eclipses.add(new LunarEclipse("4.4.2061;21:54:05;T;6S;33E"));
        eclipses.add(new LunarEclipse("29.9.2061;09:38:13;T;2N;146W"));
        eclipses.add(new LunarEclipse("25.3.2062;03:33:50;T;2S;52W"));
        eclipses.add(new LunarEclipse("18.9.2062;18:34:02;T;1S;80E"));
        eclipses.add(new LunarEclipse("14.3.2063;16:05:49;P;1N;121E"));
        eclipses.add(new LunarEclipse("7.9.2063;20:41:12;N;5S;49E"));
        eclipses.add(new LunarEclipse("2.2.2064;21:48:57;P;18N;37E"));
        eclipses.add(new LunarEclipse("28.7.2064;07:52:48;P;20S;116W"));
        eclipses.add(new LunarEclipse("22.1.2065;09:58:58;T;20N;146W"));
        eclipses.add(new LunarEclipse("17.7.2065;17:48:40;T;21S;95E"));
        eclipses.add(new LunarEclipse("11.1.2066;15:04:47;T;21N;136E"));
        eclipses.add(new LunarEclipse("7.7.2066;09:30:29;P;22S;141W"));
        eclipses.add(new LunarEclipse("31.12.2066;14:30:10;N;22N;144E"));
        eclipses.add(new LunarEclipse("28.5.2067;18:56:08;N;23S;76E"));
        eclipses.add(new LunarEclipse("27.6.2067;02:41:06;N;22S;39W"));
        eclipses.add(new LunarEclipse("21.11.2067;00:04:42;N;21N;4W"));
        eclipses.add(new LunarEclipse("17.5.2068;05:42:17;P;20S;86W"));
        eclipses.add(new LunarEclipse("9.11.2068;11:47:00;T;18N;180E"));
        eclipses.add(new LunarEclipse("6.5.2069;09:09:57;T;17S;138W"));
        eclipses.add(new LunarEclipse("30.10.2069;03:35:06;T;14N;57W"));
        eclipses.add(new LunarEclipse("25.4.2070;09:21:24;N;12S;140W"));
        eclipses.add(new LunarEclipse("19.10.2070;18:51:12;P;9N;74E"));
        eclipses.add(new LunarEclipse("16.3.2071;01:31:09;N;1N;20W"));
        eclipses.add(new LunarEclipse("9.9.2071;15:05:41;N;4S;133E"));
        eclipses.add(new LunarEclipse("4.3.2072;15:23:07;T;6N;133E"));
        eclipses.add(new LunarEclipse("28.8.2072;16:05:42;T;9S;119E"));
        eclipses.add(new LunarEclipse("22.2.2073;07:24:53;T;10N;107W"));
        eclipses.add(new LunarEclipse("17.8.2073;17:42:41;T;13S;96E"));
        eclipses.add(new LunarEclipse("11.2.2074;20:55:58;N;15N;50E"));
        eclipses.add(new LunarEclipse("8.7.2074;17:21:38;N;21S;101E"));
        eclipses.add(new LunarEclipse("7.8.2074;01:56:03;N;17S;27W"));
        eclipses.add(new LunarEclipse("2.1.2075;09:55:03;N;22N;147W"));
        eclipses.add(new LunarEclipse("28.6.2075;09:55:35;P;23S;147W"));
        eclipses.add(new LunarEclipse("22.12.2075;08:55:55;P;23N;134W"));
        eclipses.add(new LunarEclipse("17.6.2076;02:39:47;T;23S;39W"));
        eclipses.add(new LunarEclipse("10.12.2076;11:34:51;T;23N;175W"));
        eclipses.add(new LunarEclipse("6.6.2077;14:59:52;P;24S;135E"));
        eclipses.add(new LunarEclipse("29.11.2077;21:35:53;P;23N;34E"));
        eclipses.add(new LunarEclipse("27.4.2078;04:35:44;N;13S;68W"));
        eclipses.add(new LunarEclipse("21.10.2078;03:08:03;N;10N;50W"));
        eclipses.add(new LunarEclipse("19.11.2078;12:40:04;N;21N;166E"));
        eclipses.add(new LunarEclipse("16.4.2079;05:10:45;P;10S;77W"));
        eclipses.add(new LunarEclipse("10.10.2079;17:30:30;T;7N;95E"));
        eclipses.add(new LunarEclipse("4.4.2080;11:23:38;T;6S;170W"));
        eclipses.add(new LunarEclipse("29.9.2080;01:52:42;T;3N;30W"));
        eclipses.add(new LunarEclipse("25.3.2081;00:22:01;P;3S;4W"));
        eclipses.add(new LunarEclipse("18.9.2081;03:35:26;N;1S;55W"));
        eclipses.add(new LunarEclipse("13.2.2082;06:29:19;P;14N;93W"));
        eclipses.add(new LunarEclipse("8.8.2082;14:46:42;N;17S;141E"));
        eclipses.add(new LunarEclipse("2.2.2083;18:26:46;T;17N;88E"));
        eclipses.add(new LunarEclipse("29.7.2083;01:05:34;T;19S;14W"));
        eclipses.add(new LunarEclipse("22.1.2084;23:13:00;T;19N;15E"));
        eclipses.add(new LunarEclipse("17.7.2084;16:58:51;P;20S;107E"));
        eclipses.add(new LunarEclipse("10.1.2085;22:32:29;N;21N;24E"));
        eclipses.add(new LunarEclipse("8.6.2085;02:17:36;N;24S;34W"));
        eclipses.add(new LunarEclipse("7.7.2085;10:04:40;N;21S;149W"));
        eclipses.add(new LunarEclipse("1.12.2085;08:25:35;N;23N;128W"));
        eclipses.add(new LunarEclipse("28.5.2086;12:43:47;P;22S;169E"));
        eclipses.add(new LunarEclipse("20.11.2086;20:19:42;P;20N;52E"));
        eclipses.add(new LunarEclipse("17.5.2087;15:55:20;T;19S;121E"));
        eclipses.add(new LunarEclipse("10.11.2087;12:05:33;T;17N;175E"));
        eclipses.add(new LunarEclipse("5.5.2088;16:16:50;P;16S;116E"));
        eclipses.add(new LunarEclipse("30.10.2088;03:03:20;P;13N;49W"));
        eclipses.add(new LunarEclipse("26.3.2089;09:34:14;N;4S;142W"));
        eclipses.add(new LunarEclipse("19.9.2089;22:11:17;N;0N;26E"));
        eclipses.add(new LunarEclipse("15.3.2090;23:48:31;T;1N;6E"));
        eclipses.add(new LunarEclipse("8.9.2090;22:52:29;T;5S;17E"));
        eclipses.add(new LunarEclipse("5.3.2091;15:58:22;T;6N;124E"));
        eclipses.add(new LunarEclipse("29.8.2091;00:38:25;T;10S;8W"));
        eclipses.add(new LunarEclipse("23.2.2092;05:20:59;N;11N;76W"));
        eclipses.add(new LunarEclipse("19.7.2092;00:41:58;N;19S;8W"));
        eclipses.add(new LunarEclipse("17.8.2092;09:13:59;N;14S;136W"));
        eclipses.add(new LunarEclipse("12.1.2093;18:00:03;N;20N;93E"));
        eclipses.add(new LunarEclipse("8.7.2093;17:24:18;P;22S;101E"));
        eclipses.add(new LunarEclipse("1.1.2094;17:00:06;P;22N;107E"));
        eclipses.add(new LunarEclipse("28.6.2094;10:01:57;T;23S;149W"));
        eclipses.add(new LunarEclipse("21.12.2094;19:56:32;T;24N;61E"));
        eclipses.add(new LunarEclipse("17.6.2095;22:00:11;P;24S;31E"));
        eclipses.add(new LunarEclipse("11.12.2095;06:15:02;P;24N;95W"));
        eclipses.add(new LunarEclipse("7.5.2096;11:24:42;N;16S;171W"));
        eclipses.add(new LunarEclipse("6.6.2096;02:43:41;N;24S;41W"));
        eclipses.add(new LunarEclipse("31.10.2096;11:30:23;N;13N;175W"));
        eclipses.add(new LunarEclipse("29.11.2096;21:22:22;N;23N;37E"));
        eclipses.add(new LunarEclipse("26.4.2097;12:18:17;P;13S;176E"));
        eclipses.add(new LunarEclipse("21.10.2097;01:30:55;T;11N;26W"));
        eclipses.add(new LunarEclipse("15.4.2098;19:04:48;T;10S;74E"));
        eclipses.add(new LunarEclipse("10.10.2098;09:19:58;T;7N;143W"));
        eclipses.add(new LunarEclipse("5.4.2099;08:30:56;P;7S;127W"));
        eclipses.add(new LunarEclipse("29.9.2099;10:36:38;N;3N;161W"));
        eclipses.add(new LunarEclipse("24.2.2100;15:05:11;N;10N;138E"));
        eclipses.add(new LunarEclipse("19.8.2100;21:44:58;N;13S;36E"));
    }

    /**
     * Scans the table linearly and returns the first record whose date is after the current time.
     * With a null location, that is simply the earliest upcoming eclipse. With a location, entries
     * that are in the future but do not match are skipped, and the scan continues to later dates.
     * The method returns null if the list is empty, if every entry is in the past, or if no future
     * entry matches the location.
     */
    static LunarEclipse FindNextEclipse(Location location) {
        // Calendar.getInstance gives the current moment in the default time zone. It is read once,
        // so every entry in this call is compared against the same instant.
        Calendar now = Calendar.getInstance();
        LunarEclipse eclipse;
        // The loop has no early exit for past entries. Earlier records simply fail the date test,
        // which is why the list order alone decides which future record is found first.
        for (int i = 0; i < eclipses.size(); i++) {
            eclipse =  eclipses.get(i);
            // The date test comes before the location test, so a past eclipse is never returned,
            // even if it sits exactly at the caller's coordinates.
            if (eclipse.date.after(now)) {
                // A null location turns off location filtering, so the first future record in list
                // order is returned straight away.
                if (location == null)
                    return eclipse;

                // Casting a double to int truncates toward zero rather than rounding. For example,
                // 23.9 becomes 23 and -22.9 becomes -22, so both -0.7 and 0.4 fall into the same 0
                // bucket on either side of the equator.
                int ll = (int)location.getLatitude();
                int le = (int)eclipse.latitude;
                // Both latitude and longitude must truncate to the same whole degree as the
                // record's values. For example, a location at 23.7, 140.2 gives 23 and 140, so it
                // matches a record whose latitude and longitude truncate to 23 and 140, while a
                // location at 24.0, 140.2 does not. Whether a record's values are signed for S and
                // W depends on how LunarEclipse parses them.
                if (ll == le && (int)location.getLongitude() == (int)eclipse.longitude)
                    return eclipse;
            }
        }
        // Reached only when no future record passed both tests. Callers must handle null, both
        // after the table runs out and whenever no future eclipse matches the caller's
        // whole-degree cell.
        return null;
    }
}
