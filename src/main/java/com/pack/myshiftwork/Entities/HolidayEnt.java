/*
 * Gson model of a response envelope: an error code, an error description and a list of rows read
 * from upper-case COL_ keys. Each row's fields are boxed or String, so absent JSON keys stay null
 * rather than defaulting to zero. Datum is a non-static inner class, so code that creates a row
 * directly needs an enclosing instance, as in holidayEnt.new Datum().
 */
package com.pack.myshiftwork.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pack.myshiftwork.FlagObject;

import java.util.ArrayList;
import java.util.List;

public class HolidayEnt {

    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    /**
     * Starts as an empty list, so an absent Data key leaves getData returning an empty list; a
     * JSON null or setData(null) stores null instead.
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
        // Returns the stored list itself, so changes made by callers change this object.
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
     * One row, extending FlagObject in addition to the six mapped fields below.
     */
    public class Datum extends FlagObject{

        /**
         * Integer, not int: unboxing a null id into an int throws NullPointerException.
         */
        @SerializedName("COL_ID")
        @Expose
        private Integer cOLID;
        @SerializedName("COL_NAME")
        @Expose
        private String cOLNAME;
        @SerializedName("COL_TYPE")
        @Expose
        private Integer cOLTYPE;
        /**
         * Date kept as raw text; no parsing or format check happens in this class.
         */
        @SerializedName("COL_DATE")
        @Expose
        private String cOLDATE;
        @SerializedName("COL_SHOW")
        @Expose
        private Integer cOLSHOW;
        /**
         * Stored as a number; a JSON boolean here makes Gson fail the whole parse with a
         * JsonSyntaxException.
         */
        @SerializedName("COL_RECURRING")
        @Expose
        private Integer cOLRECURRING;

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
         *     The cOLDATE
         */
        public String getCOLDATE() {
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
         *     The cOLSHOW
         */
        public Integer getCOLSHOW() {
            return cOLSHOW;
        }

        /**
         * 
         * @param cOLSHOW
         *     The COL_SHOW
         */
        public void setCOLSHOW(Integer cOLSHOW) {
            this.cOLSHOW = cOLSHOW;
        }

        /**
         * 
         * @return
         *     The cOLRECURRING
         */
        public Integer getCOLRECURRING() {
            return cOLRECURRING;
        }

        /**
         * 
         * @param cOLRECURRING
         *     The COL_RECURRING
         */
        public void setCOLRECURRING(Integer cOLRECURRING) {
            this.cOLRECURRING = cOLRECURRING;
        }

    }
}
