package barrier;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.a_2;

public class Barrier extends a_2 {
    private t.b_2 barrierHelper;

    private int type;
    private int realType;

    /**
     * Get style information from the attributes passed in
     */
    @Override
    protected void b(AttributeSet attrs) {
        super.b(attrs);
        // Must exist before the attribute loop, because setType and K0 both write to it.
        barrierHelper = new t.b_2();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.ConstraintLayout_Layout);

            final int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr == Styleable.ConstraintLayout_Layout_barrierDirection) {
                    // A missing value falls back to 0, which is neither 5 nor 6, so it passes
                    // through unresolved.
                    setType(a.getInt(attr, 0));
                } else if (attr == Styleable.ConstraintLayout_Layout_barrierAllowsGoneWidgets) {
                    barrierHelper.K0(a.getBoolean(attr, true));
                }
            }
        }
        // Assigned only after the loop, so barrierHelper already holds the parsed settings.
        s = barrierHelper;
        f();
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
        barrierHelper.K0(allowsGoneWidget);
    }

    /**
     * Sets the type of the barrier
     *
     * @param type The type of the barrier
     */
    public void setType(int type) {
        this.type = type;

        // Values other than 5 and 6 pass through to L0 unchanged.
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
        barrierHelper.L0(realType);
    }

    public Barrier(Context context) {
        super(context);
        // Starts as GONE, and nothing in this class makes it visible again.
        super.setVisibility(View.GONE);
    }
}
