/*
 * Maps a JSON reply whose Data array holds category rows, each with an id and a name, into
 * CategoryRow objects that Gson fills by their COL_ keys.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class CategoryResponse {
    @Expose
    @SerializedName("Data")
    private List<CategoryRow> data = new ArrayList<>();

    public List<CategoryRow> getData() {
        return data;
    }

    public class CategoryRow extends BaseModel {
        /**
         * Integer rather than int, so a row with an absent COL_ID keeps null here.
         */
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        @Expose
        @SerializedName("COL_NAME")
        private String name;

        public Integer getRowId() {
            return rowId;
        }

        public String getName() {
            return name;
        }
    }


}
