// Stand-in for the B4J jFX ProgressIndicatorWrapper and ProgressBarWrapper (Progress 0..1, -1 = indeterminate).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;

public class ProgressIndicatorWrapper extends NodeWrapper<ProgressIndicator> {
    public void Initialize(BA ba, String eventName) {
        init(ba, eventName, new ProgressIndicator());
    }

    public double getProgress() { return node().getProgress(); }
    public void setProgress(double d) { node().setProgress(d); }

    public static class ProgressBarWrapper extends ProgressIndicatorWrapper {
        @Override
        public void Initialize(BA ba, String eventName) {
            init(ba, eventName, new ProgressBar());
        }
    }
}
