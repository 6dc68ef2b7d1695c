/*
 * Only fields declared on AdItem itself are copied, so fields of its superclasses keep their
 * defaults. Static fields are skipped because they are shared anyway. The copy is shallow, so
 * referenced objects are shared with the source, and a field that fails to copy is logged and left
 * at its default.
 */
package com.velmetro.adlib;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The ad as shown once its materials are preloaded: a copy of every field of the wrapped ad. */
public class MixedAdWrapper extends AdItem {

    public MixedAdWrapper(Context context, AdItem ad) {
        for (Field field : AdItem.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, field.get(ad));
            } catch (IllegalAccessException e) {
                SdkLog.error("MixedAdWrapper copy " + field.getName(), e);
            }
        }
    }
}
