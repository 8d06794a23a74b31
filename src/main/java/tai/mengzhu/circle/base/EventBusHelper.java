package tai.mengzhu.circle.base;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/** EventBus refuses a class without @Subscribe methods: the bases register only those that have one. */
final class EventBusHelper {
    static boolean hasSubscriber(Object subscriber) {
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) return true;
            }
        }
        return false;
    }
}
