/*
 * Pairs a font's display name and file name with its loaded Typeface; only the name and Typeface
 * have getters.
 */
package pixel.comicsat;

import android.graphics.Typeface;

public class FontItem {
    private String name;
    private Typeface typeface;
    private String fileName;

    public FontItem(){}
    public FontItem(String name, String fileName, Typeface typeface){
        this.fileName = fileName;
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
