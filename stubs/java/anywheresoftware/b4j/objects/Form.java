// Stand-in for the B4J jFX Form: a window (javafx Stage) with an AnchorPane as root pane. Events raised on its ba
// when the sub exists: <name>_CloseRequest(EventData) (Consume keeps it open), <name>_Resize(width, height) of the
// scene, <name>_IconifiedChanged(iconified), <name>_Closed.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class Form {
    /** Public: read by reflection (JavaObject). */
    public Stage stage;
    private AnchorPane root;
    private BA ba;
    private String event;

    /** A new window; width / height below 0 let the scene take its content's size. */
    public void Initialize(BA ba, String eventName, double width, double height) {
        initWithStage(ba, eventName, new Stage(), width, height);
    }

    /** Makes a Form of an existing stage (the primary stage). */
    public void initWithStage(BA ba, String eventName, Stage stage, double width, double height) {
        this.ba = ba;
        this.event = eventName == null ? "" : eventName.toLowerCase(java.util.Locale.ROOT) + "_";
        this.stage = stage;
        root = new AnchorPane();
        Scene scene = width > 0 && height > 0 ? new Scene(root, width, height) : new Scene(root);
        stage.setScene(scene);
        // This stub raises only these four events, unlike a B4J Form, which also raises
        // FocusChanged and the mouse events.
        stage.setOnCloseRequest(e -> raise("closerequest", e));
        stage.setOnHidden(e -> raise("closed"));
        stage.iconifiedProperty().addListener((p, a, b) -> raise("iconifiedchanged", b));
        javafx.beans.InvalidationListener l = x -> raise("resize", scene.getWidth(), scene.getHeight());
        scene.widthProperty().addListener(l);
        scene.heightProperty().addListener(l);
    }

    private void raise(String name, Object... args) {
        if (ba != null && !event.equals("_") && ba.subExists(event + name))
            ba.raiseEvent(this, event + name, args);
    }

    public boolean IsInitialized() { return stage != null; }

    public B4XViewWrapper getRootPane() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), root);
    }

    public void Show() { stage.show(); }
    public void Close() { stage.close(); }
    public boolean getShowing() { return stage.isShowing(); }
    public String getTitle() { return stage.getTitle(); }
    public void setTitle(String s) { stage.setTitle(s); }
    public void setIcon(Image img) { stage.getIcons().setAll(img); }
    public boolean getResizable() { return stage.isResizable(); }
    public void setResizable(boolean b) { stage.setResizable(b); }
    public void setAlwaysOnTop(boolean b) { stage.setAlwaysOnTop(b); }

    /** Size of the content (the scene). */
    public double getWidth() { return stage.getScene().getWidth(); }
    public double getHeight() { return stage.getScene().getHeight(); }

    private static double or(double v, double other) { return Double.isNaN(v) ? other : v; }

    public double getWindowLeft() { return or(stage.getX(), 0); }
    public void setWindowLeft(double d) { stage.setX(d); }
    public double getWindowTop() { return or(stage.getY(), 0); }
    public void setWindowTop(double d) { stage.setY(d); }
    public double getWindowWidth() { return or(stage.getWidth(), getWidth()); }
    public void setWindowWidth(double d) { stage.setWidth(d); }
    public double getWindowHeight() { return or(stage.getHeight(), getHeight()); }
    public void setWindowHeight(double d) { stage.setHeight(d); }

    public void SetWindowSizeLimits(double minWidth, double minHeight, double maxWidth, double maxHeight) {
        stage.setMinWidth(minWidth);
        stage.setMinHeight(minHeight);
        stage.setMaxWidth(maxWidth);
        stage.setMaxHeight(maxHeight);
    }
}
