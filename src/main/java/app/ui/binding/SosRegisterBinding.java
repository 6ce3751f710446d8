/*
 * Binds the SOS register form: a LinearLayout root with add and cancel buttons, a category spinner
 * inside its own layout, a nested header, and two Material text inputs. Each input is bound as
 * both the outer TextInputLayout and the inner TextInputEditText. inflate creates the view from
 * its layout, and bind resolves every child, returning the binding only when every field can be
 * filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pack.myshiftwork.R;

public final class SosRegisterBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addButton;

  /**
   * Found under the id buttonCancel, not cancelBtn as on the main menu screen.
   */
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final Spinner categorySpinner;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final LinearLayout labelSpinnerLayout;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The edit field and its enclosing layout are bound separately: the edit field holds the typed
   * text, while the TextInputLayout around it is where Material shows hints and errors.
   */
  @NonNull
  public final TextInputEditText t1Edit;

  @NonNull
  public final TextInputLayout t1Layout;

  @NonNull
  public final TextInputEditText t2Edit;

  @NonNull
  public final TextInputLayout t2Layout;

  private SosRegisterBinding(@NonNull LinearLayout rootView, @NonNull TextView addButton,
      @NonNull TextView cancelButton, @NonNull Spinner categorySpinner,
      @NonNull HeaderBinding header, @NonNull LinearLayout labelSpinnerLayout,
      @NonNull LinearLayout contentLayout, @NonNull TextInputEditText t1Edit,
      @NonNull TextInputLayout t1Layout, @NonNull TextInputEditText t2Edit,
      @NonNull TextInputLayout t2Layout) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.cancelButton = cancelButton;
    this.categorySpinner = categorySpinner;
    this.header = header;
    this.labelSpinnerLayout = labelSpinnerLayout;
    this.contentLayout = contentLayout;
    this.t1Edit = t1Edit;
    this.t1Layout = t1Layout;
    this.t2Edit = t2Edit;
    this.t2Layout = t2Layout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SosRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SosRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent because attachToRoot is false. parent must
    // be non-null if attachToParent is true, as addView is then called on it.
    View root = inflater.inflate(R.layout.activity_sos_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SosRegisterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run in a fixed order, so when several ids are missing the message names only the
    // first. With both t1Edt and t2l absent, the break after t1Edt fires and t2l is never checked.
    missingId: {
      id = R.id.addBtn;
      TextView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.categorySpinner;
      Spinner categorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // A header container that exists but lacks its own children throws from HeaderBinding.bind
      // with the inner id, before labelSpinnerLayout or the text inputs are searched.
      HeaderBinding header = HeaderBinding.bind(headerLayout);

      id = R.id.labelSpinnerLayout;
      LinearLayout labelSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelSpinnerLayout == null) {
        break missingId;
      }

      // contentLayout and the root are one object, and a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.t1Edt;
      TextInputEditText t1Edit = ViewBindings.findChildViewById(rootView, id);
      if (t1Edit == null) {
        break missingId;
      }

      id = R.id.t1l;
      TextInputLayout t1Layout = ViewBindings.findChildViewById(rootView, id);
      if (t1Layout == null) {
        break missingId;
      }

      id = R.id.t2Edt;
      TextInputEditText t2Edit = ViewBindings.findChildViewById(rootView, id);
      if (t2Edit == null) {
        break missingId;
      }

      id = R.id.t2l;
      TextInputLayout t2Layout = ViewBindings.findChildViewById(rootView, id);
      if (t2Layout == null) {
        break missingId;
      }

      return new SosRegisterBinding((LinearLayout) rootView, addButton, cancelButton, categorySpinner,
          header, labelSpinnerLayout, contentLayout, t1Edit, t1Layout, t2Edit, t2Layout);
    }
    // The message uses the package:id/entry form from getResourceName, naming for example t1l
    // rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
