package pixel.comicsat.util;

public class ImageFileName {
    /**
     * Made anew on each call, so every save gets its own name.
     */
    public static String fileName() {
        return "Comicsat" + System.currentTimeMillis() + ".png";
    }
}
