// Stand-in for the B4J jFX LabelWrapper: a javafx Label.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.control.Label;

public class LabelWrapper extends LabeledWrapper<Label> {
    public void Initialize(BA ba, String eventName) {
        init(ba, eventName, new Label());
    }

    public boolean getWrapText() { return node().isWrapText(); }
    public void setWrapText(boolean b) { node().setWrapText(b); }
}
