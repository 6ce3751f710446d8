/*
 * Holds one link between a shift date and a calendar event id, plus its own row Id; the
 * two-argument constructor takes shiftDateId first, then eventId.
 */
package com.pack.myshiftwork;

public class CalEvent extends FlagObject
{
	private long Id;
	private long eventId;
	private long shiftDateId;
	
	public CalEvent (){}
	public CalEvent (long shiftDateId, long eventId)
	{
		this.eventId = eventId;
		this.shiftDateId = shiftDateId;
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public long getShiftDateId() {
		return shiftDateId;
	}

	public void setShiftDateId(long shiftDateId) {
		this.shiftDateId = shiftDateId;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
}
