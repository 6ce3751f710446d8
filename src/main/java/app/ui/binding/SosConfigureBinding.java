/*
 * Binds the SOS configure layout, whose root is a LinearLayout holding an included header and a
 * list. The inflate overloads produce the root and call bind. bind wraps the header in a
 * HeaderBinding and requires the list, throwing a NullPointerException naming whichever id is
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.pack.myshiftwork.R;

public final class SosConfigureBinding {

    /**
     * Holds the same object as rootView; bind casts the root once and passes it for both.
     */
    public final LinearLayout container;

    public final RecyclerView configureList;

    public final HeaderBinding mainHeader;

    private final LinearLayout rootView;

    private SosConfigureBinding(LinearLayout rootView, LinearLayout container,
            HeaderBinding mainHeader, RecyclerView configureList) {
        this.rootView = rootView;
        this.container = container;
        this.mainHeader = mainHeader;
        this.configureList = configureList;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SosConfigureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SosConfigureBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sos_configure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike the other bindings, id is set for the list only after its lookup fails, in the else
     * branch. It still names the right view in the message.
     */
    public static SosConfigureBinding bind(View rootView) {
        int id;
        missingId: {
            // Casting first means a root of another type throws a ClassCastException before any
            // lookup.
            LinearLayout container = (LinearLayout) rootView;
            id = R.id.mainheader;
            // The header is looked up under mainheader, an id different from the headerLayout used
            // elsewhere in this package.
            View mainheader = ViewBindings.findChildViewById(rootView, R.id.mainheader);
            if (mainheader != null) {
                HeaderBinding headerBinding = HeaderBinding.bind(mainheader);
                RecyclerView configureList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.sosLvwConfigure);
                if (configureList != null) {
                    return new SosConfigureBinding((LinearLayout) rootView, container, headerBinding,
                            configureList);
                } else {
                    id = R.id.sosLvwConfigure;
                }
            }
        }
        // For example, a missing header leaves id at R.id.mainheader, so the message ends in
        // id/mainheader.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
