// Stand-in for the B4X Timer: raises <EventName>_Tick on its BA on the FX thread while enabled.
package anywheresoftware.b4a.objects;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.util.Duration;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String eventName;
    private long interval;
    private boolean enabled;
    private Timeline timeline;

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.eventName = eventName.toLowerCase(java.util.Locale.ROOT) + "_tick";
        this.interval = interval;
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
        if (Platform.isFxApplicationThread())
            update();
        else
            Platform.runLater(this::update);
    }

    public long getInterval() {
        return interval;
    }

    /** A new interval restarts the count of an enabled timer. */
    public void setInterval(long value) {
        interval = value;
        setEnabled(enabled);
    }

    private void update() {
        if (timeline != null)
            timeline.stop();
        timeline = null;
        if (!enabled || ba == null)
            return;
        Timeline t = new Timeline();
        t.getKeyFrames().add(new KeyFrame(Duration.millis(Math.max(1, interval)), e -> {
            if (enabled && timeline == t)
                ba.raiseEvent(this, eventName);
        }));
        t.setCycleCount(Animation.INDEFINITE);
        timeline = t;
        t.play();
    }
}
