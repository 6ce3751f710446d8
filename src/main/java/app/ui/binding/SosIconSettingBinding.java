/*
 * Binds the SOS icon-setting layout: a LinearLayout root with an included header and a Switch. The
 * inflate overloads produce the root and call bind. bind wraps the header in a HeaderBinding and
 * requires the switch, throwing a NullPointerException that names the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.viewbinding.ViewBindings;

import com.pack.myshiftwork.R;

public final class SosIconSettingBinding {

    public final HeaderBinding header;

    public final Switch iconSwitch;

    private final LinearLayout rootView;

    /**
     * Holds the same object as rootView, cast once in bind.
     */
    public final LinearLayout container;

    private SosIconSettingBinding(LinearLayout rootView, HeaderBinding header, Switch iconSwitch,
            LinearLayout container) {
        this.rootView = rootView;
        this.header = header;
        this.iconSwitch = iconSwitch;
        this.container = container;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SosIconSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the layout's own root is returned. If attachToParent is
     * true, parent must be non-null for addView.
     */
    public static SosIconSettingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sos_icon_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before the header lookup, but for the switch only after that lookup fails. Either
     * way the message names the view that was absent.
     */
    public static SosIconSettingBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.headerLayout;
            View headerLayout = ViewBindings.findChildViewById(rootView, R.id.headerLayout);
            if (headerLayout != null) {
                HeaderBinding headerBinding = HeaderBinding.bind(headerLayout);
                // The cast assumes the view with id iconSwitch is an android.widget.Switch; a
                // different widget class there throws a ClassCastException.
                Switch iconSwitch = (Switch) ViewBindings.findChildViewById(rootView, R.id.iconSwitch);
                if (iconSwitch != null) {
                    LinearLayout container = (LinearLayout) rootView;
                    return new SosIconSettingBinding((LinearLayout) rootView, headerBinding, iconSwitch,
                            container);
                }
                id = R.id.iconSwitch;
            }
        }
        // For example, a layout with no iconSwitch reports a name ending in id/iconSwitch.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
