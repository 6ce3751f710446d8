package model;

/**
 * One event read from the device calendar (CalendarContract.Events) when holidays are imported.
 */
public class CalendarEvent {
    private final String name;
    private final long start;

    /**
     * Takes the row's columns in ManageHolidaysActivity's projection order; the import reads only
     * the title and the start.
     */
    public CalendarEvent(String id, String name, String location, String duration, String rrule,
                         int status, int availability, Long start, Long end, int displayColor,
                         boolean allDay, boolean visible) {
        this.name = name;
        this.start = start;
    }

    public String getName() {
        return name;
    }

    /**
     * The event's start in epoch milliseconds.
     */
    public long getDate() {
        return start;
    }
}
