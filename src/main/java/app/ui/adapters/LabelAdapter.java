/*
 * Lists note labels for a spinner or a list, in one of two modes chosen by the type string. With
 * "Notes" the rows are plain, and the first row is styled as the show-all entry. With any other
 * type, every label except five built-in names gets edit and delete buttons. Delete removes the
 * label through NoteDao and from the list, while edit opens a dialog whose input renames the label
 * in the database and replaces the list item.
 */
package app.ui.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util2.AppUtils;
import database.NoteDao;

import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;

import java.util.List;

import model.Label;

public class LabelAdapter extends ArrayAdapter {

    Context context;
    List<Label> labels;
    String type;
    /**
     * Holds the most recent edit dialog, so the close button and the confirm handler dismiss the
     * one currently shown.
     */
    Dialog dialog;

    public LabelAdapter(Context context, List<Label> labels, String type) {
        super(context, R.layout.row_label_with_image, labels);
        this.context = context;
        this.labels = labels;
        this.type = type;
    }

    /**
     * Removes the label from the database by row id first, then from the list by index, and
     * refreshes the rows.
     */
    private void deleteLabel(int position) {
        NoteDao noteDao = new NoteDao(context);
        noteDao.open();
        noteDao.deleteLabel(labels.get(position).getRowId(), true);
        noteDao.close();
        labels.remove(position);
        notifyDataSetChanged();
    }

    private void updateLabel(String name, int position) {
        NoteDao noteDao = new NoteDao(context);
        noteDao.open();
        noteDao.renameLabel(name, labels.get(position).getRowId());
        noteDao.close();
        // A new Label with the same row id and the new name replaces the old one at the same
        // index, so the list keeps its order.
        Label label = new Label(labels.get(position).getRowId(), name);
        labels.set(position, label);
        notifyDataSetChanged();
    }

    /**
     * Reuses the tag-selection dialog layout for renaming. The spinner section and the done text
     * are hidden, the header reads "Edit Label", and the text box starts with the current name.
     */
    private void showEditDialog(String tag, final int position) {
        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_layout_select_tag);
        dialog.setCancelable(true);
        RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.mainLayout);
        ImageView crossImv = (ImageView) dialog.findViewById(R.id.crossImv);
        ImageView addLabelImv = (ImageView) dialog.findViewById(R.id.addLabelImv);
        crossImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout labelSpinnerLayout = (LinearLayout) dialog.findViewById(R.id.labelSpinnerLayout);
        labelSpinnerLayout.setVisibility(View.GONE);

        if (BaseAppCompatActivity.isDarkModeActive()) {
            relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_edges_share_black));
            addLabelImv.setColorFilter(ContextCompat.getColor(context, R.color.White));

        } else {
            relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_edges_share_white));
            addLabelImv.setColorFilter(ContextCompat.getColor(context, R.color.pref_sub_title_color));
        }


        TextView headerLabel = (TextView) dialog.findViewById(R.id.headerLabel);
        headerLabel.setText("Edit Label");
        Spinner labelSpinner = (Spinner) dialog.findViewById(R.id.labelSpinner);
        labelSpinner.setVisibility(View.GONE);
        final EditText labelEdt = (EditText) dialog.findViewById(R.id.labelEdt);
        labelEdt.setText(tag + "");
        TextView doneLabel = (TextView) dialog.findViewById(R.id.doneLabel);
        doneLabel.setVisibility(View.GONE);
        LinearLayout labelAddL = (LinearLayout) dialog.findViewById(R.id.labelAddL);
        labelAddL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name sets an error on the field and leaves the dialog open. Any other
                // text, even spaces alone, renames the label and closes the dialog.
                if (labelEdt.getText().toString().equals("")) {
                    labelEdt.setError("this field can't be empty");
                } else {
                    AppUtils.showToast("Label updated", context);
                    updateLabel(labelEdt.getText().toString(), position);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();


    }

    private View buildRow(final int position, View convertView, ViewGroup parent) {
        final LabelViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.row_label_with_image, null);
            holder = new LabelViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }
        if (type.equals("Notes")) {

            holder.deleteLayout.setVisibility(View.GONE);
            holder.editLayout.setVisibility(View.GONE);
            // Row 0 gets a " ( show all notes ) " suffix in bold 16sp text. Other rows get back
            // the colours, size and typeface captured when their holder was made, because a
            // recycled view may have shown row 0 before.
            if (position == 0) {
                holder.tagText.setText(labels.get(position).getName() + " ( show all notes ) ");
                holder.tagText.setTextColor(context.getResources().getColor(R.color.pref_sub_title_color));
                holder.tagText.setTextSize(16);
                holder.tagText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.tagText.setText(labels.get(position).getName() + "");
                holder.tagText.setTextColor(holder.defaultColors);
                // getTextSize gave pixels, so the size is restored in pixel units, whereas the
                // plain setTextSize(16) above is in sp.
                holder.tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultSize);
                holder.tagText.setTypeface(holder.defaultTypeface);
            }

        } else {
            holder.tagText.setText(labels.get(position).getName() + "");
            // Built-in labels can be neither edited nor deleted
            if (!labels.get(position).getName().equals("Hospital") &&
                    !labels.get(position).getName().equals("School") &&
                    !labels.get(position).getName().equals("To Do") &&
                    !labels.get(position).getName().equals("Work") &&
                    !labels.get(position).getName().equals("Personal")) {
                holder.editLayout.setVisibility(View.VISIBLE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
                // Listeners are set again on each bind, so a reused row acts on the position it
                // shows now, captured when the row is built.
                holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showToast("Label deleted", context);
                        deleteLabel(position);
                    }
                });
                holder.editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditDialog(labels.get(position).getName(), position);
                    }
                });
            } else {
                holder.deleteLayout.setVisibility(View.GONE);
                holder.editLayout.setVisibility(View.GONE);
            }
        }
        return convertView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildRow(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildRow(position, convertView, parent);
    }

    class LabelViewHolder {

        TextView tagText;
        LinearLayout deleteLayout, editLayout;
        ColorStateList defaultColors;
        float defaultSize;
        Typeface defaultTypeface;

        /**
         * The defaults are read from the freshly inflated text view before any binding changes it,
         * so they reflect the layout's own styling.
         */
        LabelViewHolder(View v) {
            tagText = (TextView) v.findViewById(R.id.tagTv);
            deleteLayout = (LinearLayout) v.findViewById(R.id.deleteLabelLayout);
            editLayout = (LinearLayout) v.findViewById(R.id.editLabelLayout);
            defaultColors = tagText.getTextColors();
            defaultSize = tagText.getTextSize();
            defaultTypeface = tagText.getTypeface();
        }
    }
}
