/*
 * Maps the Data array of a JSON reply into ShiftTypeRow objects, each with a row id, a name, a
 * type code and a stats value, as Gson sets them by COL_ key.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class ShiftTypeResponse {
    @Expose
    @SerializedName("Data")
    private List<ShiftTypeRow> data = new ArrayList<>();

    public List<ShiftTypeRow> getData() {
        return data;
    }

    public class ShiftTypeRow extends BaseModel {
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        @Expose
        @SerializedName("COL_NAME")
        private String name;
        /**
         * type and stats are Integer codes with no meaning given here; an absent key leaves them
         * null.
         */
        @Expose
        @SerializedName("COL_TYPE")
        private Integer type;
        @Expose
        @SerializedName("COL_STATS")
        private Integer stats;

        public Integer getRowId() {
            return rowId;
        }

        public String getName() {
            return name;
        }

        public Integer getStats() {
            return stats;
        }

        public Integer getType() {
            return type;
        }
    }



}
