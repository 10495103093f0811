// Stand-in for the B4J jFX LabeledWrapper: text, text colour and font of a javafx Labeled (label, button, check box).
package anywheresoftware.b4j.objects;

import javafx.scene.control.Labeled;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

public class LabeledWrapper<T extends Labeled> extends NodeWrapper<T> {
    public String getText() { return node().getText(); }
    public void setText(String s) { node().setText(s); }
    public Paint getTextColor() { return node().getTextFill(); }
    public void setTextColor(Paint p) { node().setTextFill(p); }
    public Font getFont() { return node().getFont(); }
    public void setFont(Font f) { node().setFont(f); }
    public double getTextSize() { return node().getFont().getSize(); }
    public void setTextSize(double d) { node().setFont(Font.font(node().getFont().getFamily(), d)); }
}
