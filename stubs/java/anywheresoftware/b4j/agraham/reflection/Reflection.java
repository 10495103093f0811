// Stand-in for the B4J Reflection library: calls methods on Target or static methods by class name.
package anywheresoftware.b4j.agraham.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflection {
    public Object Target;

    /** Calls the public method without arguments on Target. */
    public Object RunMethod(String method) throws Exception {
        return call(Target.getClass().getMethod(method), Target, new Object[0]);
    }

    /** types: class names such as "java.lang.String" or primitive names such as "int"; null for none. */
    public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
        Class<?>[] t = new Class<?>[types == null ? 0 : types.length];
        for (int i = 0; i < t.length; i++)
            t[i] = type(types[i]);
        return call(Class.forName(className).getMethod(method, t), null, args == null ? new Object[0] : args);
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "double": return double.class;
            case "float": return float.class;
            case "boolean": return boolean.class;
            case "short": return short.class;
            case "byte": return byte.class;
            case "char": return char.class;
            default: return Class.forName(name);
        }
    }

    private static Object call(Method m, Object target, Object[] args) throws Exception {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            throw c instanceof Exception ? (Exception) c : new RuntimeException(c);
        }
    }
}
