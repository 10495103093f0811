// Stand-in for the B4J jFX CheckboxWrapper: a javafx CheckBox (CheckedChange event).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.control.CheckBox;

public class CheckboxWrapper extends LabeledWrapper<CheckBox> {
    public void Initialize(BA ba, String eventName) {
        init(ba, eventName, new CheckBox());
    }

    public boolean getChecked() { return node().isSelected(); }
    public void setChecked(boolean b) { node().setSelected(b); }
}
