// Stand-in for EasyImage (picture picker library, not served here): opens the gallery for a
// result and hands back the picked picture copied to a file of the app's own. The picker type
// and folder name are not kept, since the app never reads them back: callbacks get type 0.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 0x2E01;

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public static class Configuration {

        public Configuration setImagesFolderName(String folderName) {
            return this;
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    /** No camera picture is ever taken here, so there is none left over. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY) {
            return;
        }
        int type = 0;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.GALLERY, type);
            return;
        }
        File file;
        try {
            if (data == null || data.getData() == null) {
                throw new IOException("No picture was picked");
            }
            file = copyToFile(activity, data.getData());
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
            return;
        }
        callbacks.onImagePicked(file, ImageSource.GALLERY, type);
    }

    private static File copyToFile(Context context, Uri uri) throws IOException {
        File folder = new File(context.getCacheDir(), "EasyImage");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        File file = File.createTempFile("picked", ".jpg", folder);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }
}
