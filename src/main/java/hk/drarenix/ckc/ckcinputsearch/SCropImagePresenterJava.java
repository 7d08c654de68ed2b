package hk.drarenix.ckc.ckcinputsearch;

import android.app.Activity;
import android.content.Context;

import com.canhub.cropper.CropImageView;

/**
 * Sends the camera click to the view's image picker, and the crop result to the view: the image
 * URI when it succeeded, the error message otherwise.
 */
class SCropImagePresenterJava implements SCropImageContractJava.Presenter {
    private SCropImageContractJava.View view;

    @Override
    public void bind(SCropImageContractJava.View view) {
        this.view = view;
    }

    @Override
    public void unbind() {
        view = null;
    }

    @Override
    public void onCreate(Activity activity, Context context) {
        // Nothing to prepare: the cropper offers the camera and the gallery itself.
    }

    @Override
    public void startPickImageActivityClicked() {
        if (view != null) {
            view.startPickImage(false);
        }
    }

    @Override
    public void onCropImageResult(CropImageView.CropResult result) {
        if (view == null) {
            return;
        }
        if (result.isSuccessful() && result.getUriContent() != null) {
            view.handleCropImageResult(result.getUriContent().toString());
        } else {
            Exception error = result.getError();
            view.showErrorMessage(error != null ? error.getMessage() : "Cropping cancelled");
        }
    }
}
