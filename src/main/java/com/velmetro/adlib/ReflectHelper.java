/*
 * Reflection helpers that load a class by name, and find and call a static method by name and
 * parameter types. They return null instead of throwing on any failure. invokeStatic relies on
 * findMethod, which searches the class and then its superclasses. Warnings are logged only while
 * logEnabled is set.
 */
package com.velmetro.adlib;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public final class ReflectHelper {

    public static boolean logEnabled = false;

    public static String TAG = "ReflectHelp";

    public static Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            // Any Throwable, including linkage errors, is caught here, and the method returns
            // null.
            if (logEnabled) Log.w(TAG, "reflect:" + e.getMessage());
        }
        return null;
    }

    public static Object invokeStatic(Class clazz, String methodName, Class[] argsType, Object[] argsValue) {
        try {
            if (clazz != null && !TextUtils.isEmpty(methodName)) {
                Method method = findMethod(clazz, methodName, argsType);
                if (method != null) {
                    method.setAccessible(true);
                    // invoke gets a null receiver, which works only for a static method; a void
                    // method also yields null.
                    return method.invoke(null, argsValue);
                }

            }
        } catch (Throwable e) {
            if (logEnabled) Log.w(TAG, "reflect:" + e.getMessage());
        }
        return null;
    }

    public static Method findMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        if (clazz == null) return null;
        if (TextUtils.isEmpty(methodName)) return null;
        try {
            // getDeclaredMethod finds a method of any access declared on this class, and getMethod
            // then covers public ones inherited from supertypes or interfaces. If both fail, the
            // search repeats on the superclass until there is none.
            return clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (Exception e1) {
            try {
                return clazz.getMethod(methodName, parameterTypes);
            } catch (Exception e2) {
                if (clazz.getSuperclass() != null) {
                    return findMethod(clazz.getSuperclass(), methodName, parameterTypes);
                }
                return null;
            }
        }
    }

}
