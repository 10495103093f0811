// Stand-in for the B4J jFX TextInputControlWrapper with TextFieldWrapper and TextAreaWrapper (TextChanged, Action).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

public class TextInputControlWrapper<T extends TextInputControl> extends NodeWrapper<T> {
    public String getText() { return node().getText(); }
    public void setText(String s) { node().setText(s); }
    public boolean getEditable() { return node().isEditable(); }
    public void setEditable(boolean b) { node().setEditable(b); }
    public String getPromptText() { return node().getPromptText(); }
    public void setPromptText(String s) { node().setPromptText(s); }
    public void SelectAll() { node().selectAll(); }
    public void setSelectionStart(int i) { node().positionCaret(i); }

    public static class TextFieldWrapper extends TextInputControlWrapper<TextField> {
        public void Initialize(BA ba, String eventName) {
            init(ba, eventName, new TextField());
        }
    }

    public static class TextAreaWrapper extends TextInputControlWrapper<TextArea> {
        public void Initialize(BA ba, String eventName) {
            init(ba, eventName, new TextArea());
        }

        public boolean getWrapText() { return node().isWrapText(); }
        public void setWrapText(boolean b) { node().setWrapText(b); }
    }
}
