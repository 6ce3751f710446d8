/*
 * Binds the community-post detail layout into typed fields, in the same way as the other bindings
 * in this package. The inflate overloads produce the root and call bind. bind checks fourteen
 * children in a fixed order and constructs the instance only when all are present. Otherwise it
 * throws a NullPointerException naming the first missing id. Unlike the add-post binding, every
 * field here is a plain view; no included layout is wrapped in a nested binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.pack.myshiftwork.R;

/**
 * Field order does not follow lookup order; only the constructor argument order has to match what
 * bind passes.
 */
public final class CommunityPostDetailBinding {

    public final Button addEventButton;

    public final ImageView backImage;

    public final FrameLayout blurBackground;

    public final CardView postCard;

    public final LinearLayout footerLayout;

    /**
     * A plain LinearLayout here, whereas other bindings in this package wrap a view with the same
     * id in a HeaderBinding.
     */
    public final LinearLayout headerLayout;

    public final TextView headerText;

    private final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView; bind passes constraintLayout for both constructor
     * arguments.
     */
    public final ConstraintLayout contentLayout;

    public final TextView authorText;

    public final ImageView blurImage;

    public final TextView dateText;

    public final ImageView postImage;

    public final TextView descriptionText;

    public final TextView titleText;

    public final View spacer;

    /**
     * Private; only bind calls it, after each view has been found non-null.
     */
    private CommunityPostDetailBinding(ConstraintLayout rootView, Button addEventButton,
            ImageView backImage, FrameLayout blurBackground, CardView postCard,
            LinearLayout footerLayout, LinearLayout headerLayout, TextView headerText,
            ConstraintLayout contentLayout, TextView authorText, ImageView blurImage,
            TextView dateText, ImageView postImage, TextView descriptionText, TextView titleText,
            View spacer) {
        this.rootView = rootView;
        this.addEventButton = addEventButton;
        this.backImage = backImage;
        this.blurBackground = blurBackground;
        this.postCard = postCard;
        this.footerLayout = footerLayout;
        this.headerLayout = headerLayout;
        this.headerText = headerText;
        this.contentLayout = contentLayout;
        this.authorText = authorText;
        this.blurImage = blurImage;
        this.dateText = dateText;
        this.postImage = postImage;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.spacer = spacer;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent; the root stays detached and its XML layout params are not resolved
     * against a container.
     */
    public static CommunityPostDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommunityPostDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is this layout's root, which bind
        // expects. The optional attach follows by hand, and it needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_community_post_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommunityPostDetailBinding bind(View rootView) {
        // Holds the id of the lookup under way, so the message after the block can name the view
        // that was missing.
        int id;
        // A null from any lookup falls out of this labelled block to the throw, and the id set
        // just before that lookup is left in place.
        missingId: {
            id = R.id.addEBtn;
            Button addEventButton = (Button) ViewBindings.findChildViewById(rootView, R.id.addEBtn);
            if (addEventButton != null) {
                id = R.id.backImv;
                ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.backImv);
                if (backImage != null) {
                    id = R.id.blurBgFrame;
                    FrameLayout blurBackground = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.blurBgFrame);
                    if (blurBackground != null) {
                        id = R.id.cardView;
                        CardView postCard = (CardView) ViewBindings.findChildViewById(rootView, R.id.cardView);
                        if (postCard != null) {
                            id = R.id.footerLayout;
                            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.footerLayout);
                            if (footerLayout != null) {
                                id = R.id.headerLayout;
                                LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.headerLayout);
                                if (headerLayout != null) {
                                    id = R.id.headerTv;
                                    TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.headerTv);
                                    if (headerText != null) {
                                        // Casting here means a root of any other type throws a
                                        // ClassCastException before the later lookups run.
                                        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                        id = R.id.postAuthorTv;
                                        TextView authorText = (TextView) ViewBindings.findChildViewById(rootView, R.id.postAuthorTv);
                                        if (authorText != null) {
                                            id = R.id.postBlurImvD;
                                            ImageView blurImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.postBlurImvD);
                                            if (blurImage != null) {
                                                id = R.id.postDateTv;
                                                TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, R.id.postDateTv);
                                                if (dateText != null) {
                                                    id = R.id.postImv;
                                                    ImageView postImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.postImv);
                                                    if (postImage != null) {
                                                        id = R.id.postSmallDescriptionTv;
                                                        TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.postSmallDescriptionTv);
                                                        if (descriptionText != null) {
                                                            id = R.id.postTitleTv;
                                                            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.postTitleTv);
                                                            if (titleText != null) {
                                                                id = R.id.space;
                                                                View space = ViewBindings.findChildViewById(rootView, R.id.space);
                                                                if (space != null) {
                                                                    // Reached only when all fourteen lookups succeeded;
                                                                    // constraintLayout fills both the root and the
                                                                    // contentLayout slot.
                                                                    return new CommunityPostDetailBinding(constraintLayout, addEventButton,
                                                                            backImage, blurBackground, postCard, footerLayout, headerLayout,
                                                                            headerText, constraintLayout, authorText, blurImage, dateText,
                                                                            postImage, descriptionText, titleText, space);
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
            }
        }
        // Converts the numeric id to its resource name. For example, a layout with no postDateTv
        // fails at that step and the message ends in id/postDateTv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
