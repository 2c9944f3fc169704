package com.cydetec.router2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.cydetec.link.pluginim.BuildConfig;
import com.cydetec.router2.annotation.Param;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host app's router (not here). It loads the route table of each module named
 * in BuildConfig.ALL_MODULES ("libim" → com.cydetec.router2.LibimRouteTable) and skips a module
 * with no table. navigate starts a page route with the Bundle and the with() values as extras
 * (for a result when given an activity and a request code);
 * call runs a method route, binding each parameter by its @Param name from with() and the Bundle.
 * getPage gives a page route's class (the host app shows a fragment page itself).
 * A URI in no table belongs to the host app's other modules: navigate opens HostPageActivity, call
 * gives null.
 */
public class Router {

    private static final String TAG = "Router";
    private static Map<String, Class<?>> sPages;
    private static Map<String, Method> sMethods;

    public static IRouter create(String uri) {
        return new Route(uri);
    }

    private static synchronized void load() {
        if (sPages != null) {
            return;
        }
        sPages = new HashMap<>();
        sMethods = new HashMap<>();
        for (String module : BuildConfig.ALL_MODULES.split(",")) {
            String name = module.trim();
            String table = "com.cydetec.router2." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "RouteTable";
            try {
                RouteTable routeTable = (RouteTable) Class.forName(table).getDeclaredConstructor().newInstance();
                routeTable.getClassMapping(sPages);
                routeTable.getMethodMapping(sMethods);
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.i(TAG, "no route table for module " + name);
            }
        }
    }

    private static class Route implements IRouter {
        private final String mUri;
        private Bundle mBundle;
        private final Map<String, Object> mValues = new LinkedHashMap<>();

        Route(String uri) {
            mUri = uri;
        }

        @Override
        public IRouter with(Bundle bundle) {
            mBundle = bundle;
            return this;
        }

        @Override
        public IRouter with(String key, Object value) {
            mValues.put(key, value);
            return this;
        }

        private Object value(String key) {
            if (mValues.containsKey(key)) {
                return mValues.get(key);
            }
            return mBundle == null ? null : mBundle.get(key);
        }

        @Override
        public Object call() {
            load();
            Method method = sMethods.get(mUri);
            if (method == null) {
                Log.i(TAG, "no method route " + mUri);
                return null;
            }
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Param) {
                        args[i] = value(((Param) annotation).value());
                    }
                }
                if (args[i] == null && types[i].isPrimitive()) {
                    args[i] = types[i] == boolean.class ? Boolean.FALSE : types[i] == char.class ? (Object) '\0' : castNumber(0, types[i]);
                } else if (args[i] instanceof Number && types[i].isPrimitive()) {
                    args[i] = castNumber((Number) args[i], types[i]);
                }
            }
            try {
                method.setAccessible(true);
                Object target = Modifier.isStatic(method.getModifiers()) ? null
                        : method.getDeclaringClass().getDeclaredConstructor().newInstance();
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        private static Object castNumber(Number n, Class<?> type) {
            if (type == int.class) return n.intValue();
            if (type == long.class) return n.longValue();
            if (type == float.class) return n.floatValue();
            if (type == double.class) return n.doubleValue();
            if (type == short.class) return n.shortValue();
            return n.byteValue();
        }

        @Override
        public Class<?> getPage() {
            load();
            return sPages.get(mUri);
        }

        @Override
        public boolean navigate(Context context) {
            Intent intent = intent(context);
            if (intent == null) {
                return false;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean navigate(Activity activity, int requestCode) {
            Intent intent = intent(activity);
            if (intent == null) {
                return false;
            }
            activity.startActivityForResult(intent, requestCode);
            return true;
        }

        /** The intent that starts this page route, or the host page; null for a route that is no activity. */
        private Intent intent(Context context) {
            load();
            Class<?> page = sPages.get(mUri);
            Intent intent;
            if (page == null) {
                intent = new Intent(context, HostPageActivity.class).putExtra(HostPageActivity.EXTRA_URI, mUri);
            } else if (Activity.class.isAssignableFrom(page)) {
                intent = new Intent(context, page);
            } else {
                Log.i(TAG, mUri + " is no page to start: " + page.getName());
                return null;
            }
            if (mBundle != null) {
                intent.putExtras(mBundle);
            }
            for (Map.Entry<String, Object> entry : mValues.entrySet()) {
                Object v = entry.getValue();
                if (v instanceof String) intent.putExtra(entry.getKey(), (String) v);
                else if (v instanceof Boolean) intent.putExtra(entry.getKey(), (Boolean) v);
                else if (v instanceof Integer) intent.putExtra(entry.getKey(), (Integer) v);
                else if (v instanceof Long) intent.putExtra(entry.getKey(), (Long) v);
                else if (v instanceof byte[]) intent.putExtra(entry.getKey(), (byte[]) v);
                else if (v instanceof Bundle) intent.putExtra(entry.getKey(), (Bundle) v);
                else if (v instanceof Parcelable) intent.putExtra(entry.getKey(), (Parcelable) v);
                else if (v instanceof Serializable) intent.putExtra(entry.getKey(), (Serializable) v);
            }
            return intent;
        }
    }
}
