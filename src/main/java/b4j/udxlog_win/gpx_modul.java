// The program's own static module gpx_modul: referenced only as a field type by the other modules.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Has no subs of its own. The static BA is built and its subs registered at class load.
 */
public class gpx_modul {
    public static gpx_modul mostCurrent = new gpx_modul();
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.gpx_modul", null);

    static {
        ba.loadHtSubs(gpx_modul.class);
    }

    public static Class<?> getObject() {
        return gpx_modul.class;
    }

    public static String _process_globals() throws Exception {
        return "";
    }
}
