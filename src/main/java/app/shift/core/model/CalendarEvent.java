package app.shift.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * One event of an event type on a date of a group pattern, stored under
 * PatternEventDate/&lt;creator&gt;-&lt;pattern id&gt;/&lt;eventDateID&gt; with its type's look and times.
 */
public class CalendarEvent extends EventType {
    @SerializedName("eventDateID")
    public long eventDateId;

    public CalendarEvent(long eventDateId, long eventTypeId, String date, Long syncFlag, long patternId, long iconId,
                         long bgId, String title, String character, String iconName, String bgName, long charColor,
                         String startingTime, String endingTime, long length, String comments, boolean status) {
        super(eventTypeId, date, syncFlag, patternId, iconId, bgId, title, character, iconName, bgName, charColor,
                startingTime, endingTime, length, comments, status);
        this.eventDateId = eventDateId;
    }

    public long getEventDateId() {
        return eventDateId;
    }

    public void setEventDateId(long eventDateId) {
        this.eventDateId = eventDateId;
    }
}
