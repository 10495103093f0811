// Stand-in for the B4J JavaObject library: calls methods and reads fields by reflection and builds
// interface proxies that post <EventName>_Event(MethodName, Args) to a BA.
package anywheresoftware.b4j.object;

import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.LinkedHashSet;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;

/**
 * Unwraps ObjectWrapper arguments, then searches the target's class, superclasses and interfaces
 * for the first public method with that name whose parameters fit. Number arguments are converted
 * to the parameter type, so a Double passed to an int parameter is cut by intValue. A Class target
 * tries its static methods first. GetField climbs superclasses only and forces access when needed.
 * Event proxies answer equals and hashCode themselves, return a fixed string for other Object
 * methods, and forward every other call to raiseEventFromUI.
 */
public class JavaObject extends AbsObjectWrapper<Object> {
    /**
     * Marks that no method matched, kept apart from a method that returns null.
     */
    private static final Object NONE = new Object();

    /** Calls the public method with that name and fitting arguments; on a Class its static methods first. */
    public Object RunMethod(String name, Object[] args) throws Exception {
        Object target = getObject();
        Object[] a = unwrapAll(args);
        Object r = target instanceof Class ? invoke(hierarchy((Class<?>) target), null, name, a) : NONE;
        if (r == NONE)
            r = invoke(hierarchy(target.getClass()), target, name, a);
        if (r == NONE)
            throw new NoSuchMethodException(name + " with " + a.length + " arguments in " + target);
        return r;
    }

    /** target null: static methods only. */
    private static Object invoke(java.util.List<Class<?>> types, Object target, String name, Object[] a)
            throws Exception {
        for (Class<?> t : types)
            for (Method m : t.getDeclaredMethods()) {
                boolean isStatic = Modifier.isStatic(m.getModifiers());
                if (!m.getName().equals(name) || !Modifier.isPublic(m.getModifiers()) || (target == null && !isStatic)
                        || !matches(m, a))
                    continue;
                try {
                    if (!Modifier.isPublic(t.getModifiers()))
                        m.setAccessible(true);
                    return m.invoke(isStatic ? null : target, convert(m, a));
                } catch (IllegalAccessException | RuntimeException e) {
                    // not reachable through this type: try a public supertype
                } catch (InvocationTargetException e) {
                    Throwable c = e.getCause();
                    throw c instanceof Exception ? (Exception) c : new RuntimeException(c);
                }
            }
        return NONE;
    }

    public Object GetField(String name) throws Exception {
        Object target = getObject();
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> t = c; t != null; t = t.getSuperclass()) {
            try {
                Field f = t.getDeclaredField(name);
                if (!Modifier.isPublic(f.getModifiers()) || !Modifier.isPublic(t.getModifiers()))
                    f.setAccessible(true);
                return f.get(Modifier.isStatic(f.getModifiers()) ? null : target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + c.getName());
    }

    public JavaObject GetFieldJO(String name) throws Exception {
        return wrap(GetField(name));
    }

    /**
     * A proxy of the interface whose calls post <eventName>_event(methodName, args) to the message loop and
     * return returnValue.
     */
    public Object CreateEventFromUI(BA ba, String interfaceName, String eventName, Object returnValue)
            throws ClassNotFoundException {
        Class<?> itf = Class.forName(interfaceName);
        String event = eventName + "_event";
        return Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[] {itf}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return p == args[0];
                    case "hashCode": return System.identityHashCode(p);
                    default: return "JavaObject event " + event;
                }
            }
            ba.raiseEventFromUI(p, event, m.getName(), args == null ? new Object[0] : args);
            return returnValue;
        });
    }

    private static JavaObject wrap(Object o) {
        JavaObject j = new JavaObject();
        j.setObject(o);
        return j;
    }

    private static Object unwrap(Object o) {
        return o instanceof ObjectWrapper ? ((ObjectWrapper<?>) o).getObject() : o;
    }

    private static Object[] unwrapAll(Object[] args) {
        if (args == null)
            return new Object[0];
        Object[] a = new Object[args.length];
        for (int i = 0; i < a.length; i++)
            a[i] = unwrap(args[i]);
        return a;
    }

    /** The class, its superclasses and all their interfaces. */
    private static java.util.List<Class<?>> hierarchy(Class<?> c) {
        LinkedHashSet<Class<?>> out = new LinkedHashSet<>();
        ArrayDeque<Class<?>> todo = new ArrayDeque<>();
        todo.add(c);
        while (!todo.isEmpty()) {
            Class<?> t = todo.poll();
            if (!out.add(t))
                continue;
            if (t.getSuperclass() != null)
                todo.add(t.getSuperclass());
            todo.addAll(java.util.Arrays.asList(t.getInterfaces()));
        }
        return new java.util.ArrayList<>(out);
    }

    private static Class<?> boxed(Class<?> t) {
        if (!t.isPrimitive())
            return t;
        return t == int.class ? Integer.class : t == double.class ? Double.class : t == long.class ? Long.class
                : t == boolean.class ? Boolean.class : t == float.class ? Float.class : t == short.class
                ? Short.class : t == byte.class ? Byte.class : Character.class;
    }

    private static boolean matches(Executable e, Object[] a) {
        Class<?>[] p = e.getParameterTypes();
        if (p.length != a.length)
            return false;
        for (int i = 0; i < p.length; i++) {
            Class<?> t = boxed(p[i]);
            if (a[i] == null ? p[i].isPrimitive()
                    : !t.isInstance(a[i]) && !(a[i] instanceof Number && Number.class.isAssignableFrom(t)))
                return false;
        }
        return true;
    }

    private static Object[] convert(Executable e, Object[] a) {
        Class<?>[] p = e.getParameterTypes();
        Object[] out = a.clone();
        for (int i = 0; i < p.length; i++) {
            Class<?> t = boxed(p[i]);
            if (out[i] instanceof Number && !t.isInstance(out[i])) {
                Number n = (Number) out[i];
                out[i] = t == Integer.class ? (Object) n.intValue() : t == Long.class ? (Object) n.longValue()
                        : t == Float.class ? (Object) n.floatValue() : t == Short.class ? (Object) n.shortValue()
                        : t == Byte.class ? (Object) n.byteValue() : (Object) n.doubleValue();
            }
        }
        return out;
    }
}
