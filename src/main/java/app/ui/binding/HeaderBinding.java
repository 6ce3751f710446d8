/*
 * Wraps an already-inflated header view whose root is a LinearLayout, resolving its back image and
 * header text once so callers can read them as fields. The screen bindings below find the header
 * by its container id and pass that view to bind, so a header missing either child makes their
 * bind fail as well.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.pack.myshiftwork.R;

public final class HeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backImage;

  /**
   * Not a separate child: bind fills it with the root view itself, so it and the root are the same
   * object.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView headerText;

  private HeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView backImage,
      @NonNull LinearLayout contentLayout, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.contentLayout = contentLayout;
    this.headerText = headerText;
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.backImv;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      // Cast rather than looked up, so a root that is not a LinearLayout throws ClassCastException
      // here, before headerTv is searched.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.headerTv;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      return new HeaderBinding((LinearLayout) rootView, backImage, contentLayout, headerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
