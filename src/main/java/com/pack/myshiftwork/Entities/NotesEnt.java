/*
 * Gson model pairing an error code and description with a list of note rows, each carrying an id,
 * a date string, note text, a pattern id and a favorite value under COL_ keys. The outer object
 * and its rows are plain mutable beans with no validation, so whatever the JSON or a setter
 * supplies is kept as is, including null.
 */
package com.pack.myshiftwork.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pack.myshiftwork.FlagObject;

import java.util.ArrayList;
import java.util.List;

public class NotesEnt {

    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    /**
     * Initialised empty, which is what callers see when the Data key is missing; only an explicit
     * null replaces it.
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
        // Hands back the live list rather than a copy.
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
     * Inner, not static: rows built in code need an enclosing NotesEnt, for example notesEnt.new
     * Datum().
     */
    public class Datum extends FlagObject {

        @SerializedName("COL_ID")
        @Expose
        private Integer cOLID;
        @SerializedName("COL_DATE")
        @Expose
        private String cOLDATE;
        /**
         * Free note text, stored untouched; may be null when the key is absent.
         */
        @SerializedName("COL_NOTE")
        @Expose
        private String cOLNOTE;
        /**
         * Boxed so a row without a pattern keeps null; compare with equals, not ==, since == on
         * Integer objects outside the small cached range compares references.
         */
        @SerializedName("COL_PATTERN_ID")
        @Expose
        private Integer cOLPATTERNID;
        /**
         * Favorite is an Integer, not a boolean, so JSON must send a number; true or false would
         * make Gson throw.
         */
        @SerializedName("COL_FAVORITE")
        @Expose
        private Integer cOLFAVORITE;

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
         *     The cOLNOTE
         */
        public String getCOLNOTE() {
            return cOLNOTE;
        }

        /**
         * 
         * @param cOLNOTE
         *     The COL_NOTE
         */
        public void setCOLNOTE(String cOLNOTE) {
            this.cOLNOTE = cOLNOTE;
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
         *     The cOLFAVORITE
         */
        public Integer getCOLFAVORITE() {
            // May return null; unboxing it into an int condition throws NullPointerException.
            return cOLFAVORITE;
        }

        /**
         *
         * @param cOLFAVORITE
         *     The COL_FAVORITE
         */
        public void setCOLFAVORITE(Integer cOLFAVORITE) {
            this.cOLFAVORITE = cOLFAVORITE;
        }

    }

}
