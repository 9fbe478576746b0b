/*
 * Small working replacement for the AdBrix SDK's settings: the pop-ups' "don't show today" choice,
 * hidden for the rest of the calendar day on which it was set.
 */
package com.igaworks.v2.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CoreSettings {
    private static String sHiddenDay;

    public static synchronized void setHiddenToday(boolean hidden) {
        sHiddenDay = hidden ? today() : null;
    }

    public static synchronized boolean isHiddenToday() {
        return today().equals(sHiddenDay);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
