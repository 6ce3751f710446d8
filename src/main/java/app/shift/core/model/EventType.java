/*
 * Holds an event type as public fields that the constructor fills once and that Gson reads and
 * writes directly under their serialized names, so renaming an annotated key changes which stored
 * values map onto a field. CalendarEvent extends it, passing its own arguments through in the same
 * order and adding only the event date id. Apart from setDate, the methods only read, though any
 * caller can still assign the public fields.
 */
package app.shift.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * An event type of a group pattern, stored under PatternEventType/&lt;creator&gt;-&lt;pattern id&gt;/&lt;eventTypeID&gt;:
 * its look (icon, background drawable name or "#RRGGBB" colour with bgid -1, character and its
 * colour), its times and length in hours (0 = all day) and comments. The serialized names are the
 * stored keys.
 */
public class EventType {
    @SerializedName("eventTypeID")
    public long eventTypeId;
    public String date;
    /**
     * Boxed Long, unlike the other numeric fields, so it can be null; getSyncFlag hands it back
     * without unboxing.
     */
    public Long syncFlag;
    @SerializedName("patternID")
    public long patternId;
    @SerializedName("iconid")
    public long iconId;
    @SerializedName("bgid")
    public long bgId;
    public String title;
    /**
     * The stored key is "charcter" exactly as written, and records already stored under that key
     * map onto this field only while it stays unchanged.
     */
    @SerializedName("charcter")
    public String character;
    @SerializedName("iconname")
    public String iconName;
    @SerializedName("bgname")
    public String bgName;
    @SerializedName("charcolor")
    public long charColor;
    public String startingTime;
    public String endingTime;
    public long length;
    public String comments;
    public boolean status;

    /**
     * All sixteen arguments are assigned as given, with no checks or defaults, so null strings
     * stay null.
     */
    public EventType(long eventTypeId, String date, Long syncFlag, long patternId, long iconId, long bgId,
                     String title, String character, String iconName, String bgName, long charColor,
                     String startingTime, String endingTime, long length, String comments, boolean status) {
        this.eventTypeId = eventTypeId;
        this.date = date;
        this.syncFlag = syncFlag;
        this.patternId = patternId;
        this.iconId = iconId;
        this.bgId = bgId;
        this.title = title;
        this.character = character;
        this.iconName = iconName;
        this.bgName = bgName;
        this.charColor = charColor;
        this.startingTime = startingTime;
        this.endingTime = endingTime;
        this.length = length;
        this.comments = comments;
        this.status = status;
    }

    public long getEventTypeId() {
        return eventTypeId;
    }

    public String getDate() {
        return date;
    }

    /**
     * Date is the only field with a setter, and CalendarEvent inherits it.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public Long getSyncFlag() {
        return syncFlag;
    }

    public long getPatternId() {
        return patternId;
    }

    public long getIconId() {
        return iconId;
    }

    public long getBgId() {
        return bgId;
    }

    public String getTitle() {
        return title;
    }

    public String getCharacter() {
        return character;
    }

    public String getIconName() {
        return iconName;
    }

    public String getBgName() {
        return bgName;
    }

    public long getCharColor() {
        return charColor;
    }

    public String getStartingTime() {
        return startingTime;
    }

    public String getEndingTime() {
        return endingTime;
    }

    public long getLength() {
        return length;
    }

    public String getComments() {
        return comments;
    }

    public boolean getStatus() {
        return status;
    }
}
