// Stand-in for the B4J jFX library object: images from files or the assets, screens, fonts.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.stage.Screen;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads images from disk or, for the AssetsDir marker, from classpath resources under Files/, and
 * throws IOException when JavaFX flags the image as erroneous. Screens, fonts and images come back
 * wrapped through ConvertToWrapper.
 */
public class JFX {
    /** Opens dir/name; File.DirAssets is the classpath folder Files/. */
    public static InputStream openInput(String dir, String name) throws IOException {
        if (dir != null && dir.equals(anywheresoftware.b4a.objects.streams.File.getDirAssets())) {
            InputStream in = JFX.class.getResourceAsStream("/Files/" + name);
            if (in == null)
                throw new java.io.FileNotFoundException("Files/" + name);
            return in;
        }
        return new java.io.FileInputStream(new java.io.File(dir, name));
    }

    /** The image, scaled to fit width x height (keeping its aspect) when both are above 0. */
    public static Image readImage(String dir, String name, double width, double height) throws IOException {
        try (InputStream in = openInput(dir, name)) {
            // The scaled load uses smooth filtering. Both sizes must be above 0, so the 0 x 0
            // passed by LoadImage loads at full size.
            Image img = width > 0 && height > 0 ? new Image(in, width, height, true, true) : new Image(in);
            if (img.isError())
                throw new IOException("not an image: " + name, img.getException());
            return img;
        }
    }

    public ImageViewWrapper.ImageWrapper LoadImage(String dir, String name) throws IOException {
        return AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper.ImageWrapper(), readImage(dir, name, 0, 0));
    }

    public ImageViewWrapper.ImageWrapper LoadImageSample(String dir, String name, double width, double height)
            throws IOException {
        return AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper.ImageWrapper(), readImage(dir, name, width, height));
    }

    /** The screens (javafx Screen objects; wrap each in a ScreenWrapper). */
    public static BA.IterableList getScreens() {
        java.util.List<Screen> l = Screen.getScreens();
        return new BA.IterableList() {
            public Object Get(int index) { return l.get(index); }
            public int getSize() { return l.size(); }
        };
    }

    public static ScreenWrapper getPrimaryScreen() {
        return AbsObjectWrapper.ConvertToWrapper(new ScreenWrapper(), Screen.getPrimary());
    }

    public static FontWrapper DefaultFont(double size) {
        return AbsObjectWrapper.ConvertToWrapper(new FontWrapper(), Font.font(size));
    }

    public static FontWrapper CreateFont(String family, double size, boolean bold, boolean italic) {
        return AbsObjectWrapper.ConvertToWrapper(new FontWrapper(), Font.font(family,
                bold ? FontWeight.BOLD : FontWeight.NORMAL, italic ? FontPosture.ITALIC : FontPosture.REGULAR, size));
    }

    /** A screen; the bounds are its visual bounds (without task bars). */
    public static class ScreenWrapper extends AbsObjectWrapper<Screen> {
        private Rectangle2D b() { return getObject().getVisualBounds(); }
        public double getMinX() { return b().getMinX(); }
        public double getMinY() { return b().getMinY(); }
        public double getMaxX() { return b().getMaxX(); }
        public double getMaxY() { return b().getMaxY(); }
    }

    public static class FontWrapper extends AbsObjectWrapper<Font> {
        public double getSize() { return getObject().getSize(); }
        public String getFamilyName() { return getObject().getFamily(); }
    }
}
