/*
 * Gson maps a JSON object with ErrorCode, ErrorDescription and a Data array onto this class,
 * turning each array element into a Datum with fourteen columns. Keys bind to fields through the
 * @SerializedName strings, so renaming a Java field is harmless, but editing one of those strings
 * changes which JSON key is read. All values arrive as raw strings or nullable Integers, and none
 * of the accessors parse, default or validate them.
 */
package com.pack.myshiftwork.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pack.myshiftwork.FlagObject;

import java.util.ArrayList;
import java.util.List;

public class ShiftTypesEnt {
    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    /**
     * Defaults to an empty ArrayList, so a freshly built instance yields an empty list instead of
     * null; setData(null) can still make it null.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = new ArrayList<Datum>();

    /**
     * 
     * @return
     *     The errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 
     * @param errorCode
     *     The ErrorCode
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 
     * @return
     *     The errorDescription
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * 
     * @param errorDescription
     *     The ErrorDescription
     */
    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * 
     * @return
     *     The data
     */
    public List<Datum> getData() {
        // Returns the stored list itself, so edits made through the result change this object.
        return data;
    }

    /**
     * 
     * @param data
     *     The Data
     */
    public void setData(List<Datum> data) {
        this.data = data;
    }



    /**
     * Datum is a non-static inner class, so creating one in code needs an enclosing ShiftTypesEnt
     * instance, as in types.new Datum().
     */
    public class Datum extends FlagObject {

        @SerializedName("COL_ID")
        @Expose
        private Integer cOLID;
        @SerializedName("COL_NAME")
        @Expose
        private String cOLNAME;
        /**
         * COL_CHAR_ID is a String here, unlike the Integer id columns around it.
         */
        @SerializedName("COL_CHAR_ID")
        @Expose
        private String cOLCHARID;
        /**
         * Icon and background appear twice: as Integer ids here and as COL_ICON_NAME/COL_BG_NAME
         * strings below. The class keeps them independent and never checks that the pairs agree.
         */
        @SerializedName("COL_ICON_ID")
        @Expose
        private Integer cOLICONID;
        @SerializedName("COL_BG_ID")
        @Expose
        private Integer cOLBGID;
        /**
         * Times are kept as raw strings, so whatever format the JSON uses reaches callers
         * unchanged, and nothing checks that COL_END_TIME comes after COL_START_TIME.
         */
        @SerializedName("COL_START_TIME")
        @Expose
        private String cOLSTARTTIME;
        @SerializedName("COL_END_TIME")
        @Expose
        private String cOLENDTIME;
        /**
         * COL_LENGTH is not derived from the two time strings; it is whatever number the JSON
         * supplies, or null if absent.
         */
        @SerializedName("COL_LENGTH")
        @Expose
        private Integer cOLLENGTH;
        @SerializedName("COL_PATTERN_ID")
        @Expose
        private Integer cOLPATTERNID;
        @SerializedName("COL_CATEGORY_ID")
        @Expose
        private Integer cOLCATEGORYID;
        /**
         * COL_GAIN is an Integer, so a JSON number with a fractional part such as 1.5 cannot be
         * read into it, and Gson throws JsonSyntaxException.
         */
        @SerializedName("COL_GAIN")
        @Expose
        private Integer cOLGAIN;
        @SerializedName("COL_ICON_NAME")
        @Expose
        private String cOLICONNAME;
        @SerializedName("COL_BG_NAME")
        @Expose
        private String cOLBGNAME;
        /**
         * COL_CHAR_COLOR is also an Integer, so a non-numeric JSON value for it makes Gson fail
         * the parse.
         */
        @SerializedName("COL_CHAR_COLOR")
        @Expose
        private Integer cOLCHARCOLOR;

        /**
         * 
         * @return
         *     The cOLID
         */
        public Integer getCOLID() {
            // Gson bypasses these accessors and uses the fields, so any logic added here would not
            // run during parsing.
            return cOLID;
        }

        /**
         * 
         * @param cOLID
         *     The COL_ID
         */
        public void setCOLID(Integer cOLID) {
            // Setters store the value as passed, null included, with no range or format check.
            this.cOLID = cOLID;
        }

        /**
         * 
         * @return
         *     The cOLNAME
         */
        public String getCOLNAME() {
            return cOLNAME;
        }

        /**
         * 
         * @param cOLNAME
         *     The COL_NAME
         */
        public void setCOLNAME(String cOLNAME) {
            this.cOLNAME = cOLNAME;
        }

        /**
         * 
         * @return
         *     The cOLCHARID
         */
        public String getCOLCHARID() {
            return cOLCHARID;
        }

        /**
         * 
         * @param cOLCHARID
         *     The COL_CHAR_ID
         */
        public void setCOLCHARID(String cOLCHARID) {
            this.cOLCHARID = cOLCHARID;
        }

        /**
         * 
         * @return
         *     The cOLICONID
         */
        public Integer getCOLICONID() {
            return cOLICONID;
        }

        /**
         * 
         * @param cOLICONID
         *     The COL_ICON_ID
         */
        public void setCOLICONID(Integer cOLICONID) {
            this.cOLICONID = cOLICONID;
        }

        /**
         * 
         * @return
         *     The cOLBGID
         */
        public Integer getCOLBGID() {
            return cOLBGID;
        }

        /**
         * 
         * @param cOLBGID
         *     The COL_BG_ID
         */
        public void setCOLBGID(Integer cOLBGID) {
            this.cOLBGID = cOLBGID;
        }

        /**
         * 
         * @return
         *     The cOLSTARTTIME
         */
        public String getCOLSTARTTIME() {
            return cOLSTARTTIME;
        }

        /**
         * 
         * @param cOLSTARTTIME
         *     The COL_START_TIME
         */
        public void setCOLSTARTTIME(String cOLSTARTTIME) {
            this.cOLSTARTTIME = cOLSTARTTIME;
        }

        /**
         * 
         * @return
         *     The cOLENDTIME
         */
        public String getCOLENDTIME() {
            return cOLENDTIME;
        }

        /**
         * 
         * @param cOLENDTIME
         *     The COL_END_TIME
         */
        public void setCOLENDTIME(String cOLENDTIME) {
            this.cOLENDTIME = cOLENDTIME;
        }

        /**
         * 
         * @return
         *     The cOLLENGTH
         */
        public Integer getCOLLENGTH() {
            return cOLLENGTH;
        }

        /**
         * 
         * @param cOLLENGTH
         *     The COL_LENGTH
         */
        public void setCOLLENGTH(Integer cOLLENGTH) {
            this.cOLLENGTH = cOLLENGTH;
        }

        /**
         * 
         * @return
         *     The cOLPATTERNID
         */
        public Integer getCOLPATTERNID() {
            return cOLPATTERNID;
        }

        /**
         * 
         * @param cOLPATTERNID
         *     The COL_PATTERN_ID
         */
        public void setCOLPATTERNID(Integer cOLPATTERNID) {
            this.cOLPATTERNID = cOLPATTERNID;
        }

        /**
         * 
         * @return
         *     The cOLCATEGORYID
         */
        public Integer getCOLCATEGORYID() {
            return cOLCATEGORYID;
        }

        /**
         * 
         * @param cOLCATEGORYID
         *     The COL_CATEGORY_ID
         */
        public void setCOLCATEGORYID(Integer cOLCATEGORYID) {
            this.cOLCATEGORYID = cOLCATEGORYID;
        }

        /**
         * 
         * @return
         *     The cOLGAIN
         */
        public Integer getCOLGAIN() {
            return cOLGAIN;
        }

        /**
         * 
         * @param cOLGAIN
         *     The COL_GAIN
         */
        public void setCOLGAIN(Integer cOLGAIN) {
            this.cOLGAIN = cOLGAIN;
        }

        /**
         * 
         * @return
         *     The cOLICONNAME
         */
        public String getCOLICONNAME() {
            return cOLICONNAME;
        }

        /**
         * 
         * @param cOLICONNAME
         *     The COL_ICON_NAME
         */
        public void setCOLICONNAME(String cOLICONNAME) {
            this.cOLICONNAME = cOLICONNAME;
        }

        /**
         * 
         * @return
         *     The cOLBGNAME
         */
        public String getCOLBGNAME() {
            return cOLBGNAME;
        }

        /**
         * 
         * @param cOLBGNAME
         *     The COL_BG_NAME
         */
        public void setCOLBGNAME(String cOLBGNAME) {
            this.cOLBGNAME = cOLBGNAME;
        }

        /**
         * 
         * @return
         *     The cOLCHARCOLOR
         */
        public Integer getCOLCHARCOLOR() {
            return cOLCHARCOLOR;
        }

        /**
         * 
         * @param cOLCHARCOLOR
         *     The COL_CHAR_COLOR
         */
        public void setCOLCHARCOLOR(Integer cOLCHARCOLOR) {
            this.cOLCHARCOLOR = cOLCHARCOLOR;
        }

    }
}
