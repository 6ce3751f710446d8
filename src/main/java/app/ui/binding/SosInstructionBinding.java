/*
 * Binds the SOS instruction layout: a LinearLayout root with an included header and six text
 * views. The inflate overloads produce the root and call bind. bind checks the header first, then
 * the instruction line, then tv1line through tv4line and tvline. It throws a NullPointerException
 * naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.pack.myshiftwork.R;

public final class SosInstructionBinding {

    public final HeaderBinding header;

    public final TextView instructionLineText;

    private final LinearLayout rootView;

    /**
     * Holds the same object as rootView; bind passes the cast root for both.
     */
    public final LinearLayout container;

    public final TextView line1Text;

    public final TextView line2Text;

    public final TextView line3Text;

    public final TextView line4Text;

    public final TextView lineText;

    /**
     * Private; bind is the only caller, and it passes views that have all been checked non-null.
     */
    private SosInstructionBinding(LinearLayout rootView, HeaderBinding header,
            TextView instructionLineText, LinearLayout container, TextView line1Text,
            TextView line2Text, TextView line3Text, TextView line4Text, TextView lineText) {
        this.rootView = rootView;
        this.header = header;
        this.instructionLineText = instructionLineText;
        this.container = container;
        this.line1Text = line1Text;
        this.line2Text = line2Text;
        this.line3Text = line3Text;
        this.line4Text = line4Text;
        this.lineText = lineText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SosInstructionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Uses attachToRoot false so the layout's own root comes back for bind. Attaching by hand
     * requires a non-null parent when attachToParent is true.
     */
    public static SosInstructionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sos_instruction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SosInstructionBinding bind(View rootView) {
        // Holds the id of the current lookup, so the throw after the block can name the missing
        // view.
        int id;
        missingId: {
            id = R.id.headerlayout;
            // The header id here is headerlayout, all lower case, which is a different resource
            // from headerLayout used by other bindings in this package.
            View headerlayout = ViewBindings.findChildViewById(rootView, R.id.headerlayout);
            if (headerlayout != null) {
                HeaderBinding headerBinding = HeaderBinding.bind(headerlayout);
                id = R.id.instructionLineTv;
                TextView instructionLineText = (TextView) ViewBindings.findChildViewById(rootView, R.id.instructionLineTv);
                if (instructionLineText != null) {
                    // The root cast happens after the first two lookups. A root that is not a
                    // LinearLayout passes those checks and then fails here with a
                    // ClassCastException.
                    LinearLayout container = (LinearLayout) rootView;
                    id = R.id.tv1line;
                    TextView line1Text = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv1line);
                    if (line1Text != null) {
                        id = R.id.tv2line;
                        TextView line2Text = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv2line);
                        if (line2Text != null) {
                            id = R.id.tv3line;
                            TextView line3Text = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv3line);
                            if (line3Text != null) {
                                id = R.id.tv4line;
                                TextView line4Text = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv4line);
                                if (line4Text != null) {
                                    id = R.id.tvline;
                                    TextView lineText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvline);
                                    if (lineText != null) {
                                        // Reached only when all seven lookups returned non-null
                                        // views.
                                        return new SosInstructionBinding((LinearLayout) rootView, headerBinding,
                                                instructionLineText, container, line1Text, line2Text, line3Text,
                                                line4Text, lineText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a layout lacking tv3line ends the message in id/tv3line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
