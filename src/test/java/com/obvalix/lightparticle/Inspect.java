/*
 * Test helper that reads private fields by reflection, searching the class and then its
 * superclasses, and counts Robolectric-captured log lines by exact tag and message.
 */
package com.obvalix.lightparticle;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Reads what the code keeps to itself: its fields, and what it logged. */
public final class Inspect {
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        // The first class up the chain that declares the name wins, so a subclass field hides a
        // field of the same name further up.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares the name.
        throw new IllegalArgumentException(name);
    }

    public static int logged(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }
}
