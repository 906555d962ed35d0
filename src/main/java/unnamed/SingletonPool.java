/*
 * Keeps one instance per Class in a concurrent map. getOrCreate finds existing instances without
 * locking and creates missing ones through an InstanceFactory under a lock on the map. getInstance
 * adds null-class handling and a default factory.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SingletonPool {

    public static final Map<Class, Object> instances = new ConcurrentHashMap<>();

    @NonNull
    public static Object getOrCreate(@NonNull Class cls, @NonNull InstanceFactory factory) throws Exception {
        // Fast path: a hit is returned without taking the lock.
        Object instance = instances.get(cls);
        if (instance != null) {
            return instance;
        }
        synchronized (instances) {
            // The second lookup under the lock means two threads that both missed above cause only
            // one factory call.
            instance = instances.get(cls);
            if (instance == null) {
                LogUtils.debug("[SingletonPool] >>> create instance: %s", cls);
                instance = factory.create(cls);
                // A null from the factory is returned but not stored, so the next call asks the
                // factory again.
                if (instance != null) {
                    instances.put(cls, instance);
                }
            }
            return instance;
        }
    }

    public static <I, T extends I> T getInstance(Class<I> cls, InstanceFactory factory) throws Exception {
        if (cls == null) {
            return null;
        }

        if (factory == null) {
            factory = InstanceFactories.getDefault();
        }


        Object instance = getOrCreate(cls, factory);

        LogUtils.debug("[SingletonPool]   get instance of class = %s, result = %s", cls, instance);

        // Unchecked cast: a mismatched T is not caught here and shows up as a ClassCastException
        // where the caller uses the result.
        return (T) instance;
    }
}
