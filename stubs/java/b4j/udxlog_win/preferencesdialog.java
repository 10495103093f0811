// Stand-in for the B4X PreferencesDialog class: a form built from JSON items ({"Items": [{"key", "title",
// "type": Boolean | Text | Number | Decimal Number | Options (with "options") | Separator}]}) shown in a
// b4xdialog; OK (-1) writes the edited values into the data map, Cancel (-3) leaves it unchanged.
package b4j.udxlog_win;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.collections.JSONParser;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class preferencesdialog extends B4AClass.ImplB4AClass {
    private b4xdialog dialog;
    private Object title;
    private int width, height;
    private final ArrayList<java.util.Map<?, ?>> items = new ArrayList<>();

    public String _initialize(BA _ba, B4XViewWrapper parent, Object title, int width, int height) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.preferencesdialog", this);
        ba.loadHtSubs(getClass());
        dialog = new b4xdialog();
        dialog._initialize(ba, parent);
        this.title = title;
        this.width = width;
        this.height = height;
        return "";
    }

    public String _clear() {
        items.clear();
        return "";
    }

    public String _settitle(Object t) {
        title = t;
        return "";
    }

    public String _loadfromjson(String json) {
        JSONParser p = new JSONParser();
        p.Initialize(json);
        List l = (List) AbsObjectWrapper.ConvertToWrapper(new List(), p.NextObject().Get("Items"));
        for (int i = 0; i < l.getSize(); i++)
            items.add((java.util.Map<?, ?>) l.Get(i));
        return "";
    }

    private static String str(java.util.Map<?, ?> item, String key) {
        Object o = item.get(key);
        return o == null ? "" : BA.ObjectToString(o);
    }

    public Common.ResumableSubWrapper _showdialog(Map data, String yes, String cancel) {
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(8);
        grid.setPadding(new Insets(10));
        LinkedHashMap<String, Node> editors = new LinkedHashMap<>();
        int row = 0;
        for (java.util.Map<?, ?> item : items) {
            String key = str(item, "key"), type = str(item, "type").toLowerCase(), caption = str(item, "title");
            Object v = data.GetDefault(key, null);
            Node n;
            if (type.equals("separator")) {
                Label s = new Label(caption);
                s.setStyle("-fx-font-weight: bold;");
                grid.add(s, 0, row++, 2, 1);
                continue;
            } else if (type.equals("boolean")) {
                CheckBox c = new CheckBox();
                c.setSelected(v != null && BA.ObjectToBoolean(v));
                n = c;
            } else if (type.contains("options")) {
                ComboBox<String> c = new ComboBox<>();
                Object opts = item.get("options");
                if (opts instanceof java.util.List)
                    for (Object o : (java.util.List<?>) opts)
                        c.getItems().add(BA.ObjectToString(o));
                c.getSelectionModel().select(v == null ? null : BA.ObjectToString(v));
                n = c;
            } else {
                n = new TextField(v == null ? "" : v instanceof Number ? BA.NumberToString((Number) v)
                        : BA.ObjectToString(v));
            }
            editors.put(key + "\u0000" + type, n);
            grid.add(new Label(caption), 0, row);
            grid.add(n, 1, row++);
        }
        ScrollPane sp = new ScrollPane(grid);
        sp.setFitToWidth(true);
        sp.setPrefSize(width, height - 80);
        dialog._title = title;
        Common.ResumableSubWrapper r = dialog._showcustom(
                (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), sp), yes, "", cancel);
        dialog.closing = result -> result != B4XViewWrapper.XUI.DialogResponse_Positive || write(editors, data);
        return r;
    }

    /** Checks the numbers (a wrong one is marked and keeps the dialog open), then writes all values. */
    private boolean write(LinkedHashMap<String, Node> editors, Map data) {
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        boolean ok = true;
        for (java.util.Map.Entry<String, Node> e : editors.entrySet()) {
            String[] kt = e.getKey().split("\u0000", 2);
            Node n = e.getValue();
            if (n instanceof CheckBox) {
                values.put(kt[0], ((CheckBox) n).isSelected());
            } else if (n instanceof ComboBox) {
                Object s = ((ComboBox<?>) n).getValue();
                values.put(kt[0], s == null ? "" : s);
            } else {
                String s = ((TextField) n).getText().trim();
                boolean number = kt[1].contains("number");
                try {
                    values.put(kt[0], !number ? s : kt[1].contains("decimal") ? (Object) Double.parseDouble(s)
                            : (Object) (int) Double.parseDouble(s));
                    n.setStyle("");
                } catch (NumberFormatException ex) {
                    n.setStyle("-fx-border-color: red;");
                    ok = false;
                }
            }
        }
        if (ok)
            for (java.util.Map.Entry<String, Object> e : values.entrySet())
                data.Put(e.getKey(), e.getValue());
        return ok;
    }
}
