/*
 * Stand-in for AndroidEventBus' EventBus: delivers each posted event to the @Subscriber methods
 * of the registered objects whose tag matches and whose parameter accepts the event (primitive
 * parameters take their boxed events). MAIN subscribers run on the main thread, ASYNC ones on a
 * new thread, POST ones on the posting thread. A sticky event is kept and handed to every object
 * registered later with registerSticky.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final EventBus INSTANCE = new EventBus();

    private final List<Object> mSubscribers = new CopyOnWriteArrayList<>();
    private final Map<String, Object> mStickyEvents = new ConcurrentHashMap<>();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (subscriber != null && !mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void registerSticky(Object subscriber) {
        register(subscriber);
        for (Map.Entry<String, Object> sticky : mStickyEvents.entrySet()) {
            deliver(subscriber, sticky.getValue(), sticky.getKey());
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        for (Object subscriber : mSubscribers) {
            deliver(subscriber, event, tag);
        }
    }

    public void postSticky(Object event, String tag) {
        // One sticky event is kept per tag, so a later one replaces it; the library keeps every
        // sticky event in a list.
        mStickyEvents.put(tag, event);
        post(event, tag);
    }

    public void removeStickyEvent(String tag) {
        mStickyEvents.remove(tag);
    }

    private void deliver(Object subscriber, Object event, String tag) {
        for (Method method : methodsOf(subscriber.getClass())) {
            Subscriber annotation = method.getAnnotation(Subscriber.class);
            if (annotation.tag().equals(tag) && boxed(method.getParameterTypes()[0]).isInstance(event)) {
                Runnable call = () -> invoke(subscriber, method, event);
                if (annotation.mode() == ThreadMode.ASYNC) {
                    // Each ASYNC delivery gets a new thread here; the library queues them on one
                    // background handler thread.
                    new Thread(call).start();
                } else if (annotation.mode() == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                    // Only callers off the main thread reach this post: a MAIN subscriber already
                    // on it runs at once here, while the library always posts it to the main
                    // handler.
                    new Handler(Looper.getMainLooper()).post(call);
                } else {
                    call.run();
                }
            }
        }
    }

    private static List<Method> methodsOf(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1) {
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
