// Stand-in for the B4X Regex keyword: regular expressions on java.util.regex.
package anywheresoftware.b4a.keywords;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Regex {
    /** Pattern flags, as the options of the *2 forms. */
    public static final int CASE_INSENSITIVE = Pattern.CASE_INSENSITIVE, MULTILINE = Pattern.MULTILINE;

    public static boolean IsMatch(String pattern, String text) {
        return Pattern.matches(pattern, text);
    }

    public static boolean IsMatch2(String pattern, int options, String text) {
        return Pattern.compile(pattern, options).matcher(text).matches();
    }

    public static MatcherWrapper Matcher(String pattern, String text) {
        return Matcher2(pattern, 0, text);
    }

    public static MatcherWrapper Matcher2(String pattern, int options, String text) {
        MatcherWrapper m = new MatcherWrapper();
        m.setObject(Pattern.compile(pattern, options).matcher(text));
        return m;
    }

    /** Trailing empty strings are dropped, as Java's split does. */
    public static String[] Split(String pattern, String text) {
        return Pattern.compile(pattern).split(text);
    }

    public static String[] Split2(String pattern, int options, String text) {
        return Pattern.compile(pattern, options).split(text);
    }

    public static String Replace(String pattern, String text, String template) {
        return Pattern.compile(pattern).matcher(text).replaceAll(template);
    }

    public static String Replace2(String pattern, int options, String text, String template) {
        return Pattern.compile(pattern, options).matcher(text).replaceAll(template);
    }

    public static class MatcherWrapper extends AbsObjectWrapper<Matcher> {
        public boolean Find() {
            return getObject().find();
        }

        public String getMatch() {
            return getObject().group();
        }

        /** The group's text, or null when the group did not take part. */
        public String Group(int index) {
            return getObject().group(index);
        }

        public int getGroupCount() {
            return getObject().groupCount();
        }

        public int GetStart(int index) {
            return getObject().start(index);
        }

        public int GetEnd(int index) {
            return getObject().end(index);
        }
    }
}
