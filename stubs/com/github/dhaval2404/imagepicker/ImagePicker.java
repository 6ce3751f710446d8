// Stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker), which no registry reached
// here serves. As in the library, start(requestCode) opens ImagePickerActivity, which hands back a
// file Uri of the picked picture to the caller's onActivityResult, or RESULT_ERROR with a message
// that getError reads. Cropping is not offered: the picture comes back whole.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class ImagePicker {

    /** Result code of a failed pick; getError(data) tells why. */
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_CAMERA = "extra.camera";
    static final String EXTRA_MIME_TYPES = "extra.mime_types";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_SAVE_DIR = "extra.save_dir";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error == null ? "Unknown Error!" : error;
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        Builder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, ImagePickerActivity.class);
        }

        public Builder cameraOnly() {
            intent.putExtra(EXTRA_CAMERA, true);
            return this;
        }

        public Builder galleryOnly() {
            intent.putExtra(EXTRA_CAMERA, false);
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            intent.putExtra(EXTRA_MIME_TYPES, mimeTypes);
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            intent.putExtra(EXTRA_MAX_WIDTH, width);
            intent.putExtra(EXTRA_MAX_HEIGHT, height);
            return this;
        }

        public Builder saveDir(File dir) {
            intent.putExtra(EXTRA_SAVE_DIR, dir == null ? null : dir.getAbsolutePath());
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
