package com.cydetec.sdk.im.util;

import android.util.Log;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the IM SDK (not here): decodes a pushed MessagePack map into a bean, each key into
 * the bean's field of the same name (numbers, booleans and strings); keys with no field are skipped.
 */
public class MsgPackParseUtil {
    private static final String TAG = "MsgPackParseUtil";

    /**
     * @return the bean, filled with what the data held before any fault in it
     */
    public static <T> T parseMsgPack(byte[] data, T bean) {
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data)) {
            int size = unpacker.unpackMapHeader();
            for (int i = 0; i < size; i++) {
                String key = unpacker.unpackString();
                Value value = unpacker.unpackValue();
                Field field = field(bean.getClass(), key);
                if (field != null && !value.isNilValue()) {
                    set(bean, field, value);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseMsgPack failed", e);
        }
        return bean;
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static void set(Object bean, Field field, Value value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(bean, value.isStringValue() ? value.asStringValue().asString() : value.toString());
        } else if (type == long.class || type == Long.class) {
            field.set(bean, value.asNumberValue().toLong());
        } else if (type == int.class || type == Integer.class) {
            field.set(bean, value.asNumberValue().toInt());
        } else if (type == double.class || type == Double.class) {
            field.set(bean, value.asNumberValue().toDouble());
        } else if (type == float.class || type == Float.class) {
            field.set(bean, value.asNumberValue().toFloat());
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(bean, value.asBooleanValue().getBoolean());
        }
    }
}
