// Stand-in for the B4J jFX NodeWrapper: the base of the view wrappers, the B4X event wiring of views
// (events raised by name on the view's BA, only for subs that exist) and the event-data wrappers.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper.XUI;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.*;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {
    /** The node; throws the B4X error text when the wrapper holds none. */
    protected T node() {
        T o = getObject();
        if (o == null)
            throw new RuntimeException("Object should first be initialized (" + getClass().getSimpleName() + ").");
        return o;
    }

    /** Sets the new node and wires its events to ba. */
    protected void init(BA ba, String eventName, T n) {
        setObject(n);
        addEvents(ba, eventName, n, this);
    }

    public boolean getVisible() { return node().isVisible(); }
    public void setVisible(boolean b) { node().setVisible(b); }
    public boolean getEnabled() { return !node().isDisable(); }
    public void setEnabled(boolean b) { node().setDisable(!b); }
    public double getLeft() { return node().getLayoutX(); }
    public void setLeft(double d) { node().setLayoutX(d); }
    public double getTop() { return node().getLayoutY(); }
    public void setTop(double d) { node().setLayoutY(d); }
    public double getPrefWidth() { return ((Region) node()).getPrefWidth(); }
    public void setPrefWidth(double d) { ((Region) node()).setPrefWidth(d); }
    public double getPrefHeight() { return ((Region) node()).getPrefHeight(); }
    public void setPrefHeight(double d) { ((Region) node()).setPrefHeight(d); }
    public Object getTag() { return node().getUserData(); }
    public void setTag(Object o) { node().setUserData(o); }
    public String getStyle() { return node().getStyle(); }
    public void setStyle(String s) { node().setStyle(s); }
    public void RequestFocus() { node().requestFocus(); }

    public void RemoveNodeFromParent() {
        if (node().getParent() instanceof javafx.scene.layout.Pane)
            ((javafx.scene.layout.Pane) node().getParent()).getChildren().remove(node());
    }

    /** Event data of CloseRequest and similar events. */
    public static class EventWrapper extends AbsObjectWrapper<Event> {
        public void Consume() { getObject().consume(); }
    }

    /** Event data of the mouse events. */
    public static class MouseEventWrapper extends AbsObjectWrapper<MouseEvent> {
        public double getX() { return getObject().getX(); }
        public double getY() { return getObject().getY(); }
        public int getClickCount() { return getObject().getClickCount(); }
        public boolean getPrimaryButtonPressed() { return getObject().isPrimaryButtonDown(); }
        public boolean getSecondaryButtonPressed() { return getObject().isSecondaryButtonDown(); }
        public boolean getPrimaryButtonDown() { return getObject().getButton() == javafx.scene.input.MouseButton.PRIMARY; }
        public boolean getSecondaryButtonDown() { return getObject().getButton() == javafx.scene.input.MouseButton.SECONDARY; }
        public void Consume() { getObject().consume(); }
    }

    private static boolean has(BA ba, String sub) {
        return ba != null && ba.subExists(sub);
    }

    /**
     * Wires the B4X events of a node or menu item: each is raised on ba as "eventname_event" with the sender given,
     * only when that sub exists. Touch actions: 0 down, 1 up, 2 move.
     */
    public static void addEvents(BA ba, String eventName, Object o, Object sender) {
        if (ba == null || eventName == null || eventName.isEmpty())
            return;
        String e = eventName.toLowerCase(java.util.Locale.ROOT) + "_";
        if (o instanceof MenuItem) {
            ((MenuItem) o).setOnAction(ev -> {
                if (has(ba, e + "click"))
                    ba.raiseEvent(sender, e + "click");
                if (has(ba, e + "action"))
                    ba.raiseEvent(sender, e + "action");
            });
            return;
        }
        if (!(o instanceof Node))
            return;
        Node n = (Node) o;
        if (o instanceof CheckBox) {
            if (has(ba, e + "checkedchange"))
                ((CheckBox) o).selectedProperty().addListener((p, a, b) -> ba.raiseEvent(sender, e + "checkedchange", b));
        } else if (o instanceof Toggle) {
            if (has(ba, e + "selectedchange"))
                ((Toggle) o).selectedProperty().addListener((p, a, b) -> ba.raiseEvent(sender, e + "selectedchange", b));
        } else if (o instanceof ButtonBase) {
            if (has(ba, e + "click") || has(ba, e + "action"))
                ((ButtonBase) o).addEventHandler(javafx.event.ActionEvent.ACTION, ev -> {
                    if (has(ba, e + "click"))
                        ba.raiseEvent(sender, e + "click");
                    if (has(ba, e + "action"))
                        ba.raiseEvent(sender, e + "action");
                });
        }
        if (o instanceof TextInputControl && has(ba, e + "textchanged"))
            ((TextInputControl) o).textProperty().addListener((p, a, b) -> ba.raiseEvent(sender, e + "textchanged", a, b));
        if (o instanceof TextField && has(ba, e + "action"))
            ((TextField) o).addEventHandler(javafx.event.ActionEvent.ACTION, ev -> ba.raiseEvent(sender, e + "action"));
        SelectionModel<?> sm = o instanceof ListView ? ((ListView<?>) o).getSelectionModel()
                : o instanceof ComboBox ? ((ComboBox<?>) o).getSelectionModel()
                : o instanceof ChoiceBox ? ((ChoiceBox<?>) o).getSelectionModel() : null;
        if (sm != null && has(ba, e + "selectedindexchanged"))
            sm.selectedIndexProperty().addListener((p, a, b) -> ba.raiseEvent(sender, e + "selectedindexchanged",
                    b.intValue(), sm.getSelectedItem()));
        if (o instanceof Spinner && has(ba, e + "valuechanged"))
            ((Spinner<?>) o).valueProperty().addListener((p, a, b) -> ba.raiseEvent(sender, e + "valuechanged", b));
        if (o instanceof Slider && has(ba, e + "valuechanged"))
            ((Slider) o).valueProperty().addListener((p, a, b) -> ba.raiseEvent(sender, e + "valuechanged", b.doubleValue()));
        if (has(ba, e + "mouseclicked"))
            n.addEventHandler(MouseEvent.MOUSE_CLICKED, ev -> ba.raiseEvent(sender, e + "mouseclicked", ev));
        if (has(ba, e + "touch")) {
            n.addEventHandler(MouseEvent.MOUSE_PRESSED, ev -> ba.raiseEvent(sender, e + "touch", XUI.TouchAction_Down, ev.getX(), ev.getY()));
            n.addEventHandler(MouseEvent.MOUSE_RELEASED, ev -> ba.raiseEvent(sender, e + "touch", XUI.TouchAction_Up, ev.getX(), ev.getY()));
            n.addEventHandler(MouseEvent.MOUSE_DRAGGED, ev -> ba.raiseEvent(sender, e + "touch", XUI.TouchAction_Move, ev.getX(), ev.getY()));
        }
        if (n instanceof Region && has(ba, e + "resize")) {
            Region r = (Region) n;
            javafx.beans.InvalidationListener l = x -> ba.raiseEvent(sender, e + "resize", r.getWidth(), r.getHeight());
            r.widthProperty().addListener(l);
            r.heightProperty().addListener(l);
        }
    }
}
