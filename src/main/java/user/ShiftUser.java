package user;

/**
 * One entry of a shift's "ShiftsUser" array (UserShift.getShiftsUser); nothing reads its fields yet.
 */
public class ShiftUser {
}
