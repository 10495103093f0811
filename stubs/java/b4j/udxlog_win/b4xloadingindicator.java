// Stand-in for the B4X XUI Views B4XLoadingIndicator custom view: a spinning JavaFX ProgressIndicator.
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

public class b4xloadingindicator extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _mbase;

    public String _initialize(BA _ba, Object callback, String eventName) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xloadingindicator", this);
        ba.loadHtSubs(getClass());
        return "";
    }

    /**
     * The designer properties are ignored here, unlike the real B4XLoadingIndicator, which takes
     * its indicator color and style from them.
     */
    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        Pane p = (Pane) base;
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p);
        ProgressIndicator pi = new ProgressIndicator(ProgressIndicator.INDETERMINATE_PROGRESS);
        pi.prefWidthProperty().bind(p.widthProperty());
        pi.prefHeightProperty().bind(p.heightProperty());
        p.getChildren().add(pi);
        return "";
    }
}
