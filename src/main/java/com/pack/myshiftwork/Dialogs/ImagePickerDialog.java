/*
 * Shows a dialog with three action views and a cancel view, reporting each tap to a DialogClick
 * callback. All three actions call onOkClick and are told apart only by an int option, while the
 * cancel view calls onCancelClick; no tap dismisses the dialog, leaving that to the callback.
 */
package com.pack.myshiftwork.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pack.myshiftwork.R;

public class ImagePickerDialog extends Dialog{

    public ImagePickerDialog(Context context) {
        super(context);
    }

    public ImagePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static ImagePickerDialog showDialog(Context mContext,
                                  final DialogClick dialogClick) {

        // Created with the default theme, unlike the other dialogs here that pass
        // R.style.LeftRightDialog.
        final ImagePickerDialog dialog = new ImagePickerDialog(mContext);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back-key cancellation closes the dialog without going through DialogClick, so
        // onCancelClick is not called on that path.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_image_picker);
        TextView cancelImv = (TextView) dialog.findViewById(R.id.cancel_button);
        cancelImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogClick.onCancelClick(dialog);
            }
        });

        TextView takePhoto = (TextView) dialog.findViewById(R.id.takePhotoTv);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option 0 for takePhotoTv; handlers switch on 0, 1 and 2, so these values must
                // stay in step with them.
                dialogClick.onOkClick(dialog, 0);

            }
        });

        TextView galleryTv = (TextView) dialog.findViewById(R.id.galleryTv);
        galleryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogClick.onOkClick(dialog, 1);
            }
        });

        TextView removeTv = (TextView) dialog.findViewById(R.id.removeTv);

        removeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogClick.onOkClick(dialog, 2);
            }
        });
        dialog.show();
        return dialog;
    }

    public interface DialogClick {
        /**
         * option is 0, 1 or 2 for the takePhotoTv, galleryTv or removeTv view respectively.
         */
        void onOkClick(ImagePickerDialog dialog, int option);
        void onCancelClick(ImagePickerDialog dialog);
    }


}
