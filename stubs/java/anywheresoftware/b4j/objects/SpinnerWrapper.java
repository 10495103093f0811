// Stand-in for the B4J jFX SpinnerWrapper: a javafx Spinner over a list of items (ValueChanged event).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.collections.FXCollections;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;

public class SpinnerWrapper extends NodeWrapper<Spinner<Object>> {
    public void Initialize(BA ba, String eventName) {
        init(ba, eventName, new Spinner<>());
    }

    public void SetListItems(List items) {
        java.util.List<Object> l = new java.util.ArrayList<>();
        for (int i = 0; i < items.getSize(); i++)
            l.add(items.Get(i));
        node().setValueFactory(new SpinnerValueFactory.ListSpinnerValueFactory<>(FXCollections.observableList(l)));
    }

    public Object getValue() { return node().getValue(); }
    public void setValue(Object o) { node().getValueFactory().setValue(o); }
}
