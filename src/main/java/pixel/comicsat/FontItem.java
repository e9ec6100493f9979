package pixel.comicsat;

import android.graphics.Typeface;

public class FontItem {
    private String name;
    private Typeface typeface;
    private String label;

    public FontItem(){}
    public FontItem(String name, String label, Typeface typeface){
        this.label = label;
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
