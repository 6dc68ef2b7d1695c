/*
 * Gives a date helper and a native-library loader. getTodayMillis truncates the current time to
 * the start of the day in the default time zone by formatting it as a day string and parsing that
 * back. loadLibrary calls the private Runtime.loadLibrary0 by reflection, so the library is
 * resolved through the given class's loader. Both report failure through their return value and
 * print stack traces only in debug mode.
 */
package com.velmetro.adlib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SystemUtils {

    /**
     * The pattern keeps only year, month and day, so any time of day is lost in the format-parse
     * round trip.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static long getTodayMillis() {
        long millis = System.currentTimeMillis();
        try {
            String date = dateFormat.format(new Date(millis));
            return dateFormat.parse(date).getTime();
        } catch (Exception e) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
            // Zero is returned when formatting or parsing throws.
            return 0;
        }
    }

    /**
     * Returns true only when the invoke completes. Any throwable, including an error from the
     * native load that arrives wrapped in InvocationTargetException, yields false.
     */
    public static boolean loadLibrary(String name, Class clazz) {
        try {
            Object[] objectArray = new Object[2];
            objectArray[0] = clazz.getClassLoader();
            objectArray[1] = name;

            Method loadLibrary0 = Runtime.getRuntime().getClass().getDeclaredMethod("loadLibrary0", ClassLoader.class, String.class);

            loadLibrary0.setAccessible(true);
            // The argument order matches the looked-up signature: the class loader first, then the
            // library name.
            loadLibrary0.invoke(Runtime.getRuntime(), objectArray);
            return true;
        } catch (IllegalAccessException e) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
            return false;
        } catch (InvocationTargetException e) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
            return false;
        } catch (NoSuchMethodException e) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
            return false;
        } catch (Throwable e) {
            if (DebugConfig.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
