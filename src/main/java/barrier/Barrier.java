package barrier;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.R.styleable;

public class Barrier extends ConstraintHelper {
    private androidx.constraintlayout.solver.widgets.Barrier barrierHelper;

    private int type;
    private int realType;

    /**
     * Get style information from the attributes passed in
     */
    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // Must exist before the attribute loop, because setType and setAllowsGoneWidget both write to it.
        barrierHelper = new androidx.constraintlayout.solver.widgets.Barrier();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, styleable.ConstraintLayout_Layout);

            final int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr == styleable.ConstraintLayout_Layout_barrierDirection) {
                    // A missing value falls back to 0, which is neither 5 nor 6, so it passes
                    // through unresolved.
                    setType(a.getInt(attr, 0));
                } else if (attr == styleable.ConstraintLayout_Layout_barrierAllowsGoneWidgets) {
                    barrierHelper.setAllowsGoneWidget(a.getBoolean(attr, true));
                }
            }
        }
        // Assigned only after the loop, so barrierHelper already holds the parsed settings.
        mHelperWidget = barrierHelper;
        validateParams();
    }

    /**
     * @return The barrier direction type
     */
    public int getType() {
        // Returns the value as given, before start and end are resolved.
        return type;
    }

    /**
     * Sets whether the barrier allows gone widget
     *
     * @param allowsGoneWidget Whether the barrier should allow gone widget
     */
    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        barrierHelper.setAllowsGoneWidget(allowsGoneWidget);
    }

    /**
     * Sets the type of the barrier
     *
     * @param type The type of the barrier
     */
    public void setType(int type) {
        this.type = type;

        // Values other than 5 and 6 pass through to setBarrierType unchanged.
        realType = type;
        // Direction is read once per call; a later direction change leaves realType as it was
        // until setType runs again.
        final int layoutDirection = getResources().getConfiguration().getLayoutDirection();
        boolean isRtl = (View.LAYOUT_DIRECTION_RTL == layoutDirection);
        // Resolves start (5) and end (6) to left (0) or right (1) by layout direction
        if (isRtl) {
            if (this.type == 5) {
                realType = 1;
            } else if (this.type == 6) {
                realType = 0;
            }
        } else {
            if (this.type == 5) {
                realType = 0;
            } else if (this.type == 6) {
                realType = 1;
            }
        }
        barrierHelper.setBarrierType(realType);
    }

    public Barrier(Context context) {
        super(context);
        // Starts as GONE, and nothing in this class makes it visible again.
        super.setVisibility(View.GONE);
    }
}
