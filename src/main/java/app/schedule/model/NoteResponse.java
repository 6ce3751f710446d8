/*
 * Maps a JSON reply's Data array into NoteRow objects, one note per row, with its date, text,
 * pattern link, label and display styling as Gson reads them by COL_ key. Values pass through
 * unchanged: colors, font and size stay as strings and nothing is validated.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

public class NoteResponse {
    @Expose
    @SerializedName("Data")
    private List<NoteRow> data = new ArrayList<>();

    public List<NoteRow> getData() {
        return data;
    }

    public class NoteRow extends BaseModel {
        @Expose
        @SerializedName("COL_ID")
        private Integer rowId;
        @Expose
        @SerializedName("COL_DATE")
        private String date;
        @Expose
        @SerializedName("COL_NOTE")
        private String note;
        @Expose
        @SerializedName("COL_PATTERN_ID")
        private Integer patternId;
        /**
         * favorite is an Integer code, not a boolean, so callers compare it themselves and must
         * allow for null.
         */
        @Expose
        @SerializedName("COL_FAVORITE")
        private Integer favorite;
        /**
         * Colors are held as the strings of the reply; turning them into color values is left to
         * the caller.
         */
        @Expose
        @SerializedName("COL_BACKGROUNDCOLOR")
        private String backgroundColor;
        @Expose
        @SerializedName("COL_TEXTCOLOR")
        private String textColor;
        /**
         * The label arrives both as an id and as its text; nothing here keeps the two in step.
         */
        @Expose
        @SerializedName("COL_NOTELABELID")
        private Integer noteLabelId;
        @Expose
        @SerializedName("COL_NOTELABELTEXT")
        private String noteLabelText;
        @Expose
        @SerializedName("COL_TEXTFONT")
        private String textFont;
        /**
         * textSize is a String, not a number, so any numeric use needs parsing by the caller.
         */
        @Expose
        @SerializedName("COL_TEXTSIZE")
        private String textSize;

        public String getDate() {
            return date;
        }

        public Integer getFavorite() {
            return favorite;
        }

        public Integer getRowId() {
            return rowId;
        }

        public String getNote() {
            return note;
        }

        public Integer getPatternId() {
            return patternId;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getTextFont() {
            return textFont;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getTextSize() {
            return textSize;
        }

        public Integer getNoteLabelId() {
            return noteLabelId;
        }

        public String getNoteLabelText() {
            return noteLabelText;
        }

    }

}
