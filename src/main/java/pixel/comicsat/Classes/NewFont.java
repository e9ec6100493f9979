/*
 * Pairs a display name with an Android Typeface and, optionally, the path it came from. The result
 * is a plain value object for listing fonts.
 */
package pixel.comicsat.Classes;

import android.graphics.Typeface;

public class NewFont {
    private String path;
    private Typeface typeface;
    private String name;

    public NewFont() {

    }

    /**
     * For typefaces that have no file path, such as built-in ones. The path stays null here.
     */
    public NewFont(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public NewFont(String name, String path, Typeface typeface) {
        this.path = path;
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
