/*
 * Gson fills this class from a JSON object with ErrorCode, ErrorDescription, IsPaid, Build and
 * DeviceType keys. There is no Data list, only these five flat values, each with a plain getter
 * and setter.
 */
package com.pack.myshiftwork.Entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPaidCheckEnt {
    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    /**
     * Boxed Boolean, so an absent IsPaid leaves it null; writing if (getIsPaid()) then throws
     * NullPointerException, while Boolean.TRUE.equals(getIsPaid()) treats null as false.
     */
    @SerializedName("IsPaid")
    @Expose
    private Boolean isPaid;
    /**
     * Build and DeviceType are stored as free strings, and nothing here checks their content.
     */
    @SerializedName("Build")
    @Expose
    private String build;
    @SerializedName("DeviceType")
    @Expose
    private String deviceType;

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
     *     The isPaid
     */
    public Boolean getIsPaid() {
        // Returns the wrapper as is, so a null passes straight to the caller.
        return isPaid;
    }

    /**
     * 
     * @param isPaid
     *     The IsPaid
     */
    public void setIsPaid(Boolean isPaid) {
        this.isPaid = isPaid;
    }

    /**
     * 
     * @return
     *     The build
     */
    public String getBuild() {
        return build;
    }

    /**
     * 
     * @param build
     *     The Build
     */
    public void setBuild(String build) {
        this.build = build;
    }

    /**
     * 
     * @return
     *     The deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * 
     * @param deviceType
     *     The DeviceType
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

}
