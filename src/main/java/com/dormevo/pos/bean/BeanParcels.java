/*
 * write puts each non-static declared field of a bean into a parcel with writeValue. read fills an
 * existing bean by walking the fields the same way, so the field order sets the parcel layout. A
 * parcel can therefore only be read into the class that wrote it.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Writes a bean's fields to a parcel one by one (Parcel.writeValue) and reads them back. */
final class BeanParcels {

    private BeanParcels() {
    }

    static void write(Object bean, Parcel dest) {
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    dest.writeValue(field.get(bean));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T read(T bean, Parcel in) {
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = in.readValue(BeanParcels.class.getClassLoader());
                    // Setting null on a primitive field would throw, so such a field keeps its
                    // current value. For an object field, null is set as null.
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(bean, value);
                    }
                }
            }
            return bean;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
