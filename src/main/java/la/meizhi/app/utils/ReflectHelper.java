package la.meizhi.app.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectHelper {

    private static final String TAG = "ReflectHelper";

    /**
     * Calls a method with no arguments by name, hidden ones included. Failures are only logged.
     */
    public static void callHideMethod(Object obj, String name) {
        if (obj == null) {
            return;
        }
        try {
            Method method = obj.getClass().getMethod(name);
            method.setAccessible(true);
            method.invoke(obj);
        } catch (Exception e) {
            android.util.Log.w(TAG, "call " + name + " failed", e);
        }
    }

    /**
     * The field declared by the class or one of its superclasses, or null when there is none.
     */
    public static Field getDeclaredField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
