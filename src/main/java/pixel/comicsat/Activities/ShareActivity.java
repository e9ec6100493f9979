package pixel.comicsat.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

/**
 * Sends the comic captured by EditorActivity to another app, then closes.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved to MediaStore so the share target gets a content Uri, as the feed shares a post.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                EditorActivity.sharedBitmap, "ComicShare", null);
        // null when the store refuses the image: nothing to share then.
        if (path == null) {
            finish();
            return;
        }
        Uri screenshotUri = Uri.parse(path);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        shareIntent.setType("image/png");
        startActivity(shareIntent);
        finish();
    }
}
