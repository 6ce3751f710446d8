/*
 * Gives typed access to every view of the add-community-post layout. Each inflate overload
 * inflates the layout, optionally adds it to a parent, and hands the root to bind. bind looks up
 * each required child by id, wraps the included header in its own HeaderBinding, and only then
 * builds the instance. If any child is absent, binding stops with a NullPointerException naming
 * the first id that failed, so the layout XML and this class must keep the same ids and view
 * types.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;

import com.pack.myshiftwork.R;

public final class AddCommunityPostBinding {

    public final LinearLayout addImageLayout;

    public final TextView addButton;

    public final TextView cancelButton;

    public final Spinner categorySpinner;

    /**
     * Holds a nested binding built from the included header view, not the raw view, so the
     * header's own children are reached through it.
     */
    public final HeaderBinding header;

    public final ImageView imagePreview;

    /**
     * Kept private and exposed only through getRoot; it is the view that was passed to bind.
     */
    private final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView, because bind passes the cast root for both arguments.
     */
    public final ConstraintLayout contentLayout;

    public final TextView reselectImageText;

    public final View spacer;

    public final TextInputEditText title1Edit;

    public final TextInputLayout title1Layout;

    public final TextInputEditText title2Edit;

    public final TextInputLayout title2Layout;

    /**
     * Private, so instances come only from bind, after every view has been found non-null.
     */
    private AddCommunityPostBinding(ConstraintLayout rootView, TextView addButton,
            LinearLayout addImageLayout, TextView cancelButton,
            Spinner categorySpinner, HeaderBinding header, ImageView imagePreview,
            ConstraintLayout contentLayout, TextView reselectImageText, View spacer,
            TextInputEditText title1Edit, TextInputLayout title1Layout,
            TextInputEditText title2Edit, TextInputLayout title2Layout) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.addImageLayout = addImageLayout;
        this.cancelButton = cancelButton;
        this.categorySpinner = categorySpinner;
        this.header = header;
        this.imagePreview = imagePreview;
        this.contentLayout = contentLayout;
        this.reselectImageText = reselectImageText;
        this.spacer = spacer;
        this.title1Edit = title1Edit;
        this.title1Layout = title1Layout;
        this.title2Edit = title2Edit;
        this.title2Layout = title2Layout;
    }

    /**
     * Returns the inflated or bound root, which callers hand to setContentView or add to a
     * container.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is left detached and its layout params are not resolved
     * against any container.
     */
    public static AddCommunityPostBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AddCommunityPostBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passes false so the inflater returns the layout's own root rather than the parent, which
        // bind needs. Attaching is then done by hand with addView. When attachToParent is true,
        // parent must be non-null, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_add_community_post, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddCommunityPostBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so when a lookup returns null the throw after
        // the block names that view.
        int id;
        // Each found view opens one more nested if. A null at any level falls out of the labelled
        // block straight to the throw, with id still set to the view that failed.
        missingId: {
            id = R.id.addBtn;
            TextView addButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.addBtn);
            if (addButton != null) {
                id = R.id.addimageL;
                LinearLayout addImageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.addimageL);
                if (addImageLayout != null) {
                    id = R.id.buttonCancel;
                    TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.buttonCancel);
                    if (cancelButton != null) {
                        id = R.id.categorySpinner;
                        Spinner categorySpinner = (Spinner) ViewBindings.findChildViewById(rootView, R.id.categorySpinner);
                        if (categorySpinner != null) {
                            id = R.id.headerLayout;
                            View header = ViewBindings.findChildViewById(rootView, R.id.headerLayout);
                            if (header != null) {
                                // Wraps the header view in its own binding before the remaining
                                // lookups run.
                                HeaderBinding headerBinding = HeaderBinding.bind(header);
                                id = R.id.image_preview;
                                ImageView imagePreview = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_preview);
                                if (imagePreview != null) {
                                    // Casts the root itself; a root that is not a ConstraintLayout
                                    // fails here with a ClassCastException rather than the
                                    // missing-view exception.
                                    ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                    id = R.id.reselectImageTv;
                                    TextView reselectImageText = (TextView) ViewBindings.findChildViewById(rootView, R.id.reselectImageTv);
                                    if (reselectImageText != null) {
                                        id = R.id.space;
                                        View space = ViewBindings.findChildViewById(rootView, R.id.space);
                                        if (space != null) {
                                            id = R.id.t1Edt;
                                            TextInputEditText t1Edt = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.t1Edt);
                                            if (t1Edt != null) {
                                                id = R.id.t1l;
                                                TextInputLayout t1lLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.t1l);
                                                if (t1lLayout != null) {
                                                    id = R.id.t2Edt;
                                                    TextInputEditText t2Edt = (TextInputEditText) ViewBindings.findChildViewById(rootView, R.id.t2Edt);
                                                    if (t2Edt != null) {
                                                        id = R.id.t2l;
                                                        TextInputLayout t2lLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, R.id.t2l);
                                                        if (t2lLayout != null) {
                                                            // Reached only when all twelve lookups returned
                                                            // non-null views.
                                                            return new AddCommunityPostBinding((ConstraintLayout) rootView, addButton,
                                                                    addImageLayout, cancelButton, categorySpinner, headerBinding,
                                                                    imagePreview, constraintLayout, reselectImageText, space, t1Edt,
                                                                    t1lLayout, t2Edt, t2lLayout);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into a readable name. For example, if only t2l is
        // absent, id still holds R.id.t2l and the message ends in id/t2l.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
