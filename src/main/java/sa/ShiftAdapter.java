/*
 * Binds a list of UserShift objects to RecyclerView rows inflated from row_team_shift, filling
 * three TextViews: the type, a start-to-end time line, and the vehicle with notes. The flag fixed
 * at construction decides whether the type line is prefixed with the shift id.
 */
package sa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.R;

import java.util.List;

import user.UserShift;

/**
 * Rows of the team user's shifts: type, dates and times, vehicle and notes. With showShiftId
 * (the search screen, which searches by shift id) each row also names its shift id.
 */
public class ShiftAdapter extends RecyclerView.Adapter<ShiftAdapter.ShiftHolder> {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private final Context context;
    /**
     * The adapter keeps this list reference and reads it on every bind and count, so the caller
     * must notify the adapter after changing it.
     */
    private final List<UserShift> shifts;
    private final boolean showShiftId;

    public ShiftAdapter(Context context, List<UserShift> shifts, boolean showShiftId) {
        this.context = context;
        this.shifts = shifts;
        this.showShiftId = showShiftId;
    }

    /**
     * Looks up the three row TextViews once per inflated row, so binding does not search the view
     * tree again.
     */
    static class ShiftHolder extends RecyclerView.ViewHolder {
        final TextView typeText, timeText, notesText;

        ShiftHolder(View view) {
            super(view);
            typeText = view.findViewById(R.id.shiftTypeTv);
            timeText = view.findViewById(R.id.shiftTimeTv);
            notesText = view.findViewById(R.id.shiftNotesTv);
        }
    }

    @NonNull
    @Override
    public ShiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params apply.
        return new ShiftHolder(LayoutInflater.from(context).inflate(R.layout.row_team_shift, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShiftHolder holder, int position) {
        UserShift shift = shifts.get(position);
        // Example: id "12" and type "Night" give "12  Night" with the flag set and "Night" without
        // it; two spaces separate the parts.
        holder.typeText.setText(showShiftId ? shift.getShiftId() + "  " + shift.getShiftTypeName() : shift.getShiftTypeName());
        holder.timeText.setText(shift.getStartDate() + " " + shift.getStartTime() + " - " + shift.getEndDate() + " " + shift.getEndTime());
        // A null vehicle or null notes become empty text so "null" never shows; vehicle "Van 3"
        // with notes "late" reads "Van 3  late", and with no vehicle just "late".
        String vehicle = shift.getVehicle() == null ? "" : shift.getVehicle();
        String notes = shift.getShiftNotes() == null ? "" : shift.getShiftNotes();
        holder.notesText.setText(vehicle.isEmpty() ? notes : vehicle + "  " + notes);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called on it.
        return shifts == null ? 0 : shifts.size();
    }
}
