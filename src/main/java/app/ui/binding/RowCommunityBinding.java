/*
 * Holds typed references to the children of one community list row whose root is a
 * ConstraintLayout. inflate builds the row from its layout resource, adds it to a parent if asked,
 * and passes it to bind. bind finds all nine children and either returns a binding or throws
 * naming the first id it could not find. Callers then read the public final fields and place
 * getRoot in the view tree, and the fields never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pack.myshiftwork.R;

public final class RowCommunityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout blurBackgroundFrame;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView postAuthorText;

  @NonNull
  public final ImageView postBlurImage;

  @NonNull
  public final TextView postDateText;

  @NonNull
  public final ImageView postImage;

  @NonNull
  public final TextView postSmallDescriptionText;

  @NonNull
  public final TextView postTitleText;

  /**
   * Private, so every instance comes from bind, which has already checked each reference for null.
   */
  private RowCommunityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout blurBackgroundFrame, @NonNull CardView cardView,
      @NonNull LinearLayout footerLayout, @NonNull TextView postAuthorText,
      @NonNull ImageView postBlurImage, @NonNull TextView postDateText,
      @NonNull ImageView postImage, @NonNull TextView postSmallDescriptionText,
      @NonNull TextView postTitleText) {
    this.rootView = rootView;
    this.blurBackgroundFrame = blurBackgroundFrame;
    this.cardView = cardView;
    this.footerLayout = footerLayout;
    this.postAuthorText = postAuthorText;
    this.postBlurImage = postBlurImage;
    this.postDateText = postDateText;
    this.postImage = postImage;
    this.postSmallDescriptionText = postSmallDescriptionText;
    this.postTitleText = postTitleText;
  }

  /**
   * Returns the same view that was passed to bind, typed as the ConstraintLayout the row must be
   * rooted in.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the row itself rather than the parent, and passing
    // parent still lets the inflater build layout params suited to it. parent must be non-null
    // when attachToParent is true, since addView is then called on it directly.
    View root = inflater.inflate(R.layout.row_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCommunityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each break leaves id holding the lookup that failed. For example, if blurBgFrame and
    // cardView exist but footerLayout does not, the third break fires with id equal to
    // R.id.footerLayout and the later lookups never run.
    missingId: {
      id = R.id.blurBgFrame;
      FrameLayout blurBackgroundFrame = ViewBindings.findChildViewById(rootView, id);
      if (blurBackgroundFrame == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.postAuthorTv;
      TextView postAuthorText = ViewBindings.findChildViewById(rootView, id);
      if (postAuthorText == null) {
        break missingId;
      }

      id = R.id.postBlurImv;
      ImageView postBlurImage = ViewBindings.findChildViewById(rootView, id);
      if (postBlurImage == null) {
        break missingId;
      }

      id = R.id.postDateTv;
      TextView postDateText = ViewBindings.findChildViewById(rootView, id);
      if (postDateText == null) {
        break missingId;
      }

      id = R.id.postImv;
      ImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.postSmallDescriptionTv;
      TextView postSmallDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (postSmallDescriptionText == null) {
        break missingId;
      }

      id = R.id.postTitleTv;
      TextView postTitleText = ViewBindings.findChildViewById(rootView, id);
      if (postTitleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when every
      // child was found.
      return new RowCommunityBinding((ConstraintLayout) rootView, blurBackgroundFrame, cardView,
          footerLayout, postAuthorText, postBlurImage, postDateText, postImage,
          postSmallDescriptionText, postTitleText);
    }
    // getResourceName gives the qualified package:id/entry form, so the message names the layout
    // id rather than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
