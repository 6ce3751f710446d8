/*
 * Binds the screen built from activity_sos_view_register: a LinearLayout root with a floating
 * action button, a nested header, a RecyclerView, and two LinearLayouts under the ifNumberFound
 * ids. Its fields and lookup order match the template binding exactly, so only the layout resource
 * tells the two apart. inflate creates the view, and bind finds every child or throws a
 * NullPointerException naming the first one it could not find.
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

public final class SosViewRegisterBinding {
  @NonNull
  private final LinearLayout rootView;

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

  /**
   * Same object as the root view.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private SosViewRegisterBinding(@NonNull LinearLayout rootView,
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
  public static SosViewRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment, leaving the caller to attach getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SosViewRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent because attachToRoot is false. parent must
    // be non-null if attachToParent is true, as addView is called on it.
    View root = inflater.inflate(R.layout.activity_sos_view_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SosViewRegisterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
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
      // HeaderBinding.bind can itself throw, naming backImv or headerTv, so the message does not
      // always name an id from the lookups in this method.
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

      // contentLayout is the root cast to LinearLayout, so a root of another type throws
      // ClassCastException here.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new SosViewRegisterBinding((LinearLayout) rootView, createNotesButton, header,
          ifNumberFoundLayout, ifNumberNotFoundLayout, listView, contentLayout);
    }
    // Reached only through a break, so id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
