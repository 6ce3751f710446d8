/*
 * Maps a JSON reply's Data array into ShiftRow objects, one per dated shift, with Gson setting
 * each field from its COL_ key. A row holds the shift's own values, such as type, comments, times,
 * length, gain, reminder and trade name, together with columns under the same keys CharacterRow
 * uses (char id, icon and background names, name, color), so one reply carries both. The class
 * only stores what it reads; no field is parsed or checked.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class ShiftResponse {
    /**
     * Empty by default, so a reply without Data yields no rows; getData returns the list itself.
     */
    @Expose
    @SerializedName("Data")
    private List<ShiftRow> data = new ArrayList<>();

    public List<ShiftRow> getData() {
        return data;
    }

    public class ShiftRow extends BaseModel {
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        /**
         * date, startTime and endTime stay as raw strings from the reply.
         */
        @Expose
        @SerializedName("COL_DATE")
        private String date;
        /**
         * Numeric columns are boxed Integers: an absent key gives null, and unboxing it throws
         * NullPointerException.
         */
        @Expose
        @SerializedName("COL_SHIFT_TYPE")
        private Integer shiftType;
        @Expose
        @SerializedName("COL_COMMENTS")
        private String comments;
        @Expose
        @SerializedName("COL_PATTERN_ID")
        private Integer patternId;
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
        @SerializedName("COL_GAIN")
        private Integer gain;
        @Expose
        @SerializedName("COL_REMINDER")
        private Integer reminder;
        @Expose
        @SerializedName("COL_TRADENAME")
        private String tradeName;
        @Expose
        @SerializedName("COL_CATEGORY_ID")
        private Integer categoryId;
        /**
         * charId is a String, unlike the Integer ids, matching CharacterRow's field for the same
         * key.
         */
        @Expose
        @SerializedName("COL_CHAR_ID")
        private String charId;
        @Expose
        @SerializedName("COL_ICON_NAME")
        private String iconName;
        @Expose
        @SerializedName("COL_BG_NAME")
        private String bgName;
        /**
         * tradeName and name come from different keys, COL_TRADENAME and COL_NAME, and are kept
         * apart.
         */
        @Expose
        @SerializedName("COL_NAME")
        private String name;
        @Expose
        @SerializedName("COL_CHAR_COLOR")
        private Integer charColor;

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

        public String getComments() {
            return comments;
        }

        public String getDate() {
            return date;
        }

        public String getEndTime() {
            return endTime;
        }

        public Integer getGain() {
            return gain;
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

        public Integer getReminder() {
            return reminder;
        }

        public Integer getShiftType() {
            return shiftType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTradeName() {
            return tradeName;
        }
    }
}
