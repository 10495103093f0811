// Stand-in for the B4J jFX FileChooserWrapper: the javafx FileChooser (modal); paths as strings, "" when cancelled.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;
import javafx.stage.FileChooser;

public class FileChooserWrapper {
    private FileChooser fc;

    public void Initialize() { fc = new FileChooser(); }
    public boolean IsInitialized() { return fc != null; }
    public void setTitle(String s) { fc.setTitle(s); }

    public void setInitialDirectory(String dir) {
        fc.setInitialDirectory(dir == null || dir.isEmpty() ? null : new java.io.File(dir));
    }

    public void setInitialFileName(String s) { fc.setInitialFileName(s); }

    /** One filter (replacing the others): its name and patterns such as "*.db". */
    public void SetExtensionFilter(String name, List extensions) {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < extensions.getSize(); i++)
            l.add(String.valueOf(extensions.Get(i)));
        fc.getExtensionFilters().setAll(new FileChooser.ExtensionFilter(name, l));
    }

    static javafx.stage.Window owner(Form f) {
        return f == null ? null : f.stage;
    }

    public String ShowOpen(Form owner) {
        java.io.File f = fc.showOpenDialog(owner(owner));
        return f == null ? "" : f.getAbsolutePath();
    }

    public String ShowSave(Form owner) {
        java.io.File f = fc.showSaveDialog(owner(owner));
        return f == null ? "" : f.getAbsolutePath();
    }

    /** The chosen paths; an uninitialized List when cancelled. */
    public List ShowOpenMultiple(Form owner) {
        java.util.List<java.io.File> files = fc.showOpenMultipleDialog(owner(owner));
        List l = new List();
        if (files != null) {
            l.Initialize();
            for (java.io.File f : files)
                l.Add(f.getAbsolutePath());
        }
        return l;
    }
}
