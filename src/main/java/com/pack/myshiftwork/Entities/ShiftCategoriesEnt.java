/*
 * Gson model of a shift-category response: error code and description plus a list of rows, each
 * with an id, a name, a type and a stats value. Rows extend FlagObject and, like the envelope, are
 * mutable beans filled through field reflection, with no validation of the mapped values.
 */
package com.pack.myshiftwork.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pack.myshiftwork.FlagObject;

import java.util.ArrayList;
import java.util.List;

public class ShiftCategoriesEnt {

    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    /**
     * Empty list by default, so an absent Data key gives no rows instead of null.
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
        // Returns the stored list itself; adding or removing through it changes this object.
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
     * Non-static inner row class; direct construction needs an enclosing instance, as in
     * categories.new Datum().
     */
    public class Datum extends FlagObject {

        /**
         * Boxed id; a missing key leaves null, which throws NullPointerException if unboxed to
         * int.
         */
        @SerializedName("COL_ID")
        @Expose
        private Integer cOLID;
        @SerializedName("COL_NAME")
        @Expose
        private String cOLNAME;
        /**
         * Numeric type code, accepted as parsed with no range check.
         */
        @SerializedName("COL_TYPE")
        @Expose
        private Integer cOLTYPE;
        /**
         * Integer rather than boolean, so a JSON true or false here makes Gson fail the parse.
         */
        @SerializedName("COL_STATS")
        @Expose
        private Integer cOLSTATS;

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
         *     The cOLTYPE
         */
        public Integer getCOLTYPE() {
            return cOLTYPE;
        }

        /**
         * 
         * @param cOLTYPE
         *     The COL_TYPE
         */
        public void setCOLTYPE(Integer cOLTYPE) {
            this.cOLTYPE = cOLTYPE;
        }

        /**
         * 
         * @return
         *     The cOLSTATS
         */
        public Integer getCOLSTATS() {
            // Compare with equals or check for null first; == against an int unboxes and can
            // throw.
            return cOLSTATS;
        }

        /**
         * 
         * @param cOLSTATS
         *     The COL_STATS
         */
        public void setCOLSTATS(Integer cOLSTATS) {
            this.cOLSTATS = cOLSTATS;
        }

    }

}
