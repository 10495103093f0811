// Stand-in for the B4J jFX ListViewWrapper: a javafx ListView whose Items are a B4X List (SelectedIndexChanged).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.ListView;

public class ListViewWrapper extends NodeWrapper<ListView<Object>> {
    public void Initialize(BA ba, String eventName) {
        init(ba, eventName, new ListView<>());
    }

    /** The live items: changes to the List show in the view. */
    public List getItems() {
        return AbsObjectWrapper.ConvertToWrapper(new List(), node().getItems());
    }

    public int getSelectedIndex() { return node().getSelectionModel().getSelectedIndex(); }
    public void setSelectedIndex(int i) { node().getSelectionModel().select(i); }
    public Object getSelectedItem() { return node().getSelectionModel().getSelectedItem(); }
}
