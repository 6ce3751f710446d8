/*
 * Binds the SOS report screen: a LinearLayout root with a nested header, a RecyclerView, and two
 * LinearLayouts under the ids ifNumberFoundLayout and ifNumberNotFoundLayout. inflate produces the
 * view from its layout, and bind resolves each child in order, returning a binding or throwing
 * with the first missing id. Nothing here changes the visibility of any child, so the caller
 * decides which of the two layouts is shown.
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

import com.pack.myshiftwork.R;

public final class SosReportBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final LinearLayout ifNumberFoundLayout;

  @NonNull
  public final LinearLayout ifNumberNotFoundLayout;

  /**
   * Found under the id listview and typed as RecyclerView, so the view at that id must be one or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView listView;

  /**
   * Refers to the root view itself.
   */
  @NonNull
  public final LinearLayout contentLayout;

  private SosReportBinding(@NonNull LinearLayout rootView, @NonNull HeaderBinding header,
      @NonNull LinearLayout ifNumberFoundLayout, @NonNull LinearLayout ifNumberNotFoundLayout,
      @NonNull RecyclerView listView, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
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
  public static SosReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment; the caller attaches getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SosReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent because attachToRoot is false. parent must
    // be non-null if attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_sos_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SosReportBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Here the header is the first lookup, so a broken header is reported before any other missing
    // child.
    missingId: {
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

      // Cast rather than searched, so contentLayout is the root and a non-LinearLayout root throws
      // ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new SosReportBinding((LinearLayout) rootView, header, ifNumberFoundLayout,
          ifNumberNotFoundLayout, listView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
