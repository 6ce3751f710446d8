/*
 * Binds the SOS main menu screen: a LinearLayout root holding a nested header, cancel, setting and
 * SOS controls, and a sending layout. inflate builds the view from its layout and calls bind,
 * which resolves each child and hands the header container to HeaderBinding.bind. The result is
 * one object whose fields expose the whole tree. Any absent child ends bind with a
 * NullPointerException naming its resource id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pack.myshiftwork.R;

public final class SosMainMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView countTimerText;

  /**
   * Nested binding for the header container, whose own fields give the back image and header text
   * inside it.
   */
  @NonNull
  public final HeaderBinding header;

  /**
   * Same object as the root view, not a separate child.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout sendingSosLayout;

  @NonNull
  public final TextView settingButton;

  @NonNull
  public final ImageView sosButton;

  @NonNull
  public final LinearLayout sosButtonLayout;

  private SosMainMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
      @NonNull TextView countTimerText, @NonNull HeaderBinding header,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout sendingSosLayout,
      @NonNull TextView settingButton, @NonNull ImageView sosButton,
      @NonNull LinearLayout sosButtonLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.countTimerText = countTimerText;
    this.header = header;
    this.contentLayout = contentLayout;
    this.sendingSosLayout = sendingSosLayout;
    this.settingButton = settingButton;
    this.sosButton = sosButton;
    this.sosButtonLayout = sosButtonLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SosMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SosMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent because attachToRoot is false. Attaching
    // happens through addView only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_sos_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SosMainMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.countTimerTv;
      TextView countTimerText = ViewBindings.findChildViewById(rootView, id);
      if (countTimerText == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      // Looked up as a plain View because only its children are used. HeaderBinding.bind then
      // checks them, so a header with no backImv throws naming backImv, not headerLayout.
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      HeaderBinding header = HeaderBinding.bind(headerLayout);

      // Cast, not looked up, so contentLayout refers to the root, which must be a LinearLayout or
      // a ClassCastException is thrown here.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.sendingSOSLayout;
      LinearLayout sendingSosLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendingSosLayout == null) {
        break missingId;
      }

      id = R.id.settingBtn;
      TextView settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.sosButton;
      ImageView sosButton = ViewBindings.findChildViewById(rootView, id);
      if (sosButton == null) {
        break missingId;
      }

      id = R.id.sosButtonLayout;
      LinearLayout sosButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (sosButtonLayout == null) {
        break missingId;
      }

      return new SosMainMenuBinding((LinearLayout) rootView, cancelButton, countTimerText, header,
          contentLayout, sendingSosLayout, settingButton, sosButton, sosButtonLayout);
    }
    // Reached only through a break, so id is always the last id assigned, the one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
