/*
 * Resolves the class bound to a type argument somewhere in a class's superclass chain;
 * ResponseHandler uses it to instantiate the type named by its subclass.
 */
package com.dorbebex.common.parser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericParser {

    /**
     * The class of the first type argument given to the nearest generic superclass
     * (new Handler&lt;Foo&gt;(){} gives Foo; Foo&lt;Bar&gt; gives Foo); Object when there is none.
     */
    public static Class<?> getClassGeneric(Class<?> clazz) {
        // Walks upward, so an intermediate class without generics still finds the type. For
        // example, an anonymous subclass of a class extending ResponseHandler<Foo> still gives
        // Foo.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                // Type variables and wildcards are not classes, so the loop moves on to the next
                // superclass.
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return Object.class;
    }
}
