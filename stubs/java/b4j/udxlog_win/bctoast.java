// Stand-in for the B4X BCToast class: a short message shown over the bottom of a parent pane for a while.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;
import javafx.animation.PauseTransition;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class bctoast extends B4AClass.ImplB4AClass {
    private Pane parent;

    public String _initialize(BA _ba, B4XViewWrapper parent) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.bctoast", this);
        ba.loadHtSubs(getClass());
        this.parent = (Pane) parent.getObject();
        return "";
    }

    public String _show(String text) {
        Label l = new Label(text);
        l.setStyle("-fx-background-color: #404040e0; -fx-text-fill: white; -fx-padding: 8 14 8 14;"
                + " -fx-background-radius: 14;");
        l.setManaged(false);
        l.setMouseTransparent(true);
        parent.getChildren().add(l);
        l.applyCss();
        l.autosize();
        l.relocate((parent.getWidth() - l.getWidth()) / 2, parent.getHeight() - l.getHeight() - 40);
        PauseTransition p = new PauseTransition(Duration.millis(2500));
        p.setOnFinished(e -> parent.getChildren().remove(l));
        p.play();
        return "";
    }
}
