/*
 * Declares the two sides of the camera screen. After bind, the presenter receives clicks and crop
 * results and answers only through the View callbacks, until unbind.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.canhub.cropper.CropImageView;

/**
 * The camera screen's view (the fragment) and presenter.
 */
interface SCropImageContractJava {

    interface View {
        /**
         * SCropImagePresenterJava passes false for the camera click.
         */
        void startPickImage(Boolean isGallery);

        void showErrorMessage(String errorMessage);

        /**
         * Receives the cropped image's content URI as a string.
         */
        void handleCropImageResult(String imageUri);

        void startPickPicture(Uri imageUri);
    }

    interface Presenter {
        void bind(View view);

        void unbind();

        void onCreate(Activity activity, Context context);

        void startPickImageActivityClicked();

        void onCropImageResult(CropImageView.CropResult result);
    }
}
