// Stand-in for the B4X XUI Views B4XDialog class: a modal overlay over the parent pane with the content,
// an optional title and up to three buttons. The Show* subs return a resumable whose complete(result)
// fires when a button is pressed or _close(result) is called (-1 yes, -2 no, -3 cancel).
package b4j.udxlog_win;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.IntPredicate;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;
import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class b4xdialog extends B4AClass.ImplB4AClass {
    /** The dialogs now shown (tests close them through _close). */
    public static final java.util.List<b4xdialog> openDialogs = new ArrayList<>();
    public Object _title = "";
    public boolean _putattop;
    public int _backgroundcolor = B4XViewWrapper.XUI.Color_White, _buttonscolor = 0xFFE0E0E0, _buttonstextcolor = B4XViewWrapper.XUI.Color_Black;
    public int _titlebartextcolor = B4XViewWrapper.XUI.Color_Black, _buttonsheight = 36;
    private Pane parent;
    private StackPane overlay;
    private InvalidationListener fit;
    private final HashMap<Integer, Button> buttons = new HashMap<>();
    private BA.ResumableSub rs;
    /** Asked before closing with a result; false keeps the dialog open (templates). */
    IntPredicate closing;

    public String _initialize(BA _ba, B4XViewWrapper parent) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xdialog", this);
        ba.loadHtSubs(getClass());
        this.parent = (Pane) parent.getObject();
        return "";
    }

    private static Background fill(int color) {
        return new Background(new BackgroundFill(B4XViewWrapper.XUI.toColor(color), null, null));
    }

    public Common.ResumableSubWrapper _showcustom(B4XViewWrapper content, String yes, String no, String cancel) {
        if (overlay != null)
            _close(B4XViewWrapper.XUI.DialogResponse_Cancel);
        Node c = (Node) content.getObject();
        if (c.getParent() instanceof Pane)
            ((Pane) c.getParent()).getChildren().remove(c);
        if (c instanceof Region) {
            Region r = (Region) c;
            r.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
            r.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        }
        double w = Math.max(c.prefWidth(-1), 200);
        VBox box = new VBox();
        box.setBackground(fill(_backgroundcolor));
        box.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        box.setStyle("-fx-effect: dropshadow(gaussian, #00000080, 12, 0, 0, 2);");
        String title = _title == null ? "" : BA.ObjectToString(_title);
        if (!title.isEmpty()) {
            // Only the title text is drawn here; the real B4XDialog also fills a title bar behind
            // it with TitleBarColor, which this stub has no field for.
            Label t = new Label(title);
            t.setTextFill(B4XViewWrapper.XUI.toColor(_titlebartextcolor));
            t.setStyle("-fx-font-weight: bold;");
            t.setPadding(new Insets(6, 8, 6, 8));
            box.getChildren().add(t);
        }
        box.getChildren().add(c);
        buttons.clear();
        Pane bar = new Pane();
        double x = w;
        String[] texts = {cancel, no, yes};
        for (int i = 0; i < 3; i++) {
            if (texts[i] == null || texts[i].isEmpty())
                continue;
            int result = -3 + i;
            Button b = new Button(texts[i]);
            b.setBackground(fill(_buttonscolor));
            b.setTextFill(B4XViewWrapper.XUI.toColor(_buttonstextcolor));
            b.setPrefSize(90, _buttonsheight - 4);
            x -= 95;
            b.relocate(x, 2);
            b.setOnAction(e -> _close(result));
            buttons.put(result, b);
            bar.getChildren().add(b);
        }
        if (!buttons.isEmpty()) {
            bar.setPrefSize(w, _buttonsheight);
            box.getChildren().add(bar);
        }
        overlay = new StackPane(box);
        overlay.setAlignment(_putattop ? Pos.TOP_CENTER : Pos.CENTER);
        overlay.setPadding(new Insets(_putattop ? 20 : 0, 0, 0, 0));
        overlay.setBackground(fill(0x40000000));
        overlay.setManaged(false);
        StackPane o = overlay;
        fit = v -> o.resizeRelocate(0, 0, parent.getWidth(), parent.getHeight());
        parent.widthProperty().addListener(fit);
        parent.heightProperty().addListener(fit);
        parent.getChildren().add(overlay);
        fit.invalidated(null);
        openDialogs.add(this);
        rs = new BA.ResumableSub() {
            @Override
            public void resume(BA ba, Object[] result) {
            }
        };
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rs);
    }

    public Common.ResumableSubWrapper _showtemplate(b4xlisttemplate template, String yes, String no, String cancel) {
        B4XViewWrapper content = template.prepare(this);
        Common.ResumableSubWrapper r = _showcustom(content, yes, no, cancel);
        closing = template::closing;
        template.refresh();
        return r;
    }

    /** The button of the result (-1, -2, -3); an unattached button when the dialog has none. */
    public B4XViewWrapper _getbutton(int result) {
        Button b = buttons.get(result);
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), b != null ? b : new Button());
    }

    /** Closes the dialog (when shown) and completes its resumable with the result. */
    public String _close(int result) {
        if (overlay == null || (closing != null && !closing.test(result)))
            return "";
        parent.getChildren().remove(overlay);
        parent.widthProperty().removeListener(fit);
        parent.heightProperty().removeListener(fit);
        overlay = null;
        closing = null;
        openDialogs.remove(this);
        BA.returnFromResumableSub(rs, result);
        return "";
    }
}
