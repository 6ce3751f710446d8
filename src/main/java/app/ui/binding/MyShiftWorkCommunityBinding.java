/*
 * Binds the community list layout into typed fields: the add button, the filter text, the found
 * and not-found layouts, the included header, the post list and a spacer. The inflate overloads
 * inflate the layout and delegate to bind. bind checks seven children in order, wraps the one with
 * id main in a HeaderBinding, and throws a NullPointerException naming the first id it cannot
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.pack.myshiftwork.R;

public final class MyShiftWorkCommunityBinding {

    public final Button addButton;

    public final TextView filterText;

    /**
     * Both this layout and postNotFoundLayout must exist for binding to succeed, whichever one the
     * screen later shows.
     */
    public final ConstraintLayout postFoundLayout;

    public final LinearLayout postNotFoundLayout;

    /**
     * A nested binding over the included view with id main, built in bind before the post list is
     * looked up.
     */
    public final HeaderBinding mainInclude;

    private final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView, because bind passes constraintLayout for both.
     */
    public final ConstraintLayout contentLayout;

    public final RecyclerView postList;

    public final View spacer;

    private MyShiftWorkCommunityBinding(ConstraintLayout rootView, Button addButton,
            TextView filterText, ConstraintLayout postFoundLayout,
            LinearLayout postNotFoundLayout, HeaderBinding mainInclude,
            ConstraintLayout contentLayout, RecyclerView postList, View spacer) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.filterText = filterText;
        this.postFoundLayout = postFoundLayout;
        this.postNotFoundLayout = postNotFoundLayout;
        this.mainInclude = mainInclude;
        this.contentLayout = contentLayout;
        this.postList = postList;
        this.spacer = spacer;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MyShiftWorkCommunityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater so the layout's own root comes back. The optional addView
     * afterwards needs a non-null parent.
     */
    public static MyShiftWorkCommunityBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_myshiftwork_community, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MyShiftWorkCommunityBinding bind(View rootView) {
        // Holds the id being looked up, so a failure can be reported by name after the block.
        int id;
        missingId: {
            id = R.id.addBtn;
            Button addButton = (Button) ViewBindings.findChildViewById(rootView, R.id.addBtn);
            if (addButton != null) {
                id = R.id.filterTv;
                TextView filterText = (TextView) ViewBindings.findChildViewById(rootView, R.id.filterTv);
                if (filterText != null) {
                    id = R.id.ifPostFound;
                    ConstraintLayout postFoundLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.ifPostFound);
                    if (postFoundLayout != null) {
                        id = R.id.ifPostNotFoundLayout;
                        LinearLayout postNotFoundLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ifPostNotFoundLayout);
                        if (postNotFoundLayout != null) {
                            id = R.id.main;
                            View main = ViewBindings.findChildViewById(rootView, R.id.main);
                            if (main != null) {
                                // Wraps the included header view before the list lookup. A root
                                // that is not a ConstraintLayout then fails at the cast on the
                                // next line.
                                HeaderBinding mainBinding = HeaderBinding.bind(main);
                                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                id = R.id.postRecycler;
                                RecyclerView postList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.postRecycler);
                                if (postList != null) {
                                    id = R.id.space;
                                    View space = ViewBindings.findChildViewById(rootView, R.id.space);
                                    if (space != null) {
                                        // Reached only after all seven lookups returned non-null
                                        // views.
                                        return new MyShiftWorkCommunityBinding(constraintLayout, addButton,
                                                filterText, postFoundLayout, postNotFoundLayout, mainBinding,
                                                constraintLayout, postList, space);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a layout with no postRecycler leaves id at R.id.postRecycler, and the
        // message ends in id/postRecycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
