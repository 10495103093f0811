// Stand-in for the B4X Common keywords: constants, maths, text, conversions, logging, sub calls and
// resumable subs (delegated to BA).
package anywheresoftware.b4a.keywords;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true, False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n", TAB = "\t", QUOTE = "\"";
    public static final double cPI = Math.PI, cE = Math.E;
    public static final File File = new File();
    public static final Regex Regex = new Regex();
    public static final DateTime DateTime = new DateTime();

    // ---- maths (Sin, Cos, ... in radians; *D in degrees) ----
    public static double Sin(double r) { return Math.sin(r); }
    public static double Cos(double r) { return Math.cos(r); }
    public static double Tan(double r) { return Math.tan(r); }
    public static double ASin(double v) { return Math.asin(v); }
    public static double ACos(double v) { return Math.acos(v); }
    public static double ATan(double v) { return Math.atan(v); }
    public static double ATan2(double y, double x) { return Math.atan2(y, x); }
    public static double SinD(double d) { return Math.sin(Math.toRadians(d)); }
    public static double CosD(double d) { return Math.cos(Math.toRadians(d)); }
    public static double TanD(double d) { return Math.tan(Math.toRadians(d)); }
    public static double ASinD(double v) { return Math.toDegrees(Math.asin(v)); }
    public static double ACosD(double v) { return Math.toDegrees(Math.acos(v)); }
    public static double ATanD(double v) { return Math.toDegrees(Math.atan(v)); }
    public static double ATan2D(double y, double x) { return Math.toDegrees(Math.atan2(y, x)); }
    public static double Floor(double v) { return Math.floor(v); }
    public static double Ceil(double v) { return Math.ceil(v); }
    public static long Round(double v) { return Math.round(v); }
    public static double Abs(double v) { return Math.abs(v); }
    public static double Min(double a, double b) { return Math.min(a, b); }
    public static double Max(double a, double b) { return Math.max(a, b); }
    public static double Sqrt(double v) { return Math.sqrt(v); }
    public static double Power(double base, double exponent) { return Math.pow(base, exponent); }
    public static double Logarithm(double number, double base) { return Math.log(number) / Math.log(base); }

    /** Rounds half up to the given number of fraction digits. */
    public static double Round2(double number, int digits) {
        if (Double.isNaN(number) || Double.isInfinite(number))
            return number;
        return BigDecimal.valueOf(number).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean Not(boolean value) { return !value; }

    // ---- text ----

    /** Boxed, so that BA.ObjectToString(Chr(n)) gives the character and not its code. */
    public static Character Chr(int code) { return (char) code; }

    public static int Asc(char c) { return c; }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text.trim());
            return !text.trim().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /** Groups thousands with ','. */
    public static String NumberFormat(double number, int minInt, int maxFrac) {
        return NumberFormat2(number, minInt, maxFrac, 0, true);
    }

    public static String NumberFormat2(double number, int minInt, int maxFrac, int minFrac, boolean grouping) {
        DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        f.setMinimumIntegerDigits(minInt);
        f.setMaximumFractionDigits(maxFrac);
        f.setMinimumFractionDigits(minFrac);
        f.setGroupingUsed(grouping);
        f.setGroupingSize(3);
        return f.format(number);
    }

    /** B4X smart strings: "" as text, "1.2" (NumberFormat), date, time, datetime, xml. */
    public static String SmartStringFormatter(String format, Object value) {
        String f = format.toLowerCase(Locale.ROOT);
        if (f.isEmpty())
            return BA.ObjectToString(value);
        switch (f) {
            case "date": return anywheresoftware.b4a.keywords.DateTime.Date((long) BA.ObjectToNumber(value));
            case "time": return anywheresoftware.b4a.keywords.DateTime.Time((long) BA.ObjectToNumber(value));
            case "datetime": {
                long t = (long) BA.ObjectToNumber(value);
                return anywheresoftware.b4a.keywords.DateTime.Date(t) + " "
                        + anywheresoftware.b4a.keywords.DateTime.Time(t);
            }
            case "xml": return BA.ObjectToString(value).replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
            default:
                if (f.matches("\\d+(\\.\\d+)?")) {
                    int dot = f.indexOf('.');
                    return NumberFormat(BA.ObjectToNumber(value), Integer.parseInt(dot < 0 ? f : f.substring(0, dot)),
                            dot < 0 ? Integer.MAX_VALUE : Integer.parseInt(f.substring(dot + 1)));
                }
                throw new IllegalArgumentException("Unknown smart string format: " + format);
        }
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    public static String GetType(Object o) {
        return o == null ? "java.lang.Object" : o.getClass().getName();
    }

    public static int DipToCurrent(int length) { return length; }

    /**
     * The id and color are ignored in this stub; LogColor in B4J shows the text in that color in
     * the IDE log.
     */
    public static void LogImpl(String id, String text, int color) {
        System.out.println(text);
    }

    // ---- collections ----

    /** A resizable list holding the array's items. */
    public static List ArrayToList(Object[] array) {
        List l = new List();
        // Resizable in this stub; the B4X runtime gives a fixed-size list, on which Add or Remove
        // throw.
        l.setObject(new ArrayList<>(Arrays.asList(array)));
        return l;
    }

    public static Map createMap(Object[] keyValuePairs) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2)
            m.Put(keyValuePairs[i], keyValuePairs[i + 1]);
        return m;
    }

    // ---- errors ----

    /** LastException: the last exception caught in a Try block of this BA. */
    public static ExceptionWrapper LastException(BA ba) {
        ExceptionWrapper w = new ExceptionWrapper();
        Exception e = ba == null ? null : ba.getLastException();
        while (e != null && e.getClass() == RuntimeException.class && e.getCause() instanceof Exception)
            e = (Exception) e.getCause();
        w.setObject(e);
        return w;
    }

    public static class ExceptionWrapper extends AbsObjectWrapper<Exception> {
        public String getMessage() {
            Exception e = getObject();
            return e == null ? "" : e.getMessage() != null ? e.getMessage() : e.toString();
        }

        @Override
        public String toString() {
            return getMessage();
        }
    }

    // ---- sub calls ----

    public static Object CallSubNew(BA ba, Object target, String sub) {
        return BA.callSub(ba, target, sub);
    }

    public static Object CallSubNew2(BA ba, Object target, String sub, Object arg1) {
        return BA.callSub(ba, target, sub, arg1);
    }

    public static Object CallSubNew3(BA ba, Object target, String sub, Object arg1, Object arg2) {
        return BA.callSub(ba, target, sub, arg1, arg2);
    }

    public static void CallSubDelayed(BA ba, Object target, String sub) {
        BA.callSubDelayed(ba, target, sub);
    }

    public static void CallSubDelayed2(BA ba, Object target, String sub, Object arg1) {
        BA.callSubDelayed(ba, target, sub, arg1);
    }

    public static void CallSubDelayed3(BA ba, Object target, String sub, Object arg1, Object arg2) {
        BA.callSubDelayed(ba, target, sub, arg1, arg2);
    }

    public static boolean SubExists(BA ba, Object target, String sub) {
        BA t = target == null ? null : BA.targetBA(target);
        return t != null && t.subExists(sub);
    }

    public static boolean IsPaused(BA ba, Object target) { return false; }

    // ---- resumable subs ----

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        BA.waitFor(event, ba, rs, senderFilter);
    }

    public static void Sleep(BA ba, BA.ResumableSub rs, int milliseconds) {
        BA.sleep(ba, rs, milliseconds);
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
        BA.returnFromResumableSub(rs, value);
    }

    /** What a resumable sub returns: the sender of its complete event. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
        public boolean getCompleted() {
            return getObject().completed;
        }
    }
}
