/*
 * Gson model of a settings response: the same error code, error description and Data envelope as
 * the other entities, holding rows of twelve settings columns. Ten of the twelve row fields are
 * Integer and only COL_DEFAULT_EMAIL and COL_PAYDAY are String, so JSON must supply numbers for
 * the rest or parsing fails. Unlike the other entities' rows, Datum here does not extend
 * FlagObject. Nothing checks ranges or consistency between fields; values are stored exactly as
 * parsed or set.
 */
package com.pack.myshiftwork.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SettingsEnt {

    /**
     * Kept as a String, so Gson accepts both a JSON number and a JSON string here; callers compare
     * it as text.
     */
    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    /**
     * Defaults to an empty list; a response missing Data therefore yields zero rows, not null.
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
        // Returns the held list, not a copy.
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
     * Inner class without a FlagObject parent; creating one in code needs an enclosing
     * SettingsEnt, as in settingsEnt.new Datum().
     */
    public class Datum {

        /**
         * Boxed like every numeric field here: a missing key stays null, and unboxing null throws
         * NullPointerException.
         */
        @SerializedName("COL_ID")
        @Expose
        private Integer cOLID;
        /**
         * One of the two text columns; stored as given with no format check.
         */
        @SerializedName("COL_DEFAULT_EMAIL")
        @Expose
        private String cOLDEFAULTEMAIL;
        /**
         * Numeric code whose allowed range is not enforced here; any int in the JSON is accepted.
         */
        @SerializedName("COL_START_OF_WEEK")
        @Expose
        private Integer cOLSTARTOFWEEK;
        /**
         * Date and time formats are integer codes, not pattern strings; this class does not turn
         * them into patterns.
         */
        @SerializedName("COL_DATE_FORMAT")
        @Expose
        private Integer cOLDATEFORMAT;
        @SerializedName("COL_TIME_FORMAT")
        @Expose
        private Integer cOLTIMEFORMAT;
        /**
         * Numeric reference, stored without any lookup or existence check.
         */
        @SerializedName("COL_DEFAULT_PATTERN")
        @Expose
        private Integer cOLDEFAULTPATTERN;
        /**
         * An integer rather than a boolean; a JSON true or false here makes Gson throw a
         * JsonSyntaxException.
         */
        @SerializedName("COL_SET_PAYDAY")
        @Expose
        private Integer cOLSETPAYDAY;
        /**
         * The second text column; kept raw and unparsed.
         */
        @SerializedName("COL_PAYDAY")
        @Expose
        private String cOLPAYDAY;
        /**
         * Integer period code, independent of COL_PAYDAY as far as this class is concerned; no
         * cross-check between them.
         */
        @SerializedName("COL_PAYDAY_PERIOD")
        @Expose
        private Integer cOLPAYDAYPERIOD;
        /**
         * Integer like COL_SET_PAYDAY, so the same JSON-number requirement applies.
         */
        @SerializedName("COL_SYNC")
        @Expose
        private Integer cOLSYNC;
        /**
         * Holds an integer, so the JSON must carry a number; a symbol character sent as a string
         * would fail Gson's integer parsing.
         */
        @SerializedName("COL_CURRENCY_SYMBOL")
        @Expose
        private Integer cOLCURRENCYSYMBOL;
        /**
         * Last mapped column; an absent key leaves it null.
         */
        @SerializedName("COL_SHOW_WEEK_NUMBERS")
        @Expose
        private Integer cOLSHOWWEEKNUMBERS;

        /**
         * 
         * @return
         *     The cOLID
         */
        public Integer getCOLID() {
            return cOLID;
        }

        /**
         * 
         * @param cOLID
         *     The COL_ID
         */
        public void setCOLID(Integer cOLID) {
            this.cOLID = cOLID;
        }

        /**
         * 
         * @return
         *     The cOLDEFAULTEMAIL
         */
        public String getCOLDEFAULTEMAIL() {
            // May be null when COL_DEFAULT_EMAIL is absent from the JSON.
            return cOLDEFAULTEMAIL;
        }

        /**
         * 
         * @param cOLDEFAULTEMAIL
         *     The COL_DEFAULT_EMAIL
         */
        public void setCOLDEFAULTEMAIL(String cOLDEFAULTEMAIL) {
            this.cOLDEFAULTEMAIL = cOLDEFAULTEMAIL;
        }

        /**
         * 
         * @return
         *     The cOLSTARTOFWEEK
         */
        public Integer getCOLSTARTOFWEEK() {
            return cOLSTARTOFWEEK;
        }

        /**
         * 
         * @param cOLSTARTOFWEEK
         *     The COL_START_OF_WEEK
         */
        public void setCOLSTARTOFWEEK(Integer cOLSTARTOFWEEK) {
            this.cOLSTARTOFWEEK = cOLSTARTOFWEEK;
        }

        /**
         * 
         * @return
         *     The cOLDATEFORMAT
         */
        public Integer getCOLDATEFORMAT() {
            return cOLDATEFORMAT;
        }

        /**
         * 
         * @param cOLDATEFORMAT
         *     The COL_DATE_FORMAT
         */
        public void setCOLDATEFORMAT(Integer cOLDATEFORMAT) {
            this.cOLDATEFORMAT = cOLDATEFORMAT;
        }

        /**
         * 
         * @return
         *     The cOLTIMEFORMAT
         */
        public Integer getCOLTIMEFORMAT() {
            return cOLTIMEFORMAT;
        }

        /**
         * 
         * @param cOLTIMEFORMAT
         *     The COL_TIME_FORMAT
         */
        public void setCOLTIMEFORMAT(Integer cOLTIMEFORMAT) {
            this.cOLTIMEFORMAT = cOLTIMEFORMAT;
        }

        /**
         * 
         * @return
         *     The cOLDEFAULTPATTERN
         */
        public Integer getCOLDEFAULTPATTERN() {
            return cOLDEFAULTPATTERN;
        }

        /**
         * 
         * @param cOLDEFAULTPATTERN
         *     The COL_DEFAULT_PATTERN
         */
        public void setCOLDEFAULTPATTERN(Integer cOLDEFAULTPATTERN) {
            this.cOLDEFAULTPATTERN = cOLDEFAULTPATTERN;
        }

        /**
         * 
         * @return
         *     The cOLSETPAYDAY
         */
        public Integer getCOLSETPAYDAY() {
            // Returns the boxed value, so a check like getCOLSETPAYDAY() == 1 throws
            // NullPointerException when the key was absent.
            return cOLSETPAYDAY;
        }

        /**
         * 
         * @param cOLSETPAYDAY
         *     The COL_SET_PAYDAY
         */
        public void setCOLSETPAYDAY(Integer cOLSETPAYDAY) {
            this.cOLSETPAYDAY = cOLSETPAYDAY;
        }

        /**
         * 
         * @return
         *     The cOLPAYDAY
         */
        public String getCOLPAYDAY() {
            return cOLPAYDAY;
        }

        /**
         * 
         * @param cOLPAYDAY
         *     The COL_PAYDAY
         */
        public void setCOLPAYDAY(String cOLPAYDAY) {
            this.cOLPAYDAY = cOLPAYDAY;
        }

        /**
         * 
         * @return
         *     The cOLPAYDAYPERIOD
         */
        public Integer getCOLPAYDAYPERIOD() {
            return cOLPAYDAYPERIOD;
        }

        /**
         * 
         * @param cOLPAYDAYPERIOD
         *     The COL_PAYDAY_PERIOD
         */
        public void setCOLPAYDAYPERIOD(Integer cOLPAYDAYPERIOD) {
            this.cOLPAYDAYPERIOD = cOLPAYDAYPERIOD;
        }

        /**
         * 
         * @return
         *     The cOLSYNC
         */
        public Integer getCOLSYNC() {
            return cOLSYNC;
        }

        /**
         * 
         * @param cOLSYNC
         *     The COL_SYNC
         */
        public void setCOLSYNC(Integer cOLSYNC) {
            this.cOLSYNC = cOLSYNC;
        }

        /**
         * 
         * @return
         *     The cOLCURRENCYSYMBOL
         */
        public Integer getCOLCURRENCYSYMBOL() {
            return cOLCURRENCYSYMBOL;
        }

        /**
         * 
         * @param cOLCURRENCYSYMBOL
         *     The COL_CURRENCY_SYMBOL
         */
        public void setCOLCURRENCYSYMBOL(Integer cOLCURRENCYSYMBOL) {
            this.cOLCURRENCYSYMBOL = cOLCURRENCYSYMBOL;
        }

        /**
         * 
         * @return
         *     The cOLSHOWWEEKNUMBERS
         */
        public Integer getCOLSHOWWEEKNUMBERS() {
            return cOLSHOWWEEKNUMBERS;
        }

        /**
         * 
         * @param cOLSHOWWEEKNUMBERS
         *     The COL_SHOW_WEEK_NUMBERS
         */
        public void setCOLSHOWWEEKNUMBERS(Integer cOLSHOWWEEKNUMBERS) {
            this.cOLSHOWWEEKNUMBERS = cOLSHOWWEEKNUMBERS;
        }

    }

}
