// Stand-in for the B4J runtime's BA: the sub table of a module or class instance, event and sub
// delivery, WaitFor / Sleep / resumable subs, and the value conversions the generated code calls.
// Everything runs on the JavaFX application thread (the B4X main thread).
package anywheresoftware.b4a;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javafx.application.Platform;

public class BA {
    public HashMap<String, Method> htSubs = new HashMap<>();
    public final String className;
    /** The class instance whose subs this BA calls; null for a static module. */
    public final Object eventsTarget;
    private Class<?> moduleClass;
    private Exception lastException;

    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();

    /** A resumable sub: the generated state machine. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public boolean completed;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    /** A class that answers some subs itself before the sub table is asked. */
    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    /** What a B4X For Each loop walks over. */
    public interface IterableList {
        Object Get(int index);

        int getSize();
    }

    private static final class Waiting {
        final String event;
        final BA ba;
        final ResumableSub rs;
        final Object sender;

        Waiting(String event, BA ba, ResumableSub rs, Object sender) {
            this.event = event;
            this.ba = ba;
            this.rs = rs;
            this.sender = sender;
        }
    }

    private static final ArrayList<Waiting> waiting = new ArrayList<>();

    public BA(String packageName, String className, Object eventsTarget) {
        this.className = className;
        this.eventsTarget = eventsTarget;
    }

    public void loadHtSubs(Class<?> c) {
        moduleClass = c;
        for (Method m : c.getMethods()) {
            if (m.getName().startsWith("_") && m.getDeclaringClass() == c)
                htSubs.put(m.getName().substring(1).toLowerCase(Locale.ROOT), m);
        }
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub.toLowerCase(Locale.ROOT));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Resumes a sub parked on this event, else calls the event sub. A missing sub is logged. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        // allowDuringPause and throwErrorIfMissingSub are ignored in this stub, so a missing sub
        // is only logged and null returned, unlike the B4A runtime, which throws when
        // throwErrorIfMissingSub is true.
        String name = event.toLowerCase(Locale.ROOT);
        if (resumeWaiting(name, sender, params))
            return null;
        try {
            return callSubNow(name, sender, params);
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** Posts the event to the message loop. */
    public void raiseEventFromUI(Object sender, String event, Object... params) {
        Platform.runLater(() -> raiseEvent2(sender, false, event, false, params));
    }

    private boolean resumeWaiting(String name, Object sender, Object[] params) {
        Object s = unwrap(sender);
        for (Iterator<Waiting> it = waiting.iterator(); it.hasNext();) {
            Waiting w = it.next();
            if (w.event.equals(name) && w.ba == this && (w.sender == null || unwrap(w.sender) == s)) {
                it.remove();
                resumeNow(w.ba, w.rs, params);
                return true;
            }
        }
        return false;
    }

    private Object callSubNow(String name, Object sender, Object[] params) throws Exception {
        Object previous = senderHolder.get();
        senderHolder.set(sender);
        try {
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(name.toUpperCase(Locale.ROOT), sender, params);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            Method m = htSubs.get(name);
            if (m == null) {
                Log("sub not found: " + className + "." + name);
                return null;
            }
            try {
                return m.invoke(eventsTarget, convertArgs(m, params));
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
            }
        } finally {
            senderHolder.set(previous);
        }
    }

    private static Object[] convertArgs(Method m, Object[] params) {
        Class<?>[] types = m.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object v = params != null && i < params.length ? params[i] : null;
            Class<?> t = types[i];
            if (v instanceof Number && t.isPrimitive() && t != boolean.class) {
                Number n = (Number) v;
                v = t == int.class ? (Object) n.intValue() : t == double.class ? (Object) n.doubleValue()
                        : t == long.class ? (Object) n.longValue() : t == float.class ? (Object) n.floatValue()
                        : t == short.class ? (Object) n.shortValue() : (Object) n.byteValue();
            } else if (v == null && t.isPrimitive()) {
                v = t == boolean.class ? (Object) false : primitiveZero(t);
            } else if (v != null && ObjectWrapper.class.isAssignableFrom(t) && !t.isInstance(v)) {
                v = wrapInto(t, v);
            } else if (v instanceof ObjectWrapper && !t.isInstance(v)) {
                v = ((ObjectWrapper<?>) v).getObject();
            } else if (t == String.class && v != null && !(v instanceof String)) {
                v = ObjectToString(v);
            }
            args[i] = v;
        }
        return args;
    }

    private static Object primitiveZero(Class<?> t) {
        return t == int.class ? (Object) 0 : t == double.class ? (Object) 0d : t == long.class ? (Object) 0L
                : t == float.class ? (Object) 0f : t == short.class ? (Object) (short) 0 : (Object) (byte) 0;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object wrapInto(Class<?> t, Object v) {
        try {
            ObjectWrapper w = (ObjectWrapper) t.getDeclaredConstructor().newInstance();
            return AbsObjectWrapper.ConvertToWrapper(w, v);
        } catch (Exception e) {
            return v;
        }
    }

    static Object unwrap(Object o) {
        return o instanceof ObjectWrapper && !(o instanceof B4AClass) ? ((ObjectWrapper<?>) o).getObject() : o;
    }

    // ---- delivery to a target: a module (its Class or its ba), a class instance or a BA ----

    /** The BA that receives calls for this target. */
    public static BA targetBA(Object target) {
        if (target instanceof BA)
            return (BA) target;
        if (target instanceof B4AClass)
            return ((B4AClass) target).getBA();
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            Field f = c.getField("ba");
            return (BA) f.get(target instanceof Class ? null : target);
        } catch (Exception e) {
            throw new RuntimeException("not a module or class: " + target, e);
        }
    }

    /** CallSub: a synchronous call of the sub (a parked WaitFor on it is resumed instead). */
    public static Object callSub(BA callerBA, Object target, String sub, Object... args) {
        if (target == null)
            return "";
        BA t = targetBA(target);
        if (t == null)
            return "";
        return t.raiseEvent2(callerBA == null ? null : callerBA.senderOf(), false, sub, false, args);
    }

    private Object senderOf() {
        return eventsTarget != null ? eventsTarget : moduleClass;
    }

    /** CallSubDelayed: the call is posted to the message loop. */
    public static void callSubDelayed(BA callerBA, Object target, String sub, Object... args) {
        Object sender = callerBA == null ? null : callerBA.senderOf();
        Platform.runLater(() -> {
            BA t = targetBA(target);
            if (t != null)
                t.raiseEvent2(sender, false, sub, false, args);
        });
    }

    // ---- resumable subs ----

    public static void waitFor(String event, BA ba, ResumableSub rs, Object sender) {
        waiting.add(new Waiting(event.toLowerCase(Locale.ROOT), ba, rs, sender));
    }

    /** Resumes the sub after the given time, on the FX thread. */
    public static void sleep(BA ba, ResumableSub rs, int milliseconds) {
        if (milliseconds <= 0) {
            Platform.runLater(() -> resumeNow(ba, rs, null));
            return;
        }
        javafx.animation.PauseTransition p = new javafx.animation.PauseTransition(
                javafx.util.Duration.millis(milliseconds));
        p.setOnFinished(e -> resumeNow(ba, rs, null));
        Platform.runLater(p::play);
    }

    /** Raises complete(value) with the sub's wrapper as sender, posted to the message loop. */
    public static void returnFromResumableSub(ResumableSub rs, Object value) {
        rs.completed = true;
        Platform.runLater(() -> {
            for (Iterator<Waiting> it = waiting.iterator(); it.hasNext();) {
                Waiting w = it.next();
                if (w.event.equals("complete") && w.sender != null && unwrap(w.sender) == rs) {
                    it.remove();
                    resumeNow(w.ba, w.rs, new Object[] {value});
                    return;
                }
            }
        });
    }

    /** Runs one step of a resumable sub; an uncaught exception is logged. */
    public static void resumeNow(BA ba, ResumableSub rs, Object[] result) {
        try {
            rs.resume(ba, result);
        } catch (Exception e) {
            if (ba != null)
                ba.setLastException(e);
            Log("Error in resumable sub " + rs.getClass().getName() + ": " + e);
            e.printStackTrace();
        }
    }

    // ---- errors ----

    public void setLastException(Exception e) {
        lastException = e;
    }

    public Exception getLastException() {
        return lastException;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1 == s2 || (s1 != null && s1.equalsIgnoreCase(s2));
    }

    public static void Log(String message) {
        System.out.println(message);
    }

    // ---- conversions ----

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return Long.toString((long) value);
        return Double.toString(value);
    }

    public static String NumberToString(float value) {
        return NumberToString((double) value);
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String NumberToString(Number value) {
        return NumberToString(value.doubleValue());
    }

    public static String ObjectToString(Object o) {
        if (o == null)
            return "null";
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        if (o instanceof char[])
            return new String((char[]) o);
        return String.valueOf(o);
    }

    public static String ObjectToString(double d) {
        return NumberToString(d);
    }

    public static String ObjectToString(int i) {
        return Integer.toString(i);
    }

    public static String ObjectToString(long l) {
        return Long.toString(l);
    }

    public static String ObjectToString(boolean b) {
        return Boolean.toString(b);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        if (o instanceof Boolean)
            throw new NumberFormatException("Boolean is not a number: " + o);
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return Boolean.parseBoolean(String.valueOf(o).trim());
    }

    public static char ObjectToChar(Object o) {
        if (o instanceof Character)
            return (Character) o;
        return String.valueOf(o).charAt(0);
    }

    /** Select Case: the index of the first value equal to the test value, or -1. */
    public static int switchObjectToInt(Object test, Object... values) {
        Object t = unwrap(test);
        for (int i = 0; i < values.length; i++) {
            Object v = unwrap(values[i]);
            if (t instanceof Number && v instanceof Number) {
                if (((Number) t).doubleValue() == ((Number) v).doubleValue())
                    return i;
            } else if (t == null ? v == null : t.equals(v)) {
                return i;
            }
        }
        return -1;
    }
}
