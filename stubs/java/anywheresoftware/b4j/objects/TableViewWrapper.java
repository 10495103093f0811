// Stand-in for the B4J jFX TableViewWrapper: a javafx TableView whose rows (Items) are arrays, one cell per column.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class TableViewWrapper extends NodeWrapper<TableView<Object[]>> {
    public void Initialize(BA ba, String eventName) {
        init(ba, eventName, new TableView<>());
    }

    /** Replaces the columns by one per header text. */
    public void SetColumns(List headers) {
        node().getColumns().clear();
        for (int i = 0; i < headers.getSize(); i++) {
            int c = i;
            TableColumn<Object[], Object> col = new TableColumn<>(BA.ObjectToString(headers.Get(i)));
            col.setCellValueFactory(d -> new ReadOnlyObjectWrapper<>(c < d.getValue().length ? d.getValue()[c] : ""));
            node().getColumns().add(col);
        }
    }

    /** The live rows (arrays): changes to the List show in the view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List getItems() {
        return AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) node().getItems());
    }

    public int getSelectedRow() { return node().getSelectionModel().getSelectedIndex(); }
}
