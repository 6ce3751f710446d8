/*
 * Gson reads a JSON object with ErrorCode, ErrorDescription and a Data array into this class,
 * turning each array element into a Datum with six columns. Each column is a nullable field mapped
 * by its @SerializedName key, and the getters and setters add no logic, so callers see exactly
 * what the JSON holds.
 */
package com.pack.myshiftwork.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pack.myshiftwork.FlagObject;

import java.util.ArrayList;
import java.util.List;

public class ShiftRotationEnt {
    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    /**
     * Begins as an empty ArrayList; the getter returns this same list, so callers share it and can
     * modify it.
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
        return data;
    }

    /**
     * 
     * @param data
     *     The Data
     */
    public void setData(List<Datum> data) {
        // Replaces the list by reference; the argument is neither copied nor checked for null.
        this.data = data;
    }



    /**
     * Datum is a non-static inner class, so direct construction needs an enclosing
     * ShiftRotationEnt, as in ent.new Datum().
     */
    public class Datum extends FlagObject {

        @SerializedName("COL_ID")
        @Expose
        private Integer cOLID;
        /**
         * COL_NAME may be null or empty, and no check is made.
         */
        @SerializedName("COL_NAME")
        @Expose
        private String cOLNAME;
        /**
         * COL_DAYS is a bare Integer with no bounds check; a zero value is passed on as 0 and a
         * missing one as null.
         */
        @SerializedName("COL_DAYS")
        @Expose
        private Integer cOLDAYS;
        @SerializedName("COL_PATTERN_ID")
        @Expose
        private Integer cOLPATTERNID;
        /**
         * COL_LAST_DATE stays a string exactly as it was in the JSON; nothing here parses it or
         * checks it against COL_LAST_NUM_DAY.
         */
        @SerializedName("COL_LAST_DATE")
        @Expose
        private String cOLLASTDATE;
        /**
         * Like every Integer column here, this is null when absent; code doing arithmetic with it
         * must test for null first, or unboxing throws NullPointerException.
         */
        @SerializedName("COL_LAST_NUM_DAY")
        @Expose
        private Integer cOLLASTNUMDAY;

        /**
         * 
         * @return
         *     The cOLID
         */
        public Integer getCOLID() {
            // Gson reads and writes the fields directly, so changing these accessors leaves the
            // JSON mapping untouched.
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
         *     The cOLDAYS
         */
        public Integer getCOLDAYS() {
            return cOLDAYS;
        }

        /**
         * 
         * @param cOLDAYS
         *     The COL_DAYS
         */
        public void setCOLDAYS(Integer cOLDAYS) {
            this.cOLDAYS = cOLDAYS;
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
         *     The cOLLASTDATE
         */
        public String getCOLLASTDATE() {
            return cOLLASTDATE;
        }

        /**
         * 
         * @param cOLLASTDATE
         *     The COL_LAST_DATE
         */
        public void setCOLLASTDATE(String cOLLASTDATE) {
            this.cOLLASTDATE = cOLLASTDATE;
        }

        /**
         * 
         * @return
         *     The cOLLASTNUMDAY
         */
        public Integer getCOLLASTNUMDAY() {
            return cOLLASTNUMDAY;
        }

        /**
         * 
         * @param cOLLASTNUMDAY
         *     The COL_LAST_NUM_DAY
         */
        public void setCOLLASTNUMDAY(Integer cOLLASTNUMDAY) {
            this.cOLLASTNUMDAY = cOLLASTNUMDAY;
        }

    }
}
