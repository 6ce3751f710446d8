/*
 * Saved view state that adds a map of named Bundles to the superclass state. The parcel holds the
 * super state first, then the entry count, the key array and the Bundle array. The reading
 * constructor must consume them in that same order. Keys and bundles are written at matching
 * indices, so each key pairs with its Bundle again on restore.
 */
package l7;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {

    /**
     * A ClassLoaderCreator, so the class loader from restore reaches AbsSavedState for the nested
     * super state. The one-argument form passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };

    public final SimpleArrayMap<String, Bundle> states;

    private ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Reads the count first so both arrays can be sized. With a count of 0 both arrays are
        // empty and the map stays empty.
        int size = source.readInt();
        String[] keys = new String[size];
        source.readStringArray(keys);
        Bundle[] states = new Bundle[size];
        source.readTypedArray(states, Bundle.CREATOR);
        // Presized to the entry count read from the parcel.
        this.states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    /**
     * Starts with an empty map; callers put Bundles into states before the state is saved.
     */
    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" +
                this.states + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Copies the map into parallel arrays by index. For example, entries a to B1 and b to B2
        // are written as the count 2, then [a, b], then [B1, B2].
        int size = this.states.size();
        out.writeInt(size);
        String[] keys = new String[size];
        Bundle[] state = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = this.states.keyAt(i);
            state[i] = this.states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(state, 0);
    }
}
