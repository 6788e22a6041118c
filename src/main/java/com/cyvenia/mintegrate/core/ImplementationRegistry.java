package com.cyvenia.mintegrate.core;

import java.util.HashMap;
import java.util.Map;

/** Maps each service interface of the core to the class that implements it. */
public class ImplementationRegistry {
    private static final Map<Class<?>, Class<?>> IMPLEMENTATIONS = new HashMap<>();

    public static synchronized <T> void register(Class<T> service, Class<? extends T> implementation) {
        IMPLEMENTATIONS.put(service, implementation);
    }

    /** A new instance of the class registered for the service. */
    public static synchronized <T> T get(Class<T> service) {
        Class<?> implementation = IMPLEMENTATIONS.get(service);
        if (implementation == null) {
            throw new IllegalStateException("No implementation registered for " + service.getSimpleName());
        }
        try {
            return service.cast(implementation.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
