package user;

import java.util.Arrays;

/**
 * Fields have getters only, and createdOn, shiftTypeId, isActive, myNotes, code, color and status
 * have none, appearing only in toString.
 */
public class UserShift {

    @e9.c_2("CreatedOn")
    @e9.a_2
    private String createdOn;
    @e9.c_2("StartDate")
    @e9.a_2
    private String startDate;
    @e9.c_2("EndDate")
    @e9.a_2
    private String endDate;
    @e9.c_2("ShiftId")
    @e9.a_2
    private Integer shiftId;
    @e9.c_2("IsActive")
    @e9.a_2
    private Boolean isActive;
    @e9.c_2("Vehicle")
    @e9.a_2
    private String vehicle;
    @e9.c_2("ShiftNotes")
    @e9.a_2
    private String shiftNotes;
    @e9.c_2("ShiftTypeId")
    @e9.a_2
    private Integer shiftTypeId;
    @e9.c_2("ShiftTypeName")
    @e9.a_2
    private String shiftTypeName;
    @e9.c_2("StartTime")
    @e9.a_2
    private String startTime;
    @e9.c_2("EndTime")
    @e9.a_2
    private String endTime;
    @e9.c_2(value = "MyNotes")
    @e9.a_2
    private String myNotes;
    @e9.c_2("Code")
    @e9.a_2
    private Object code;
    @e9.c_2("Color")
    @e9.a_2
    private Object color;
    @e9.c_2("Status")
    @e9.a_2
    private String status;
    @e9.c_2("ShiftsUser")
    @e9.a_2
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
     * Returns the stored array itself, so changes by callers show up here; it may be null.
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
        // Arrays.toString prints "null" for a null shiftsUser, so this does not throw when the
        // array is missing.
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
