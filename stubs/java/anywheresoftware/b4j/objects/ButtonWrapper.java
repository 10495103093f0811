// Stand-in for the B4J jFX ButtonWrapper (Click / Action event) and its RadioButtonWrapper (SelectedChange event).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;

/**
 * Creates the JavaFX control via LabeledWrapper.init; radio selection maps to isSelected.
 */
public class ButtonWrapper extends LabeledWrapper<Button> {
    public void Initialize(BA ba, String eventName) {
        init(ba, eventName, new Button());
    }

    public static class RadioButtonWrapper extends LabeledWrapper<RadioButton> {
        public void Initialize(BA ba, String eventName) {
            init(ba, eventName, new RadioButton());
        }

        public boolean getSelected() { return node().isSelected(); }
        public void setSelected(boolean b) { node().setSelected(b); }
    }
}
