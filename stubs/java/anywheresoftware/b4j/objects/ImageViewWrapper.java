// Stand-in for the B4J jFX ImageViewWrapper (a javafx ImageView) and its ImageWrapper (a javafx Image).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * ImageWrapper loads at full size via JFX.readImage, which throws IOException on unreadable data.
 */
public class ImageViewWrapper extends NodeWrapper<ImageView> {
    public void Initialize(BA ba, String eventName) {
        init(ba, eventName, new ImageView());
    }

    public void SetImage(Image img) { node().setImage(img); }
    public Image GetImage() { return node().getImage(); }

    public static class ImageWrapper extends AbsObjectWrapper<Image> {
        public void Initialize(String dir, String name) throws java.io.IOException {
            setObject(JFX.readImage(dir, name, 0, 0));
        }

        public double getWidth() { return getObject().getWidth(); }
        public double getHeight() { return getObject().getHeight(); }
    }
}
