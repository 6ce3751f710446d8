/*
 * Maps a JSON reply's Data array into ShiftEventRow objects, each linking an event id to a shift
 * date id under its own row id.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class ShiftEventResponse {
    @Expose
    @SerializedName("Data")
    private List<ShiftEventRow> data = new ArrayList<>();

    public List<ShiftEventRow> getData() {
        return data;
    }

    public class ShiftEventRow extends BaseModel {
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        /**
         * Both links are plain Integers; nothing here checks that the shift date or event they
         * name exists, and an absent key leaves null.
         */
        @Expose
        @SerializedName("COL_SHIFTDATE_ID")
        private Integer shiftDateId;
        @Expose
        @SerializedName("COL_EVENT_ID")
        private Integer eventId;

        public Integer getEventId() {
            return eventId;
        }

        public Integer getRowId() {
            return rowId;
        }

        public Integer getShiftDateId() {
            return shiftDateId;
        }
    }

}
