/*
 * Wraps Java reflection so that a class can be found by name and instantiated without a
 * compile-time dependency, returning null instead of throwing when the class or constructor is
 * missing.
 */
package com.prilatec.sdk;

import java.lang.reflect.Constructor;

public class Reflection<T> {

    public static Constructor<?> getConstructor(String className, Class<?>... types) {

        try {
            final Class<?> classObject = Class.forName(className);
            return classObject.getConstructor(types);

        } catch (final Exception e) {
            LogUtil.write_Log("Reflection", "[" + className + "] package Exception : " + e.getMessage());
        } catch (NoClassDefFoundError error) {
            LogUtil.write_Log("Reflection", "[" + className + "] package  NoClassDefFoundError");
        }

        return null;
    }

    public T createInstance(Constructor<?> constructor, Object... args) {
        try {
            // Unchecked cast: a wrong T fails only where the caller uses the result.
            return (T) constructor.newInstance(args);
        } catch (Exception e) {
            LogUtil.write_Log("Reflection", "[" + constructor.getClass().getName() + "] instance Exception : " + e.getMessage());
        }  catch (NoClassDefFoundError error) {
            LogUtil.write_Log("Reflection", "[" + constructor.getClass().getName() + "] package  NoClassDefFoundError");
        }

        return null;
    }
}
