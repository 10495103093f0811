// The program's own static module merge_service: referenced only as a field type by the other modules.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class merge_service {
    public static merge_service mostCurrent = new merge_service();
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.merge_service", null);

    static {
        ba.loadHtSubs(merge_service.class);
    }

    public static Class<?> getObject() {
        return merge_service.class;
    }

    /**
     * This module has no globals of its own; main._appstart calls this method along with every
     * other module.
     */
    public static String _process_globals() throws Exception {
        return "";
    }
}
