// Stand-in for the B4X XUI library (B4J side): B4XView over a javafx Node, the XUI object (colours, panels,
// message boxes, bitmaps, fonts), B4XBitmapWrapper, B4XFont and the layout loader (Files/<name>.fxml).
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.*;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.*;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Shape;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    private Node node() {
        Object o = getObject();
        if (o == null)
            throw new RuntimeException("Object should first be initialized (B4XView).");
        return (Node) o;
    }

    private Pane pane() { return (Pane) node(); }

    private static B4XViewWrapper wrap(Object o) { return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), o); }

    // ---- geometry ----
    public double getLeft() { return node().getLayoutX(); }
    public void setLeft(double d) { node().setLayoutX(d); }
    public double getTop() { return node().getLayoutY(); }
    public void setTop(double d) { node().setLayoutY(d); }

    public double getWidth() {
        Node n = node();
        if (n instanceof Region) {
            Region r = (Region) n;
            return r.getWidth() == 0 && r.getPrefWidth() > 0 ? r.getPrefWidth() : r.getWidth();
        }
        return n instanceof Canvas ? ((Canvas) n).getWidth() : n instanceof ImageView ? ((ImageView) n).getFitWidth()
                : n.getLayoutBounds().getWidth();
    }

    public double getHeight() {
        Node n = node();
        if (n instanceof Region) {
            Region r = (Region) n;
            return r.getHeight() == 0 && r.getPrefHeight() > 0 ? r.getPrefHeight() : r.getHeight();
        }
        return n instanceof Canvas ? ((Canvas) n).getHeight() : n instanceof ImageView ? ((ImageView) n).getFitHeight()
                : n.getLayoutBounds().getHeight();
    }

    public void setWidth(double d) {
        Node n = node();
        if (n instanceof Region) {
            ((Region) n).setPrefWidth(d);
            ((Region) n).resize(d, ((Region) n).getHeight());
        } else if (n instanceof Canvas)
            ((Canvas) n).setWidth(d);
        else if (n instanceof ImageView)
            ((ImageView) n).setFitWidth(d);
    }

    public void setHeight(double d) {
        Node n = node();
        if (n instanceof Region) {
            ((Region) n).setPrefHeight(d);
            ((Region) n).resize(((Region) n).getWidth(), d);
        } else if (n instanceof Canvas)
            ((Canvas) n).setHeight(d);
        else if (n instanceof ImageView)
            ((ImageView) n).setFitHeight(d);
    }

    /** Placed and sized at once (no animation). */
    public void SetLayoutAnimated(int duration, double left, double top, double width, double height) {
        // The duration argument is ignored: XUI animates the move and resize over that many
        // milliseconds, while this stub applies the new bounds at once.
        setLeft(left);
        setTop(top);
        setWidth(width);
        setHeight(height);
    }

    // ---- children ----
    public void AddView(B4XViewWrapper view, double left, double top, double width, double height) {
        pane().getChildren().add(view.node());
        view.SetLayoutAnimated(0, left, top, width, height);
    }

    public void RemoveAllViews() { pane().getChildren().clear(); }
    public int getNumberOfViews() { return pane().getChildren().size(); }
    public B4XViewWrapper GetView(int index) { return wrap(pane().getChildren().get(index)); }

    public void RemoveViewFromParent() {
        if (node().getParent() instanceof Pane)
            ((Pane) node().getParent()).getChildren().remove(node());
    }

    public B4XViewWrapper getParent() { return wrap(node().getParent()); }
    public void BringToFront() { node().toFront(); }
    public void SendToBack() { node().toBack(); }

    // ---- colour ----
    public void setColor(int color) {
        Node n = node();
        if (n instanceof Region)
            ((Region) n).setBackground(new Background(new BackgroundFill(XUI.toColor(color), CornerRadii.EMPTY, Insets.EMPTY)));
        else if (n instanceof Shape)
            ((Shape) n).setFill(XUI.toColor(color));
    }

    public int getColor() {
        Node n = node();
        Paint p = null;
        if (n instanceof Region && ((Region) n).getBackground() != null && !((Region) n).getBackground().getFills().isEmpty())
            p = ((Region) n).getBackground().getFills().get(0).getFill();
        else if (n instanceof Shape)
            p = ((Shape) n).getFill();
        return XUI.PaintOrColorToColor(p);
    }

    public void SetColorAndBorder(int color, double borderWidth, int borderColor, double radius) {
        Region r = (Region) node();
        CornerRadii cr = new CornerRadii(radius);
        r.setBackground(new Background(new BackgroundFill(XUI.toColor(color), cr, Insets.EMPTY)));
        r.setBorder(borderWidth <= 0 ? null : new Border(new BorderStroke(XUI.toColor(borderColor),
                BorderStrokeStyle.SOLID, cr, new BorderWidths(borderWidth))));
    }

    public double getAlpha() { return node().getOpacity(); }
    public void setAlpha(double d) { node().setOpacity(d); }

    // ---- text ----
    public String getText() {
        Node n = node();
        return n instanceof Labeled ? ((Labeled) n).getText() : n instanceof TextInputControl
                ? ((TextInputControl) n).getText() : "";
    }

    public void setText(String s) {
        Node n = node();
        if (n instanceof Labeled)
            ((Labeled) n).setText(s);
        else if (n instanceof TextInputControl)
            ((TextInputControl) n).setText(s);
    }

    public void setTextColor(int color) {
        Node n = node();
        if (n instanceof Labeled)
            ((Labeled) n).setTextFill(XUI.toColor(color));
        else if (n instanceof TextInputControl) {
            Color c = XUI.toColor(color);
            n.setStyle(n.getStyle() + ";-fx-text-fill: rgba(" + (int) (c.getRed() * 255) + "," + (int) (c.getGreen() * 255)
                    + "," + (int) (c.getBlue() * 255) + "," + c.getOpacity() + ");");
        }
    }

    public int getTextColor() {
        return node() instanceof Labeled ? XUI.PaintOrColorToColor(((Labeled) node()).getTextFill()) : XUI.Color_Black;
    }

    private Font font() {
        Node n = node();
        return n instanceof Labeled ? ((Labeled) n).getFont() : n instanceof TextInputControl
                ? ((TextInputControl) n).getFont() : Font.getDefault();
    }

    private void font(Font f) {
        Node n = node();
        if (n instanceof Labeled)
            ((Labeled) n).setFont(f);
        else if (n instanceof TextInputControl)
            ((TextInputControl) n).setFont(f);
    }

    public double getTextSize() { return font().getSize(); }
    public void setTextSize(double d) { font(Font.font(font().getFamily(), d)); }
    public B4XFont getFont() { return AbsObjectWrapper.ConvertToWrapper(new B4XFont(), font()); }
    public void setFont(B4XFont f) { font(f.getObject()); }

    /** vertical: TOP, CENTER, BOTTOM; horizontal: LEFT, CENTER, RIGHT. */
    public void SetTextAlignment(String vertical, String horizontal) {
        String name = (vertical + "_" + horizontal).toUpperCase(Locale.ROOT);
        Pos p = Pos.valueOf(name.equals("CENTER_CENTER") ? "CENTER" : name);
        Node n = node();
        if (n instanceof Labeled)
            ((Labeled) n).setAlignment(p);
        else if (n instanceof TextField)
            ((TextField) n).setAlignment(p);
    }

    // ---- state ----
    public boolean getVisible() { return node().isVisible(); }
    public void setVisible(boolean b) { node().setVisible(b); }
    public boolean getEnabled() { return !node().isDisable(); }
    public void setEnabled(boolean b) { node().setDisable(!b); }
    public Object getTag() { return node().getUserData(); }
    public void setTag(Object o) { node().setUserData(o); }
    public void RequestFocus() { node().requestFocus(); }

    public boolean getChecked() {
        Node n = node();
        return n instanceof CheckBox ? ((CheckBox) n).isSelected() : ((Toggle) n).isSelected();
    }

    public void setChecked(boolean b) {
        Node n = node();
        if (n instanceof CheckBox)
            ((CheckBox) n).setSelected(b);
        else
            ((Toggle) n).setSelected(b);
    }

    public void SetBitmap(Image img) { ((ImageView) node()).setImage(img); }
    public B4XBitmapWrapper GetBitmap() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), ((ImageView) node()).getImage());
    }

    // ---- layouts ----

    /** Loads Files/<name>.fxml into this pane and binds its views to the fields of ba's event target. */
    public void LoadLayout(String name, BA ba) throws Exception {
        java.net.URL url = B4XViewWrapper.class.getResource("/Files/" + name + ".fxml");
        if (url == null)
            throw new java.io.FileNotFoundException("layout Files/" + name + ".fxml");
        FXMLLoader fl = new FXMLLoader(url);
        Parent root = fl.load();
        Pane target = pane();
        if (root.getClass() == AnchorPane.class || root.getClass() == Pane.class) {
            ArrayList<Node> views = new ArrayList<>(((Pane) root).getChildren());
            ((Pane) root).getChildren().clear();
            target.getChildren().addAll(views);
        } else {
            target.getChildren().add(root);
            if (target instanceof AnchorPane) {
                AnchorPane.setTopAnchor(root, 0d);
                AnchorPane.setLeftAnchor(root, 0d);
                AnchorPane.setRightAnchor(root, 0d);
                AnchorPane.setBottomAnchor(root, 0d);
            } else if (root instanceof Region) {
                ((Region) root).prefWidthProperty().bind(target.widthProperty());
                ((Region) root).prefHeightProperty().bind(target.heightProperty());
            }
        }
        LinkedHashMap<String, Object> named = new LinkedHashMap<>();
        for (java.util.Map.Entry<String, Object> e : fl.getNamespace().entrySet())
            if (e.getValue() instanceof Node || e.getValue() instanceof MenuItem)
                named.put(e.getKey(), e.getValue());
        collectIds(root, named);
        bind(ba, named);
    }

    /** The B4J Pane form of LoadLayout. */
    public void LoadLayout(BA ba, String name) throws Exception { LoadLayout(name, ba); }

    private static void collectIds(Node n, java.util.Map<String, Object> named) {
        if (n.getId() != null && !named.containsValue(n))
            named.putIfAbsent(n.getId(), n);
        if (n instanceof Parent)
            for (Node c : ((Parent) n).getChildrenUnmodifiable())
                collectIds(c, named);
    }

    private static Method method(Class<?> c, String name) {
        for (Method m : c.getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == 3)
                return m;
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(BA ba, java.util.Map<String, Object> named) throws Exception {
        Object target = ba.eventsTarget;
        Class<?> cls = target != null ? target.getClass() : Class.forName(ba.className);
        java.util.HashMap<String, Field> fields = new java.util.HashMap<>();
        for (Field f : cls.getFields())
            if (f.getName().startsWith("_") && (target != null || java.lang.reflect.Modifier.isStatic(f.getModifiers())))
                fields.put(f.getName().substring(1).toLowerCase(Locale.ROOT), f);
        for (java.util.Map.Entry<String, Object> e : named.entrySet()) {
            String id = e.getKey();
            Object view = e.getValue();
            Field f = fields.get(id.toLowerCase(Locale.ROOT));
            Object sender = null;
            try {
                if (f != null) {
                    Class<?> t = f.getType();
                    Method dcv = method(t, "_designercreateview");
                    if (dcv != null) {
                        f.set(target, customView(ba, t, dcv, target != null ? target : cls, id, view));
                        continue;
                    }
                    if (ObjectWrapper.class.isAssignableFrom(t)) {
                        ObjectWrapper w = (ObjectWrapper) t.getDeclaredConstructor().newInstance();
                        w.setObject(view);
                        sender = w;
                    } else if (t.isInstance(view))
                        sender = view;
                    if (sender != null)
                        f.set(target, sender);
                }
            } catch (InvocationTargetException x) {
                throw x.getCause() instanceof Exception ? (Exception) x.getCause() : x;
            }
            NodeWrapper.addEvents(ba, id, view, sender != null ? sender : wrap(view));
        }
    }

    /** A B4X custom view built in its base pane; its Base_Resize sub follows the pane's size. */
    private static Object customView(BA ba, Class<?> t, Method dcv, Object callback, String id, Object pane)
            throws Exception {
        Object cv = t.getDeclaredConstructor().newInstance();
        method(t, "_initialize").invoke(cv, ba, callback, id);
        // The Lbl handed to DesignerCreateView here is a new, empty Label, whereas in B4X it
        // carries the text and font set for the view in the designer.
        LabelWrapper lbl = AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), new Label());
        Map props = new Map();
        props.Initialize();
        for (java.util.Map.Entry<Object, Object> p : ((Node) pane).getProperties().entrySet())
            if (p.getKey() instanceof String)
                props.Put(p.getKey(), p.getValue());
        dcv.invoke(cv, pane, lbl, props);
        BA cvba = cv instanceof B4AClass ? ((B4AClass) cv).getBA() : null;
        if (cvba != null && cvba.subExists("base_resize") && pane instanceof Region) {
            Region r = (Region) pane;
            javafx.beans.InvalidationListener l = x -> cvba.raiseEvent(null, "base_resize", r.getWidth(), r.getHeight());
            r.widthProperty().addListener(l);
            r.heightProperty().addListener(l);
        }
        return cv;
    }

    /** A bitmap: a javafx Image. */
    public static class B4XBitmapWrapper extends AbsObjectWrapper<Image> {
        public double getWidth() { return getObject().getWidth(); }
        public double getHeight() { return getObject().getHeight(); }
    }

    /** A font: a javafx Font. */
    public static class B4XFont extends AbsObjectWrapper<Font> {
        public double getSize() { return getObject().getSize(); }
        public Font ToNativeFont() { return getObject(); }
    }

    /** The XUI object: everything static, callable through an instance too. */
    public static class XUI {
        public static final int Color_Black = 0xFF000000, Color_White = 0xFFFFFFFF, Color_Red = 0xFFFF0000,
                Color_Green = 0xFF00FF00, Color_Blue = 0xFF0000FF, Color_Gray = 0xFF888888, Color_LightGray = 0xFFCCCCCC,
                Color_DarkGray = 0xFF444444, Color_Yellow = 0xFFFFFF00, Color_Cyan = 0xFF00FFFF,
                Color_Magenta = 0xFFFF00FF, Color_Transparent = 0;
        public static final int DialogResponse_Positive = -1, DialogResponse_Negative = -2, DialogResponse_Cancel = -3;
        public static final int TouchAction_Down = 0, TouchAction_Up = 1, TouchAction_Move = 2;
        /** The message boxes now open (tests close them). */
        public static final java.util.List<Alert> openDialogs = new ArrayList<>();

        public static int Color_ARGB(int a, int r, int g, int b) {
            return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255);
        }

        public static int Color_RGB(int r, int g, int b) { return Color_ARGB(255, r, g, b); }

        public static Color toColor(int c) {
            return Color.rgb(c >> 16 & 255, c >> 8 & 255, c & 255, (c >>> 24) / 255.0);
        }

        public static int PaintOrColorToColor(Object o) {
            if (o instanceof Number)
                return ((Number) o).intValue();
            if (!(o instanceof Color))
                return 0;
            Color c = (Color) o;
            return Color_ARGB((int) Math.round(c.getOpacity() * 255), (int) Math.round(c.getRed() * 255),
                    (int) Math.round(c.getGreen() * 255), (int) Math.round(c.getBlue() * 255));
        }

        /** A new panel (an AnchorPane); its events go to ba under eventName. */
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            B4XViewWrapper w = wrap(new AnchorPane());
            NodeWrapper.addEvents(ba, eventName, w.getObject(), w);
            return w;
        }

        public static B4XFont CreateDefaultFont(double size) {
            return AbsObjectWrapper.ConvertToWrapper(new B4XFont(), Font.font(size));
        }

        public static B4XFont CreateDefaultBoldFont(double size) {
            return AbsObjectWrapper.ConvertToWrapper(new B4XFont(), Font.font(null, FontWeight.BOLD, size));
        }

        public static B4XFont CreateFont(Font font, double size) {
            return AbsObjectWrapper.ConvertToWrapper(new B4XFont(), Font.font(font.getFamily(), size));
        }

        public static B4XBitmapWrapper LoadBitmap(String dir, String name) throws java.io.IOException {
            return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), JFX.readImage(dir, name, 0, 0));
        }

        public static B4XBitmapWrapper LoadBitmapResize(String dir, String name, double width, double height,
                boolean keepAspectRatio) throws java.io.IOException {
            try (java.io.InputStream in = JFX.openInput(dir, name)) {
                return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(),
                        new Image(in, width, height, keepAspectRatio, true));
            }
        }

        /** Whether the target (module, class instance) has the sub. */
        public static boolean SubExists(BA ba, Object target, String sub, int numberOfArguments) {
            return target != null && BA.targetBA(target) != null && BA.targetBA(target).subExists(sub);
        }

        public static Object MsgboxAsync(BA ba, String text, String title) {
            return Msgbox2Async(ba, text, title, "OK", "", "", null);
        }

        /**
         * Shows a non-blocking dialog with the buttons whose text is not empty; when it closes, Msgbox_Result(int)
         * (-1 positive, -2 negative, -3 cancel or closed) is raised on ba with the returned object as sender.
         */
        public static Object Msgbox2Async(BA ba, String text, String title, String positive, String cancel,
                String negative, Image icon) {
            Alert a = new Alert(Alert.AlertType.NONE);
            a.setTitle(title);
            a.setHeaderText(null);
            a.setContentText(text);
            a.setResizable(true);
            if (icon != null)
                a.setGraphic(new ImageView(icon));
            java.util.HashMap<ButtonType, Integer> results = new java.util.HashMap<>();
            String[] texts = {positive, negative, cancel};
            ButtonBar.ButtonData[] data = {ButtonBar.ButtonData.OK_DONE, ButtonBar.ButtonData.NO,
                    ButtonBar.ButtonData.CANCEL_CLOSE};
            for (int i = 0; i < 3; i++)
                if (texts[i] != null && !texts[i].isEmpty()) {
                    ButtonType bt = new ButtonType(texts[i], data[i]);
                    a.getButtonTypes().add(bt);
                    results.put(bt, -1 - i);
                }
            a.setOnHidden(e -> {
                openDialogs.remove(a);
                int r = a.getResult() == null ? DialogResponse_Cancel : results.getOrDefault(a.getResult(), DialogResponse_Cancel);
                Platform.runLater(() -> ba.raiseEvent(a, "msgbox_result", r));
            });
            openDialogs.add(a);
            a.show();
            return a;
        }
    }
}
