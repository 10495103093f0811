// Stand-in for the B4J jFX DirectoryChooserWrapper: the javafx DirectoryChooser (modal); "" when cancelled.
package anywheresoftware.b4j.objects;

import javafx.stage.DirectoryChooser;

/**
 * Returns the chosen folder's absolute path, or "" when cancelled.
 */
public class DirectoryChooserWrapper {
    private DirectoryChooser dc;

    public void Initialize() { dc = new DirectoryChooser(); }
    public boolean IsInitialized() { return dc != null; }
    public void setTitle(String s) { dc.setTitle(s); }

    public void setInitialDirectory(String dir) {
        dc.setInitialDirectory(dir == null || dir.isEmpty() ? null : new java.io.File(dir));
    }

    public String Show(Form owner) {
        java.io.File f = dc.showDialog(FileChooserWrapper.owner(owner));
        return f == null ? "" : f.getAbsolutePath();
    }
}
