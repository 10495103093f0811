// Stand-in for the B4J CSSUtils library (static module b4j.example.cssutils): the program only declares it.
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class cssutils {
    public static BA ba = new FxBA("b4j.example", "b4j.example.cssutils", null);

    static {
        ba.loadHtSubs(cssutils.class);
    }

    public static Class<?> getObject() {
        return cssutils.class;
    }

    public static String _process_globals() {
        return "";
    }
}
