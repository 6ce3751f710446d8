/*
 * Maps a JSON reply's Data array into LabelRow objects holding an id and a name, filled by Gson
 * from the COL_ID and COL_NAME keys.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class LabelResponse {
    /**
     * Empty by default and returned by getData without copying.
     */
    @Expose
    @SerializedName("Data")
    private List<LabelRow> data = new ArrayList<>();

    public List<LabelRow> getData() {
        return data;
    }

    public class LabelRow extends BaseModel {
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        @Expose
        @SerializedName("COL_NAME")
        private String name;

        public String getName() {
            return name;
        }

        public Integer getRowId() {
            return rowId;
        }
    }

}
