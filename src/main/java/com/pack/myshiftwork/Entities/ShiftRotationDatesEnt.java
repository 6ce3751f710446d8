/*
 * Gson fills this class from a JSON object whose Data array holds small rows, reading each row
 * into a Datum with five nullable Integer columns. It has the same ErrorCode/ErrorDescription/Data
 * envelope as ShiftDatesEnt but its own Datum type, so the two lists are not interchangeable.
 */
package com.pack.myshiftwork.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pack.myshiftwork.FlagObject;

import java.util.ArrayList;
import java.util.List;

public class ShiftRotationDatesEnt {
    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    /**
     * Initialised empty, so getData returns an empty list rather than null on a fresh instance;
     * setData(null) can still make it null.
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
        // Hands out the stored list itself, so edits made by the caller show up here.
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
     * This is an inner class, not a static one, so constructing one outside Gson requires an
     * enclosing ShiftRotationDatesEnt instance.
     */
    public class Datum extends FlagObject {

        /**
         * All five columns are Integer, so each is null when its key is missing and must be
         * checked before unboxing to int.
         */
        @SerializedName("COL_ID")
        @Expose
        private Integer cOLID;
        @SerializedName("COL_ROTATION_ID")
        @Expose
        private Integer cOLROTATIONID;
        /**
         * COL_DAY is stored as given; no range is enforced, so zero, negative or duplicate day
         * values pass through unchanged.
         */
        @SerializedName("COL_DAY")
        @Expose
        private Integer cOLDAY;
        @SerializedName("COL_SHIFT_TYPE")
        @Expose
        private Integer cOLSHIFTTYPE;
        /**
         * The COL_PATTERN_ID key also appears in the other entity classes; each class binds it on
         * its own, so a renamed key must be changed in every one.
         */
        @SerializedName("COL_PATTERN_ID")
        @Expose
        private Integer cOLPATTERNID;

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
         *     The cOLROTATIONID
         */
        public Integer getCOLROTATIONID() {
            return cOLROTATIONID;
        }

        /**
         * 
         * @param cOLROTATIONID
         *     The COL_ROTATION_ID
         */
        public void setCOLROTATIONID(Integer cOLROTATIONID) {
            this.cOLROTATIONID = cOLROTATIONID;
        }

        /**
         * 
         * @return
         *     The cOLDAY
         */
        public Integer getCOLDAY() {
            return cOLDAY;
        }

        /**
         * 
         * @param cOLDAY
         *     The COL_DAY
         */
        public void setCOLDAY(Integer cOLDAY) {
            this.cOLDAY = cOLDAY;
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

    }
}
