/*
 * Part of the stand-ins (stubs/, not part of the SDK): a game engine's own side of the bridges.
 * Unity's C# and the C++ of Cocos2d-x and Unreal reach the bridges' entry points by name, private
 * ones too (JNI, or Unity's AndroidJavaObject); call does that by reflection. A C++ engine's own
 * native library holds the bridges' native callbacks: load loads the one that the build makes from
 * stubs/jni. Both Unity's UnitySendMessage stand-in and that library print what they are sent;
 * listen keeps each printed line in messages, as the engine receives it.
 */
package standin;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Engine {
    public static final List<String> messages = new CopyOnWriteArrayList<>();
    private static boolean listening;

    private Engine() {
    }

    public static void load() {
        System.load(new File("target/jni/libengine.so").getAbsolutePath());
    }

    /** Starts a new list of messages. */
    public static void listen() {
        messages.clear();
        if (listening) {
            return;
        }
        listening = true;
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                messages.add(line);
                super.println(line);
            }
        });
    }

    /** Calls the method of that name and argument count: static when target is a Class. */
    public static Object call(Object target, String name, Object... args) {
        boolean isStatic = target instanceof Class;
        for (Class<?> c = isStatic ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    try {
                        return method.invoke(isStatic ? null : target, args);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }
}
