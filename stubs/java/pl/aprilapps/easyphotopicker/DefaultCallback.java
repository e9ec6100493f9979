// Stand-in for EasyImage's DefaultCallback (picture picker library, not served here): what the
// picker reports back from EasyImage.handleActivityResult.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
