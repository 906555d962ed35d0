package com.valdevia.router.interfaces.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service implementation with the interfaces it is found under. Nothing reads it at run
 * time: the app's registrars register each marked class with the same values
 * (ServiceRegistry.register).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {
    Class<?>[] interfaces();

    boolean singleton() default false;

    int priority() default 0;
}
