/*
 * Holds an hour-resolution date formatter in the default locale and a calendar that starts null.
 */
package com.velmetro.adlib;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class HourStamp
{

    public SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy_MM_dd_HH", Locale.getDefault());
    public Calendar calendar;

}
