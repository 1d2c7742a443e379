// Stand-in for the EasyImage photo-picker library: the callbacks that EasyImage.handleActivityResult
// reports a pick to. Only onImagePicked must be implemented.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    /** Gets a copy of the picked image in the app's cache dir. */
    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
