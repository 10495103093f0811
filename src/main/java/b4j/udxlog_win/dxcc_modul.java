// The program's own static module dxcc_modul: referenced only as a field type by the other modules.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

/**
 * Holds no subs of its own. Its BA is created and registered once, when the class loads.
 */
public class dxcc_modul {
    public static dxcc_modul mostCurrent = new dxcc_modul();
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.dxcc_modul", null);

    static {
        ba.loadHtSubs(dxcc_modul.class);
    }

    public static Class<?> getObject() {
        return dxcc_modul.class;
    }

    public static String _process_globals() throws Exception {
        return "";
    }
}
