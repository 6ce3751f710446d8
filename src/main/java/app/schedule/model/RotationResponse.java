/*
 * Maps the Data array of a JSON reply into RotationRow objects, each tying a day number and a
 * shift type to a rotation id and a pattern id.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class RotationResponse {
    @Expose
    @SerializedName("Data")
    private List<RotationRow> data = new ArrayList<>();

    public List<RotationRow> getData() {
        return data;
    }

    public class RotationRow extends BaseModel {
        /**
         * All five values are Integers and stay null when their key is absent.
         */
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        /**
         * rotationId and patternId are separate columns from the row's own COL_ID; this class does
         * not check that they refer to existing rows.
         */
        @Expose
        @SerializedName("COL_ROTATION_ID")
        private Integer rotationId;
        @Expose
        @SerializedName("COL_DAY")
        private Integer day;
        @Expose
        @SerializedName("COL_SHIFT_TYPE")
        private Integer shiftType;
        @Expose
        @SerializedName("COL_PATTERN_ID")
        private Integer patternId;

        public Integer getDay() {
            return day;
        }

        public Integer getRowId() {
            return rowId;
        }

        public Integer getPatternId() {
            return patternId;
        }

        public Integer getRotationId() {
            return rotationId;
        }

        public Integer getShiftType() {
            return shiftType;
        }
    }



}
