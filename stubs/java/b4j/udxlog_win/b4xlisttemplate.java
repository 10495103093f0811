// Stand-in for the B4X XUI Views B4XListTemplate class: a list of options shown by b4xdialog._showtemplate;
// one click picks an item, or with AllowMultiSelection the clicks toggle items and OK (-1) sets
// SelectedItems (at least MultiSelectionMinimum of them).
package b4j.udxlog_win;

import java.util.LinkedHashSet;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class b4xlisttemplate extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _mbase;
    public List _options;
    public boolean _allowmultiselection;
    public int _multiselectionminimum;
    public String _selecteditem = "";
    public List _selecteditems;
    public customlistview _customlistview1;
    private b4xdialog dialog;
    private final LinkedHashSet<Integer> chosen = new LinkedHashSet<>();

    /** The item list of the template (the B4X CustomListView members the program sets). */
    public static class customlistview {
        public int _defaulttextcolor = B4XViewWrapper.XUI.Color_Black, _defaulttextbackgroundcolor = B4XViewWrapper.XUI.Color_White, _pressedcolor = 0xFF7EB4FA;
        public designerlabel _designerlabel = new designerlabel();
        public B4XViewWrapper _sv;
        final VBox items = new VBox();

        public int _getsize() {
            return items.getChildren().size();
        }

        public String _resizeitem(int index, int height) {
            ((Label) items.getChildren().get(index)).setPrefHeight(height);
            return "";
        }
    }

    /** The label whose look the items take. */
    public static class designerlabel extends LabelWrapper {
        designerlabel() {
            setObject(new Label());
            getObject().setAlignment(Pos.CENTER_LEFT);
        }

        public void setAlignment(String pos) {
            getObject().setAlignment(Pos.valueOf(pos));
        }
    }

    public String _initialize(BA _ba) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xlisttemplate", this);
        ba.loadHtSubs(getClass());
        _options = new List();
        _options.Initialize();
        _selecteditems = new List();
        _selecteditems.Initialize();
        _customlistview1 = new customlistview();
        ScrollPane sv = new ScrollPane(_customlistview1.items);
        sv.setFitToWidth(true);
        _customlistview1._sv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), sv);
        Pane base = new Pane(sv);
        base.setPrefSize(300, 360);
        sv.prefWidthProperty().bind(base.widthProperty());
        sv.prefHeightProperty().bind(base.heightProperty());
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
        return "";
    }

    /** Fills the list from the options (marking the preselected items); called by b4xdialog. */
    B4XViewWrapper prepare(b4xdialog d) {
        dialog = d;
        chosen.clear();
        customlistview c = _customlistview1;
        c.items.getChildren().clear();
        for (int i = 0; i < _options.getSize(); i++) {
            Object o = _options.Get(i);
            if (_allowmultiselection && _selecteditems.IsInitialized() && _selecteditems.getObject().contains(o))
                chosen.add(i);
            Label l = new Label(BA.ObjectToString(o));
            l.setMaxWidth(Double.MAX_VALUE);
            l.setPrefHeight(36);
            l.setPadding(new Insets(0, 8, 0, 8));
            l.setAlignment(c._designerlabel.getObject().getAlignment());
            l.setTextFill(B4XViewWrapper.XUI.toColor(c._defaulttextcolor));
            int index = i;
            l.setOnMouseClicked(e -> click(index));
            c.items.getChildren().add(l);
        }
        return _mbase;
    }

    private void click(int index) {
        if (!_allowmultiselection) {
            _selecteditem = BA.ObjectToString(_options.Get(index));
            dialog._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            return;
        }
        if (!chosen.remove(index))
            chosen.add(index);
        refresh();
    }

    /** Shows which items are chosen and enables OK once enough are. */
    void refresh() {
        customlistview c = _customlistview1;
        for (int i = 0; i < c.items.getChildren().size(); i++)
            ((Label) c.items.getChildren().get(i)).setBackground(new javafx.scene.layout.Background(
                    new javafx.scene.layout.BackgroundFill(B4XViewWrapper.XUI.toColor(chosen.contains(i)
                            ? c._pressedcolor : c._defaulttextbackgroundcolor), null, null)));
        if (_allowmultiselection)
            dialog._getbutton(B4XViewWrapper.XUI.DialogResponse_Positive).setEnabled(chosen.size() >= _multiselectionminimum);
    }

    /** OK with too few chosen items keeps the dialog open; OK sets SelectedItems in the order of the options. */
    boolean closing(int result) {
        if (result != B4XViewWrapper.XUI.DialogResponse_Positive || !_allowmultiselection)
            return true;
        if (chosen.size() < _multiselectionminimum)
            return false;
        List l = new List();
        l.Initialize();
        for (int i = 0; i < _options.getSize(); i++)
            if (chosen.contains(i))
                l.Add(_options.Get(i));
        _selecteditems = l;
        return true;
    }
}
