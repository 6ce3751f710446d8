/*
 * Binds the SOS template screen: a LinearLayout root holding a floating action button, a nested
 * header, a RecyclerView, and two LinearLayouts under the ifNumberFound ids. It matches the
 * view-register binding child for child and differs only in the layout resource it inflates, so
 * code written against one set of field names reads the same on either. inflate builds the view,
 * and bind resolves the children, throwing on the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pack.myshiftwork.R;

public final class SosTemplateBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the id createNotes and must be a FloatingActionButton, otherwise the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButton createNotesButton;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final LinearLayout ifNumberFoundLayout;

  @NonNull
  public final LinearLayout ifNumberNotFoundLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout contentLayout;

  private SosTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton createNotesButton, @NonNull HeaderBinding header,
      @NonNull LinearLayout ifNumberFoundLayout, @NonNull LinearLayout ifNumberNotFoundLayout,
      @NonNull RecyclerView listView, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.createNotesButton = createNotesButton;
    this.header = header;
    this.ifNumberFoundLayout = ifNumberFoundLayout;
    this.ifNumberNotFoundLayout = ifNumberNotFoundLayout;
    this.listView = listView;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SosTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller attaches getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SosTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent because attachToRoot is false. parent must
    // be non-null if attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_sos_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SosTemplateBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Lookup order is createNotes, headerLayout, ifNumberFoundLayout, ifNumberNotFoundLayout,
    // listview. If both createNotes and listview are absent, only createNotes is reported.
    missingId: {
      id = R.id.createNotes;
      FloatingActionButton createNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (createNotesButton == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      HeaderBinding header = HeaderBinding.bind(headerLayout);

      id = R.id.ifNumberFoundLayout;
      LinearLayout ifNumberFoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (ifNumberFoundLayout == null) {
        break missingId;
      }

      id = R.id.ifNumberNotFoundLayout;
      LinearLayout ifNumberNotFoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (ifNumberNotFoundLayout == null) {
        break missingId;
      }

      id = R.id.listview;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Not searched: contentLayout is the root itself, and a non-LinearLayout root throws
      // ClassCastException here.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new SosTemplateBinding((LinearLayout) rootView, createNotesButton, header,
          ifNumberFoundLayout, ifNumberNotFoundLayout, listView, contentLayout);
    }
    // id still holds the lookup that broke out of the block, shown in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
