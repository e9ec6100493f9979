/*
 * Starts the camera app with an output file built from the builder's settings, then, once the
 * caller's activity receives the result, decodes that file, optionally turns it upright by its
 * EXIF rotation and writes it back. The single Builder instance is shared, so its settings must be
 * made before takePicture, and takePicture must come before getCameraBitmap, which reads the file
 * takePicture created. The activity passed in receives the result and decides when to call
 * getCameraBitmap.
 */
package pixel.comicsat.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture with the camera app into a file of the app's own, and decodes it when the
 * result comes back under REQUEST_CODE.
 */
public class CameraCapture {
    public static final int REQUEST_CODE = 1888;

    private Activity activity;
    /**
     * An inner, non-static class tied to this capture; builder() hands out this same instance each
     * time, so settings made through it persist between captures.
     */
    private Builder builder = new Builder();
    /**
     * Set by takePicture and kept afterwards, so a later getCameraBitmap call decodes the same
     * file again.
     */
    private File imageFile;

    public CameraCapture(Activity activity) {
        this.activity = activity;
    }

    public Builder builder() {
        return builder;
    }

    public void takePicture() {
        // The extension is the image format with a dot in front, so the format string is given
        // without one.
        imageFile = ImageUtils.createImageFile(activity, builder.directory, builder.name, "." + builder.imageFormat);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full picture into this file instead of
        // returning a small bitmap in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Null when no picture was taken: no capture was started, or the camera left the file empty.
     */
    public Bitmap getCameraBitmap() {
        if (imageFile == null) {
            return null;
        }
        // Decoded through ImageUtils with builder.imageSize; a null result returns early, with
        // nothing rotated or saved.
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(imageFile, builder.imageSize);
        if (bitmap == null) {
            return null;
        }
        if (builder.correctOrientation) {
            bitmap = ImageUtils.rotateBitmap(bitmap, ImageUtils.getExifRotation(imageFile.getPath()));
        }
        // The file is overwritten with the decoded, possibly rotated bitmap in the builder's
        // format and compression, so afterwards it holds what this method returns.
        ImageUtils.saveBitmap(bitmap, imageFile.getPath(), builder.imageFormat, builder.compression);
        return bitmap;
    }

    public class Builder {
        private boolean correctOrientation;
        private String directory;
        private String name;
        private String imageFormat;
        private int compression;
        private int imageSize;

        public Builder setCorrectOrientation(boolean correctOrientation) {
            this.correctOrientation = correctOrientation;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        public Builder setImageSize(int imageSize) {
            this.imageSize = imageSize;
            return this;
        }
    }
}
