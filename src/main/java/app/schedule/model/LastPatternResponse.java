/*
 * Maps the Data array of a JSON reply into LastPatternRow objects, each pairing a date string with
 * a pattern id under its own row id.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class LastPatternResponse {
    @Expose
    @SerializedName("Data")
    private List<LastPatternRow> data = new ArrayList<>();

    public List<LastPatternRow> getData() {
        return data;
    }

    public class LastPatternRow extends BaseModel {
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        @Expose
        @SerializedName("COL_DATE")
        private String date;
        /**
         * A separate column from COL_ID: rowId names the row itself, patternId the pattern it
         * points to; either is null when its key is absent.
         */
        @Expose
        @SerializedName("COL_PATTERN_ID")
        private Integer patternId;

        public String getDate() {
            return date;
        }

        public Integer getRowId() {
            return rowId;
        }

        public Integer getPatternId() {
            return patternId;
        }
    }


}
