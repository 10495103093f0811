// Stand-in for the B4X B4XPages library's B4XPagesManager class: keeps the pages by lower-case id, gives
// each page its own Form (the main page uses the main form), and raises the page events B4XPage_Created,
// _Appear, _Disappear, _Resize, _CloseRequest, _Foreground and _Background on the page.
package b4j.udxlog_win;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class b4xpagesmanager extends B4AClass.ImplB4AClass {
    /** The ids of the shown pages, the last shown at the end. */
    public b4xset _mstackofpageids;
    public Form _mainform;
    private final LinkedHashMap<String, Page> pages = new LinkedHashMap<>();

    private static final class Page {
        final String id;
        final Object page;
        Form form;
        boolean created, resizePending;

        Page(String id, Object page) {
            this.id = id;
            this.page = page;
        }
    }

    /** Registers the main form and adds and creates the main page ("MainPage"); _showpage shows it. */
    public String _initialize(BA _ba, Form mainForm) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xpagesmanager", this);
        ba.loadHtSubs(getClass());
        _mainform = mainForm;
        _mstackofpageids = new b4xset();
        _mstackofpageids._initialize(ba);
        b4xpages.manager = this;
        b4xmainpage mp = new b4xmainpage();
        mp._initialize(ba);
        add("MainPage", mp, true);
        return "";
    }

    private static Object raise(Page p, String sub, Object... args) {
        BA t = BA.targetBA(p.page);
        return t.subExists(sub) ? t.raiseEvent(p.page, sub, args) : null;
    }

    private Page find(String id) {
        Page p = pages.get(id.toLowerCase(Locale.ROOT));
        if (p == null)
            throw new RuntimeException("B4XPages: no page with id " + id);
        return p;
    }

    Page of(Object page) {
        for (Page p : pages.values())
            if (p.page == page)
                return p;
        throw new RuntimeException("B4XPages: page not added: " + page);
    }

    Object page(String id) {
        return find(id).page;
    }

    String id(Object page) {
        return of(page).id;
    }

    void add(String id, Object page, boolean create) {
        String k = id.toLowerCase(Locale.ROOT);
        if (pages.containsKey(k)) {
            Common.LogImpl("b4xpages", "page already added: " + id, 0);
            return;
        }
        Page p = new Page(k, page);
        pages.put(k, p);
        if (create)
            create(p);
    }

    /** The page's Form, made (with its event handlers) the first time it is needed. */
    Form form(Page p) {
        if (p.form != null)
            return p.form;
        if (p.id.equals("mainpage")) {
            p.form = _mainform;
        } else {
            p.form = new Form();
            p.form.Initialize(null, "", 800, 600);
            p.form.setTitle(p.id);
        }
        Stage stage = p.form.stage;
        stage.addEventHandler(WindowEvent.WINDOW_CLOSE_REQUEST, e -> {
            e.consume();
            closeRequest(p);
        });
        stage.addEventHandler(WindowEvent.WINDOW_HIDDEN, e -> {
            _mstackofpageids._remove(p.id);
            raise(p, "b4xpage_disappear");
        });
        stage.focusedProperty().addListener((o, a, b) -> raise(p, b ? "b4xpage_foreground" : "b4xpage_background"));
        Scene scene = stage.getScene();
        javafx.beans.InvalidationListener l = x -> {
            if (p.resizePending || !p.created)
                return;
            p.resizePending = true;
            Platform.runLater(() -> {
                p.resizePending = false;
                raise(p, "b4xpage_resize", scene.getWidth(), scene.getHeight());
            });
        };
        scene.widthProperty().addListener(l);
        scene.heightProperty().addListener(l);
        return p.form;
    }

    Form form(Object page) {
        return form(of(page));
    }

    private void create(Page p) {
        if (p.created)
            return;
        B4XViewWrapper root = form(p).getRootPane();
        p.created = true;
        raise(p, "b4xpage_created", root);
    }

    /** Creates the page on its first show, shows its form and raises B4XPage_Appear. */
    void show(String id) {
        Page p = find(id);
        create(p);
        Stage stage = p.form.stage;
        if (stage.isShowing()) {
            stage.setIconified(false);
            stage.toFront();
        }
        else
            stage.show();
        _mstackofpageids._remove(p.id);
        _mstackofpageids._add(p.id);
        raise(p, "b4xpage_appear");
    }

    /** Asks B4XPage_CloseRequest (a resumable; closes when it returns true), else closes at once. */
    private void closeRequest(Page p) {
        Object r = raise(p, "b4xpage_closerequest");
        if (r == null) {
            close(p);
            return;
        }
        BA.waitFor("complete", BA.targetBA(p.page), new BA.ResumableSub() {
            @Override
            public void resume(BA ba, Object[] result) {
                if (result != null && result.length > 0 && BA.ObjectToBoolean(result[0]))
                    close(p);
            }
        }, r);
    }

    /** Hides the page's form (B4XPage_Disappear); closing the main page closes every page. */
    private void close(Page p) {
        if (p.form == null)
            return;
        if (p.id.equals("mainpage"))
            for (Page o : new ArrayList<>(pages.values()))
                if (o != p && o.form != null)
                    o.form.stage.hide();
        p.form.stage.hide();
    }

    void close(Object page) {
        close(of(page));
    }
}
