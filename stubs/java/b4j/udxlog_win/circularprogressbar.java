// Stand-in for the B4X CircularProgressBar custom view: a JavaFX ProgressIndicator showing a value 0-100.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.Pane;

public class circularprogressbar extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _mbase;
    private final ProgressIndicator indicator = new ProgressIndicator(0);

    public String _initialize(BA _ba, Object callback, String eventName) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.circularprogressbar", this);
        ba.loadHtSubs(getClass());
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        Pane p = (Pane) base;
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p);
        indicator.prefWidthProperty().bind(p.widthProperty());
        indicator.prefHeightProperty().bind(p.heightProperty());
        p.getChildren().add(indicator);
        return "";
    }

    /**
     * Unlike the XUI Views CircularProgressBar, which animates from the old value to the new one,
     * this stub shows the new value at once.
     */
    public String _setvalue(float v) {
        indicator.setProgress(Math.max(0, Math.min(100, v)) / 100.0);
        return "";
    }
}
