/*
 * Holds one shift record that Gson fills from the JSON keys named in each @SerializedName,
 * including the users on the shift as a ShiftUser array. Dates and times stay as the raw JSON
 * strings. createdOn, isActive, shiftTypeId, myNotes, code, color and status have no getter and
 * can be seen only through toString.
 */
package user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Arrays;

public class UserShift {

    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("StartDate")
    @Expose
    private String startDate;
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    @SerializedName("ShiftId")
    @Expose
    private Integer shiftId;
    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;
    @SerializedName("Vehicle")
    @Expose
    private String vehicle;
    @SerializedName("ShiftNotes")
    @Expose
    private String shiftNotes;
    @SerializedName("ShiftTypeId")
    @Expose
    private Integer shiftTypeId;
    @SerializedName("ShiftTypeName")
    @Expose
    private String shiftTypeName;
    @SerializedName("StartTime")
    @Expose
    private String startTime;
    @SerializedName("EndTime")
    @Expose
    private String endTime;
    @SerializedName(value = "MyNotes")
    @Expose
    private String myNotes;
    /**
     * Code and Color are typed Object, so Gson stores whatever JSON type arrives (string, number,
     * map or list), and toString prints that value's own form.
     */
    @SerializedName("Code")
    @Expose
    private Object code;
    @SerializedName("Color")
    @Expose
    private Object color;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("ShiftsUser")
    @Expose
    private ShiftUser[] shiftsUser;

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public String getShiftNotes() {
        return shiftNotes;
    }

    public String getShiftTypeName() {
        return shiftTypeName;
    }

    /**
     * Returns the field's own array, so changing its elements changes this object, and it is null
     * when the key was absent.
     */
    public ShiftUser[] getShiftsUser() {
        return shiftsUser;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getVehicle() {
        return vehicle;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a missing shiftsUser array and uses ShiftUser's own
        // toString for each element.
        return "UserShiftList{" +
                "shiftId=" + shiftId +
                ", shiftTypeId=" + shiftTypeId +
                ", shiftTypeName='" + shiftTypeName + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", shiftNotes='" + shiftNotes + '\'' +
                ", myNotes=" + myNotes +
                ", status='" + status + '\'' +
                ", vehicle='" + vehicle + '\'' +
                ", isActive=" + isActive +
                ", color=" + color +
                ", code=" + code +
                ", createdOn='" + createdOn + '\'' +
                ", shiftsUser=" + Arrays.toString(shiftsUser) +
                '}';
    }
}
