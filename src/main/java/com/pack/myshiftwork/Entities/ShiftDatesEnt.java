/*
 * Gson maps a JSON object with ErrorCode, ErrorDescription and Data keys onto this class, and each
 * element of the Data array onto the inner Datum class, one object per array entry. Mapping uses
 * the @SerializedName strings, not the Java field or getter names, so those strings must match the
 * JSON keys exactly. The outer object holds the status strings beside the list, and each Datum is
 * a flat set of nullable column values with no logic of its own.
 */
package com.pack.myshiftwork.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pack.myshiftwork.FlagObject;

import java.util.ArrayList;
import java.util.List;

public class ShiftDatesEnt {
    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    /**
     * Starts as an empty list, so a newly constructed object returns an empty list from getData
     * rather than null until setData is called.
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
        // Null when the JSON had no ErrorCode key; this class attaches no meaning to particular
        // values.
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
        // Returns the live list, not a copy, so a caller that adds or removes elements changes
        // this object's contents.
        return data;
    }

    /**
     * 
     * @param data
     *     The Data
     */
    public void setData(List<Datum> data) {
        // Keeps the reference as given, with no copy and no null check; passing null makes later
        // getData calls return null.
        this.data = data;
    }



    /**
     * Datum is a non-static inner class, so code that builds one directly needs an enclosing
     * instance, as in outer.new Datum().
     */
    public class Datum extends FlagObject {

        /**
         * Boxed Integer rather than int, so a key missing from the JSON leaves it null, and
         * unboxing that value into an int throws NullPointerException.
         */
        @SerializedName("COL_ID")
        @Expose
        private Integer cOLID;
        /**
         * Kept as the raw JSON string; no date parsing happens here, so the format is whatever the
         * JSON supplies.
         */
        @SerializedName("COL_DATE")
        @Expose
        private String cOLDATE;
        @SerializedName("COL_SHIFT_TYPE")
        @Expose
        private Integer cOLSHIFTTYPE;
        @SerializedName("COL_COMMENTS")
        @Expose
        private String cOLCOMMENTS;
        @SerializedName("COL_PATTERN_ID")
        @Expose
        private Integer cOLPATTERNID;
        /**
         * Start and end times are also plain strings, and nothing checks that they parse or that
         * the end comes after the start.
         */
        @SerializedName("COL_START_TIME")
        @Expose
        private String cOLSTARTTIME;
        @SerializedName("COL_END_TIME")
        @Expose
        private String cOLENDTIME;
        /**
         * Like the other Integer columns, COL_LENGTH, COL_GAIN and COL_REMINDER are null when
         * absent from the JSON, so callers must check them before doing arithmetic.
         */
        @SerializedName("COL_LENGTH")
        @Expose
        private Integer cOLLENGTH;
        @SerializedName("COL_GAIN")
        @Expose
        private Integer cOLGAIN;
        @SerializedName("COL_REMINDER")
        @Expose
        private Integer cOLREMINDER;
        @SerializedName("COL_TRADENAME")
        @Expose
        private String cOLTRADENAME;
        @SerializedName("COL_CATEGORY_ID")
        @Expose
        private Integer cOLCATEGORYID;
        /**
         * COL_CHAR_ID is read as a String, while COL_CHAR_COLOR below is an Integer; a non-numeric
         * JSON value for an Integer field such as COL_CHAR_COLOR makes Gson throw
         * JsonSyntaxException.
         */
        @SerializedName("COL_CHAR_ID")
        @Expose
        private String cOLCHARID;
        /**
         * This class carries icon and background only by name, whereas ShiftTypesEnt.Datum carries
         * both the COL_ICON_ID/COL_BG_ID numbers and these names.
         */
        @SerializedName("COL_ICON_NAME")
        @Expose
        private String cOLICONNAME;
        @SerializedName("COL_BG_NAME")
        @Expose
        private String cOLBGNAME;
        /**
         * The COL_NAME key is also used by ShiftRotationEnt.Datum and ShiftTypesEnt.Datum; each
         * class binds it separately, so a change to one mapping does not carry over to the others.
         */
        @SerializedName("COL_NAME")
        @Expose
        private String cOLNAME;
        @SerializedName("COL_CHAR_COLOR")
        @Expose
        private Integer cOLCHARCOLOR;

        /**
         * 
         * @return
         *     The cOLID
         */
        public Integer getCOLID() {
            // Gson sets and reads the fields directly, so these accessors serve application code
            // only, and renaming them does not change the JSON mapping.
            return cOLID;
        }

        /**
         * 
         * @param cOLID
         *     The COL_ID
         */
        public void setCOLID(Integer cOLID) {
            // No validation is done, so any value, including null, is stored as is.
            this.cOLID = cOLID;
        }

        /**
         * 
         * @return
         *     The cOLDATE
         */
        public String getCOLDATE() {
            // Returns null when COL_DATE was absent from the JSON.
            return cOLDATE;
        }

        /**
         * 
         * @param cOLDATE
         *     The COL_DATE
         */
        public void setCOLDATE(String cOLDATE) {
            this.cOLDATE = cOLDATE;
        }

        /**
         * 
         * @return
         *     The cOLSHIFTTYPE
         */
        public Integer getCOLSHIFTTYPE() {
            return cOLSHIFTTYPE;
        }

        /**
         * 
         * @param cOLSHIFTTYPE
         *     The COL_SHIFT_TYPE
         */
        public void setCOLSHIFTTYPE(Integer cOLSHIFTTYPE) {
            this.cOLSHIFTTYPE = cOLSHIFTTYPE;
        }

        /**
         * 
         * @return
         *     The cOLCOMMENTS
         */
        public String getCOLCOMMENTS() {
            return cOLCOMMENTS;
        }

        /**
         * 
         * @param cOLCOMMENTS
         *     The COL_COMMENTS
         */
        public void setCOLCOMMENTS(String cOLCOMMENTS) {
            this.cOLCOMMENTS = cOLCOMMENTS;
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
         *     The cOLREMINDER
         */
        public Integer getCOLREMINDER() {
            return cOLREMINDER;
        }

        /**
         * 
         * @param cOLREMINDER
         *     The COL_REMINDER
         */
        public void setCOLREMINDER(Integer cOLREMINDER) {
            this.cOLREMINDER = cOLREMINDER;
        }

        /**
         * 
         * @return
         *     The cOLTRADENAME
         */
        public String getCOLTRADENAME() {
            return cOLTRADENAME;
        }

        /**
         * 
         * @param cOLTRADENAME
         *     The COL_TRADENAME
         */
        public void setCOLTRADENAME(String cOLTRADENAME) {
            this.cOLTRADENAME = cOLTRADENAME;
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
