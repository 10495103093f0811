// Stand-in for the B4X Localizator class: texts by key from a UTF-8 properties file (strings.properties).
package b4j.udxlog_win;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;

public class localizator extends B4AClass.ImplB4AClass {
    private final HashMap<String, String> strings = new HashMap<>();

    /** Reads the key = text pairs of the file (keys compared ignoring case). */
    public String _initialize(BA _ba, String dir, String file) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.localizator", this);
        ba.loadHtSubs(getClass());
        Properties p = new Properties();
        p.load(new StringReader(File.ReadString(dir, file)));
        strings.clear();
        for (String k : p.stringPropertyNames())
            strings.put(k.toLowerCase(Locale.ROOT), p.getProperty(k));
        Common.LogImpl("localizator", "strings: " + strings.size(), 0);
        return "";
    }

    /** The text of the key, or the key itself when it is missing. */
    public String _localize(String key) {
        String s = strings.get(key.toLowerCase(Locale.ROOT));
        return s == null ? key : s;
    }

    /** The text with {1}, {2}, ... replaced by the parameters. */
    public String _localizeparams(String key, List params) {
        String s = _localize(key);
        for (int i = params.getSize(); i >= 1; i--)
            s = s.replace("{" + i + "}", BA.ObjectToString(params.Get(i - 1)));
        return s;
    }

    /**
     * Always "de" in this stub, whereas the B4X Localizator picks the language from the system
     * locale.
     */
    public String _getlanguage() {
        return "de";
    }
}
