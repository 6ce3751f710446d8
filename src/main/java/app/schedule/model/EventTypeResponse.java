/*
 * Maps the Data array of a JSON reply into EventTypeRow objects, each with an id, a name, a type
 * code, a date string and show and recurring values, as Gson sets them by their COL_ keys.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class EventTypeResponse {
    @Expose
    @SerializedName("Data")
    private List<EventTypeRow> data = new ArrayList<>();

    public List<EventTypeRow> getData() {
        return data;
    }

    public class EventTypeRow extends BaseModel {
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        @Expose
        @SerializedName("COL_NAME")
        private String name;
        /**
         * type, show and recurring are plain Integer codes; this class gives them no meaning, and
         * an absent key leaves null.
         */
        @Expose
        @SerializedName("COL_TYPE")
        private Integer type;
        /**
         * Kept as the reply's string; no date parsing happens here.
         */
        @Expose
        @SerializedName("COL_DATE")
        private String date;
        @Expose
        @SerializedName("COL_SHOW")
        private Integer show;
        @Expose
        @SerializedName("COL_RECURRING")
        private Integer recurring;

        public String getDate() {
            return date;
        }

        public Integer getRowId() {
            return rowId;
        }

        public String getName() {
            return name;
        }

        public Integer getRecurring() {
            return recurring;
        }

        public Integer getShow() {
            return show;
        }

        public Integer getType() {
            return type;
        }
    }

}
