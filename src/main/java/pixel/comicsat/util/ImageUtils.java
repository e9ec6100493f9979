/*
 * Loads, orients and stores images on disk. getExifRotation and rotateBitmap together turn a photo
 * upright, decodeSampledBitmap decodes a downscaled copy, and saveBitmap writes into a file made
 * by createImageFile under getAlbumDir. Failures are caught and printed rather than thrown, so
 * callers see 0, null or an unwritten file instead of an exception.
 */
package pixel.comicsat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {


    /**
     * Only the three pure rotation tags map to degrees; normal, undefined and the flip or
     * transpose orientations all yield 0.
     */
    private static int orientationToDegrees(int orientation) {
        return orientation == ExifInterface.ORIENTATION_ROTATE_90 ?
                90 :
                (orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : (orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0));
    }

    public static int getExifRotation(String path) {
        int rot = 0;
        try {
            File imageFile = new File(path);
            // A missing file or unreadable EXIF data leaves rot at 0, so the image is treated as
            // upright.
            if (imageFile.exists()) {

                ExifInterface exif = new ExifInterface(imageFile.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                rot = orientationToDegrees(orientation);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rot;
    }

    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        Matrix matrix = new Matrix();
        // Rotation 0 returns the same Bitmap instance; otherwise a new filtered one is made, and
        // 90 or 270 swap the sides, e.g. 400x300 becomes 300x400.
        if (rotation != 0) {
            matrix.preRotate(rotation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        return source;
    }

    public static Bitmap decodeSampledBitmap(File image, final int IMAGE_MAX_SIZE) {

        Bitmap b = null;
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight without allocating pixels; the file is
            // reopened afterwards because the first stream has been consumed.
            o.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(image);
            BitmapFactory.decodeStream(boundsStream, null, o);
            boundsStream.close();

            int scale = 1;
            // Doubles scale while both halved sides stay at or above the limit. Example: 4000x3000
            // with limit 1024 reaches scale 2 (2000 and 1500 pass), then stops since 4000/2/2 is
            // 1000, so the decode yields about 2000x1500.
            while ((o.outWidth / scale / 2 >= IMAGE_MAX_SIZE) &&
                    (o.outHeight / scale / 2 >= IMAGE_MAX_SIZE)) {
                scale *= 2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream imageStream = new FileInputStream(image);
            b = BitmapFactory.decodeStream(imageStream, null, o2);
            imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Null when the file can't be opened or decodeStream can't decode it.
        return b;
    }

    public static File getAlbumDir(Context context, String albumName) {
         File albumDir = new File(context.getExternalFilesDir(null) + File.separator + albumName);

        if (!albumDir.exists()) {
            albumDir.mkdir();
        }

        return albumDir;
    }

    public static File createImageFile(Context context, String album, String name, String ext) {
        File image = null;
        try {
            File albumF = getAlbumDir(context, album);
            image = new File(albumF.getAbsoluteFile() + File.separator + name + ext);
            // createNewFile leaves an existing file as it is, so a repeated name returns that file
            // rather than failing; any exception yields null.
            image.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            image = null;
        }

        return image;
    }

    public static void saveBitmap(Bitmap source, String filePath,String encodingFormat,int quality) {
        FileOutputStream cache = null;
        try {
            cache = new FileOutputStream(filePath);
            // PNG is a lossless format, the compression factor is ignored
            if(encodingFormat.equals("png") || encodingFormat.equals("PNG")|| encodingFormat.equals(".png")){
                source.compress(Bitmap.CompressFormat.PNG, quality, cache);
            }else if(encodingFormat.equals("jpg") || encodingFormat.equals("JPG")|| encodingFormat.equals(".jpg")){
                source.compress(Bitmap.CompressFormat.JPEG, quality, cache);
            }else if(encodingFormat.equals("jpeg") || encodingFormat.equals("JPEG")|| encodingFormat.equals(".jpeg")){
                source.compress(Bitmap.CompressFormat.JPEG, quality, cache);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cache != null) {
                    cache.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
