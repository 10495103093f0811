// Stand-in for the B4X B4XPages module: the page calls of the program, answered by the b4xpagesmanager
// (page ids are compared ignoring case and stored lower-case).
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

public class b4xpages {
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xpages", null);
    /** Set by b4xpagesmanager._initialize. */
    static b4xpagesmanager manager;

    static {
        ba.loadHtSubs(b4xpages.class);
    }

    public static Class<?> getObject() {
        return b4xpages.class;
    }

    public static String _process_globals() {
        return "";
    }

    private static b4xpagesmanager mgr() {
        if (manager == null)
            throw new IllegalStateException("B4XPages: b4xpagesmanager not initialized");
        return manager;
    }

    public static b4xpagesmanager _getmanager() {
        return manager;
    }

    public static b4xmainpage _mainpage() {
        return (b4xmainpage) mgr().page("MainPage");
    }

    public static Object _getpage(String id) {
        return mgr().page(id);
    }

    public static String _addpage(String id, Object page) {
        mgr().add(id, page, false);
        return "";
    }

    /** Adds the page and raises its B4XPage_Created at once. */
    public static String _addpageandcreate(String id, Object page) {
        mgr().add(id, page, true);
        return "";
    }

    public static String _showpage(String id) {
        mgr().show(id);
        return "";
    }

    public static String _closepage(Object page) {
        mgr().close(page);
        return "";
    }

    public static Form _getnativeparent(Object page) {
        return mgr().form(page);
    }

    public static String _settitle(Object page, String title) {
        mgr().form(page).setTitle(title);
        return "";
    }

    public static String _getpageid(Object page) {
        return mgr().id(page);
    }
}
