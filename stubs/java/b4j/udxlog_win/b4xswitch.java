// Stand-in for the B4X XUI Views B4XSwitch custom view: an on/off toggle button in the base pane. A user
// change raises <event>_ValueChanged(value); a value set in code raises nothing.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Pane;

public class b4xswitch extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _mbase;
    /**
     * The real B4XSwitch draws a sliding thumb on a track and shows no text, while this stub uses
     * a toggle button whose label switches between "AUS" and "EIN" with the state.
     */
    private final ToggleButton toggle = new ToggleButton("AUS");
    private Object callback;
    private String event;
    private boolean inCode;

    public String _initialize(BA _ba, Object callback, String eventName) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xswitch", this);
        ba.loadHtSubs(getClass());
        this.callback = callback;
        this.event = eventName.toLowerCase();
        toggle.selectedProperty().addListener((o, a, b) -> {
            toggle.setText(b ? "EIN" : "AUS");
            BA t = BA.targetBA(this.callback);
            if (!inCode && t != null && t.subExists(event + "_valuechanged"))
                t.raiseEvent(this, event + "_valuechanged", b);
        });
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        Pane p = (Pane) base;
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p);
        toggle.prefWidthProperty().bind(p.widthProperty());
        toggle.prefHeightProperty().bind(p.heightProperty());
        p.getChildren().add(toggle);
        return "";
    }

    public boolean _getvalue() {
        return toggle.isSelected();
    }

    public String _setvalue(boolean value) {
        inCode = true;
        try {
            toggle.setSelected(value);
        } finally {
            inCode = false;
        }
        return "";
    }
}
