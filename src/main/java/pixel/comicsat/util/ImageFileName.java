package pixel.comicsat.util;

public class ImageFileName {
    /**
     * Set once when the class loads, so every use in one process gets the same name.
     */
    public final static String fileName = "Comicsat" + System.currentTimeMillis() + ".png";
}
