// Stand-in for the B4X XUI Views B4XComboBox custom view: a JavaFX ComboBox in the base pane. A user
// choice raises <event>_SelectedIndexChanged(index); changes made in code raise nothing.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Pane;

public class b4xcombobox extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _mbase;
    public ComboBox<String> _cmbbox = new ComboBox<>();
    private Object callback;
    private String event;
    private boolean inCode;

    public String _initialize(BA _ba, Object callback, String eventName) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xcombobox", this);
        ba.loadHtSubs(getClass());
        this.callback = callback;
        this.event = eventName.toLowerCase();
        _cmbbox.getSelectionModel().selectedIndexProperty().addListener((o, a, b) -> {
            if (inCode)
                return;
            BA t = BA.targetBA(this.callback);
            if (t != null && t.subExists(event + "_selectedindexchanged"))
                t.raiseEvent(this, event + "_selectedindexchanged", b.intValue());
        });
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        Pane p = (Pane) base;
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p);
        _cmbbox.setMaxWidth(Double.MAX_VALUE);
        _cmbbox.prefWidthProperty().bind(p.widthProperty());
        _cmbbox.prefHeightProperty().bind(p.heightProperty());
        p.getChildren().add(_cmbbox);
        // the designer's item list: entries separated by "|"
        if (props != null && props.IsInitialized() && props.ContainsKey("Items"))
            _setitems(Common.ArrayToList(BA.ObjectToString(props.Get("Items")).split("\\|", -1)));
        return "";
    }

    /** Replaces the items and selects the first one. */
    public String _setitems(List items) {
        inCode = true;
        try {
            _cmbbox.getSelectionModel().clearSelection();
            _cmbbox.getItems().clear();
            for (int i = 0; i < items.getSize(); i++)
                _cmbbox.getItems().add(BA.ObjectToString(items.Get(i)));
            if (!_cmbbox.getItems().isEmpty())
                _cmbbox.getSelectionModel().select(0);
        } finally {
            inCode = false;
        }
        return "";
    }

    public String _getitem(int index) {
        return _cmbbox.getItems().get(index);
    }

    public int _getsize() {
        return _cmbbox.getItems().size();
    }

    public int _indexof(String value) {
        return _cmbbox.getItems().indexOf(value);
    }

    public int _getselectedindex() {
        return _cmbbox.getSelectionModel().getSelectedIndex();
    }

    public String _setselectedindex(int index) {
        inCode = true;
        try {
            if (index < 0)
                _cmbbox.getSelectionModel().clearSelection();
            else
                _cmbbox.getSelectionModel().select(index);
        } finally {
            inCode = false;
        }
        return "";
    }

    /** The selected item, or "" when nothing is selected. */
    public String _getselecteditem() {
        int i = _getselectedindex();
        return i < 0 ? "" : _cmbbox.getItems().get(i);
    }
}
