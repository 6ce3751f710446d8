/*
 * Maps a JSON reply's Data array into CharacterRow objects, one per row, with Gson matching each
 * field to its COL_ key. Each row carries its own id and name, linked icon, background, pattern
 * and category ids with the icon and background names, and times, length, gain and color values.
 * The class only holds values: nothing is parsed, checked or converted after Gson sets the fields.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class CharacterResponse {
    /**
     * Starts as an empty list, so a reply without a Data key leaves it empty; getData returns this
     * list itself, so changes made by callers alter the response.
     */
    @Expose
    @SerializedName("Data")
    private List<CharacterRow> data = new ArrayList<>();

    public List<CharacterRow> getData() {
        return data;
    }

    public class CharacterRow extends BaseModel {
        /**
         * Every numeric column is a boxed Integer: an absent key stays null, and unboxing it into
         * an int throws NullPointerException.
         */
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        @Expose
        @SerializedName("COL_NAME")
        private String name;
        /**
         * COL_CHAR_ID is held as a String, while the row's own COL_ID is an Integer; the two are
         * separate columns.
         */
        @Expose
        @SerializedName("COL_CHAR_ID")
        private String charId;
        @Expose
        @SerializedName("COL_ICON_ID")
        private Integer iconId;
        @Expose
        @SerializedName("COL_BG_ID")
        private Integer bgId;
        /**
         * Start and end times stay as the raw strings of the reply; any parsing is left to the
         * caller.
         */
        @Expose
        @SerializedName("COL_START_TIME")
        private String startTime;
        @Expose
        @SerializedName("COL_END_TIME")
        private String endTime;
        @Expose
        @SerializedName("COL_LENGTH")
        private Integer length;
        @Expose
        @SerializedName("COL_PATTERN_ID")
        private Integer patternId;
        @Expose
        @SerializedName("COL_CATEGORY_ID")
        private Integer categoryId;
        @Expose
        @SerializedName("COL_GAIN")
        private Integer gain;
        @Expose
        @SerializedName("COL_ICON_NAME")
        private String iconName;
        @Expose
        @SerializedName("COL_BG_NAME")
        private String bgName;
        @Expose
        @SerializedName("COL_CHAR_COLOR")
        private Integer charColor;

        public Integer getBgId() {
            return bgId;
        }

        public String getBgName() {
            return bgName;
        }

        public Integer getCategoryId() {
            return categoryId;
        }

        public Integer getCharColor() {
            return charColor;
        }

        public String getCharId() {
            return charId;
        }

        public String getEndTime() {
            return endTime;
        }

        public Integer getGain() {
            return gain;
        }

        public Integer getIconId() {
            return iconId;
        }

        public String getIconName() {
            return iconName;
        }

        public Integer getRowId() {
            return rowId;
        }

        public Integer getLength() {
            return length;
        }

        public String getName() {
            return name;
        }

        public Integer getPatternId() {
            return patternId;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
