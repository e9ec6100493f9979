/*
 * Writes the bitmap that EditorActivity left in its static sharedBitmap field to a PNG in the
 * "Comicsat" album, then shows that bitmap and its path. The field must be set before this
 * activity starts.
 */
package pixel.comicsat.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import pixel.comic.R;
import pixel.comicsat.util.ImageFileName;
import pixel.comicsat.util.ImageUtils;

/**
 * Saves the comic captured by EditorActivity as a PNG and shows it with the file's path.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        File file = new File(ImageUtils.getAlbumDir(this, "Comicsat"), ImageFileName.fileName());
        // Quality 100 is passed with the "png" format.
        ImageUtils.saveBitmap(EditorActivity.sharedBitmap, file.getPath(), "png", 100);

        ((ImageView) findViewById(R.id.saved_image)).setImageBitmap(EditorActivity.sharedBitmap);
        ((TextView) findViewById(R.id.saved_path)).setText("Saved to " + file.getPath());
    }
}
