// Stand-in for the B4X xChart custom view: a line chart with one or two y scales drawn on a Canvas;
// a touch raises CursorTouch(action, index) (0 down, 1 up, 2 move with the button held) with the index of the
// nearest point.
package b4j.udxlog_win;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

public class xchart extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _mbase;
    private Object callback;
    private String event;
    private Canvas canvas;
    private final ArrayList<String> lineNames = new ArrayList<>();
    private final ArrayList<Integer> lineColors = new ArrayList<>();
    private final ArrayList<String> xs = new ArrayList<>();
    private final ArrayList<double[]> values = new ArrayList<>();
    private final double[] yMin = new double[2], yMax = new double[2];
    private boolean automaticScale = true, differentScales, drawXScale = true;
    private String title = "", xName = "", yName = "", yName2 = "", scaleValues = "1!2!5";
    private int cursor = -1;
    private static final double L = 60, R = 60, T = 30, B = 40;

    public String _initialize(BA _ba, Object callback, String eventName) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.xchart", this);
        ba.loadHtSubs(getClass());
        this.callback = callback;
        this.event = eventName.toLowerCase();
        return "";
    }

    /**
     * The label and the props map are ignored in this stub, unlike the xChart custom view, which
     * reads its designer properties from props.
     */
    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        Pane p = (Pane) base;
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p);
        canvas = new Canvas();
        canvas.widthProperty().bind(p.widthProperty());
        canvas.heightProperty().bind(p.heightProperty());
        canvas.widthProperty().addListener((o, a, b) -> _drawchart());
        canvas.heightProperty().addListener((o, a, b) -> _drawchart());
        p.getChildren().add(canvas);
        canvas.setOnMousePressed(e -> touch(e, B4XViewWrapper.XUI.TouchAction_Down));
        canvas.setOnMouseReleased(e -> touch(e, B4XViewWrapper.XUI.TouchAction_Up));
        canvas.setOnMouseDragged(e -> touch(e, B4XViewWrapper.XUI.TouchAction_Move));
        return "";
    }

    private void touch(MouseEvent e, int action) {
        if (xs.isEmpty())
            return;
        double w = canvas.getWidth() - L - R;
        int i = xs.size() == 1 ? 0 : (int) Math.round((e.getX() - L) / w * (xs.size() - 1));
        cursor = Math.max(0, Math.min(xs.size() - 1, i));
        _drawchart();
        BA t = BA.targetBA(callback);
        if (t != null && t.subExists(event + "_cursortouch"))
            t.raiseEvent(this, event + "_cursortouch", action, cursor);
    }

    public String _cleardata() {
        lineNames.clear();
        lineColors.clear();
        xs.clear();
        values.clear();
        cursor = -1;
        return "";
    }

    public String _addline(String name, int color) {
        lineNames.add(name);
        lineColors.add(color);
        return "";
    }

    public String _addbarmultiplepoint(String x, double[] v) {
        xs.add(x);
        values.add(v.clone());
        return "";
    }

    public String _setautomaticscale(boolean b) {
        automaticScale = b;
        return "";
    }

    public String _setyscalenminvalue(int i, double v) {
        yMin[i] = v;
        return "";
    }

    public String _setyscalenmaxvalue(int i, double v) {
        yMax[i] = v;
        return "";
    }

    public String _setscalevalues(String s) {
        scaleValues = s;
        return "";
    }

    public String _setdifferentscales(boolean b) {
        differentScales = b;
        return "";
    }

    public String _setdrawxscale(boolean b) {
        drawXScale = b;
        return "";
    }

    public String _settitle(String s) {
        title = s;
        return "";
    }

    public String _setxaxisname(String s) {
        xName = s;
        return "";
    }

    public String _setyaxisname(String s) {
        yName = s;
        return "";
    }

    public String _setyaxisname2(String s) {
        yName2 = s;
        return "";
    }

    public String _setvisible(boolean b) {
        if (_mbase != null)
            ((Pane) _mbase.getObject()).setVisible(b);
        return "";
    }

    /** The y range of a line: its own scale, or the range of all values when automatic. */
    private double[] range(int line) {
        int s = differentScales ? Math.min(line, 1) : 0;
        if (!automaticScale)
            return new double[] {yMin[s], yMax[s] > yMin[s] ? yMax[s] : yMin[s] + 1};
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (double[] v : values)
            for (int i = 0; i < v.length; i++)
                if (!differentScales || Math.min(i, 1) == s) {
                    lo = Math.min(lo, v[i]);
                    hi = Math.max(hi, v[i]);
                }
        return lo > hi ? new double[] {0, 1} : new double[] {lo, hi > lo ? hi : lo + 1};
    }

    public String _drawchart() {
        if (canvas == null)
            return "";
        double w = canvas.getWidth(), h = canvas.getHeight(), pw = w - L - R, ph = h - T - B;
        GraphicsContext g = canvas.getGraphicsContext2D();
        g.setFill(Color.WHITE);
        g.fillRect(0, 0, w, h);
        if (pw <= 0 || ph <= 0)
            return "";
        g.setStroke(Color.GRAY);
        g.setLineWidth(1);
        g.strokeRect(L, T, pw, ph);
        g.setFill(Color.BLACK);
        g.setTextAlign(TextAlignment.CENTER);
        g.fillText(title, w / 2, 18);
        g.fillText(xName, w / 2, h - 6);
        for (int s = 0; s < (differentScales ? 2 : 1); s++) {
            double[] r = range(s);
            double x = s == 0 ? L - 6 : L + pw + 6;
            g.setTextAlign(s == 0 ? TextAlignment.RIGHT : TextAlignment.LEFT);
            for (int k = 0; k <= 5; k++) {
                double y = T + ph - ph * k / 5;
                g.fillText(BA.NumberToString(Math.round((r[0] + (r[1] - r[0]) * k / 5) * 10) / 10.0), x, y + 4);
            }
            g.setTextAlign(s == 0 ? TextAlignment.LEFT : TextAlignment.RIGHT);
            g.fillText(s == 0 ? yName : yName2, s == 0 ? 4 : w - 4, T - 10);
        }
        int n = xs.size();
        for (int line = 0; line < lineNames.size(); line++) {
            double[] r = range(line);
            g.setStroke(B4XViewWrapper.XUI.toColor(lineColors.get(line)));
            g.setLineWidth(2);
            g.beginPath();
            for (int i = 0; i < n; i++) {
                double[] v = values.get(i);
                if (line >= v.length)
                    continue;
                double x = L + (n == 1 ? pw / 2 : pw * i / (n - 1));
                double y = T + ph - ph * (v[line] - r[0]) / (r[1] - r[0]);
                if (i == 0)
                    g.moveTo(x, y);
                else
                    g.lineTo(x, y);
            }
            g.stroke();
            g.setFill(B4XViewWrapper.XUI.toColor(lineColors.get(line)));
            g.setTextAlign(TextAlignment.LEFT);
            g.fillText(lineNames.get(line), L + 10 + line * 120, T + 16);
        }
        g.setFill(Color.BLACK);
        g.setTextAlign(TextAlignment.CENTER);
        if (drawXScale && n > 0)
            for (int i = 0; i < n; i += Math.max(1, n / 8))
                g.fillText(xs.get(i), L + (n == 1 ? pw / 2 : pw * i / (n - 1)), T + ph + 16);
        if (cursor >= 0 && cursor < n) {
            double x = L + (n == 1 ? pw / 2 : pw * cursor / (n - 1));
            g.setStroke(Color.BLUE);
            g.setLineWidth(1);
            g.strokeLine(x, T, x, T + ph);
            g.fillText(xs.get(cursor), x, T + ph + 30);
        }
        return "";
    }
}
