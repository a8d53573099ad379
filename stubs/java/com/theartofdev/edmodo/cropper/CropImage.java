package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Android-Image-Cropper's CropImage (the library is not served by the registry):
 * the builder and result the app calls. The stand-in CropImageActivity has no crop UI: it cuts
 * the centred largest area of the asked aspect ratio out of the picked image, resizes it as asked
 * and returns it like the library does (request code 203, extra CROP_IMAGE_EXTRA_RESULT).
 */
public final class CropImage {

    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {
        private final Uri mSource;
        private boolean mFixAspectRatio;
        private int mAspectRatioX = 1;
        private int mAspectRatioY = 1;
        private Uri mOutputUri;
        private Bitmap.CompressFormat mOutputCompressFormat = Bitmap.CompressFormat.JPEG;
        private int mOutputRequestWidth;
        private int mOutputRequestHeight;
        private CropImageView.RequestSizeOptions mOutputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource);
            intent.putExtra("fixAspectRatio", mFixAspectRatio);
            intent.putExtra("aspectRatioX", mAspectRatioX);
            intent.putExtra("aspectRatioY", mAspectRatioY);
            intent.putExtra("outputUri", mOutputUri);
            intent.putExtra("outputCompressFormat", mOutputCompressFormat.name());
            intent.putExtra("outputRequestWidth", mOutputRequestWidth);
            intent.putExtra("outputRequestHeight", mOutputRequestHeight);
            intent.putExtra("outputRequestSizeOptions", mOutputRequestSizeOptions.name());
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
            mFixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mFixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setOutputUri(Uri outputUri) {
            mOutputUri = outputUri;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat outputCompressFormat) {
            mOutputCompressFormat = outputCompressFormat;
            return this;
        }

        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
            mOutputRequestWidth = reqWidth;
            mOutputRequestHeight = reqHeight;
            mOutputRequestSizeOptions = options;
            return this;
        }
    }

    public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {

        public ActivityResult(Uri originalUri, Uri uri, Exception error) {
            super(originalUri, uri, error);
        }

        /**
         * Only the two Uris and the error are parcelled, while the library's result also carries
         * the crop points, crop rectangle, rotation and sample size.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(getOriginalUri(), flags);
            dest.writeParcelable(getUri(), flags);
            dest.writeSerializable(getError());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()),
                        (Uri) in.readParcelable(Uri.class.getClassLoader()), (Exception) in.readSerializable());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
