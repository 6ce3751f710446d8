/*
 * Shows an untitled picker with take-photo, gallery and remove rows, and routes each tap to
 * ImagePickerListener together with the dialog itself. Dismissal is left to the listener. The
 * photo flag switches between showing the recommended note and showing the remove row, and the
 * returned instance lets callers close the picker later.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pack.myshiftwork.R;

public class ImagePickerDialog extends Dialog {

    public ImagePickerDialog(Context context) {
        super(context);
    }
    public interface ImagePickerListener {
        public void onCancel(ImagePickerDialog dialog);
        /**
         * option is 0 for take photo, 1 for gallery and 2 for remove, as wired in showImagePicker.
         */
        public void onOptionSelected(ImagePickerDialog dialog, int option);
    }

    public static ImagePickerDialog showImagePicker(boolean photo, Context context, final ImagePickerListener imagePickerListener) {
        final ImagePickerDialog dialog = new ImagePickerDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key can still close the dialog; that path calls neither listener method, since
        // no cancel listener is set on the dialog.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_image_picker);

        TextView recommendedTv = (TextView) dialog.findViewById(R.id.recommendedTV);

        // Cancel reports through onCancel rather than dismissing directly.
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePickerListener.onCancel(dialog);
            }
        });

        // photo true hides removephotoID and shows recommendedTV; false does the reverse, so
        // exactly one of the two is visible.
        if(photo) {
            dialog.findViewById(R.id.removephotoID).setVisibility(View.GONE);
            recommendedTv.setVisibility(View.VISIBLE);
        }else{
            dialog.findViewById(R.id.removephotoID).setVisibility(View.VISIBLE);
            recommendedTv.setVisibility(View.GONE);
        }
        TextView photoTV = dialog.findViewById(R.id.takePhotoTv);
        photoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePickerListener.onOptionSelected(dialog, 0);
            }
        });

        TextView galleryTV = dialog.findViewById(R.id.galleryTv);
        galleryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePickerListener.onOptionSelected(dialog, 1);
            }
        });

        TextView removeTV = dialog.findViewById(R.id.removeTv);
        removeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePickerListener.onOptionSelected(dialog, 2);
            }
        });

        dialog.show();

        return dialog;
    }
}
