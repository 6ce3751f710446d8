/*
 * Maps a JSON reply's Data array into PatternRow objects, each with its own row id, a name, a day
 * count, a pattern id, and a last date with a last day number, as Gson sets them by COL_ key.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class PatternResponse {
    @Expose
    @SerializedName("Data")
    private List<PatternRow> data = new ArrayList<>();

    public List<PatternRow> getData() {
        return data;
    }

    public class PatternRow extends BaseModel {
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        @Expose
        @SerializedName("COL_NAME")
        private String name;
        /**
         * days, lastNumDay and the ids are boxed Integers, so an absent key gives null and
         * unboxing that throws.
         */
        @Expose
        @SerializedName("COL_DAYS")
        private Integer days;
        @Expose
        @SerializedName("COL_PATTERN_ID")
        private Integer patternId;
        /**
         * lastDate is kept as the reply's raw string.
         */
        @Expose
        @SerializedName("COL_LAST_DATE")
        private String lastDate;
        @Expose
        @SerializedName("COL_LAST_NUM_DAY")
        private Integer lastNumDay;

        public Integer getDays() {
            return days;
        }

        public Integer getRowId() {
            return rowId;
        }

        public String getLastDate() {
            return lastDate;
        }

        public Integer getLastNumDay() {
            return lastNumDay;
        }

        public String getName() {
            return name;
        }

        public Integer getPatternId() {
            return patternId;
        }
    }

}
