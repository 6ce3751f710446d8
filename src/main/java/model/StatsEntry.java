/*
 * Named statistics entry with two int codes, type and statsType. Its long rowId is separate from
 * the inherited id.
 */
package model;

public class StatsEntry extends BaseModel {
    private long rowId;
    private String name;
    private int type, statsType;

    public StatsEntry () {
    }

    /**
     * type and statsType are adjacent ints, so swapping them compiles. rowId stays 0.
     */
    public StatsEntry(String name, int type, int statsType) {
        this.name = name;
        this.type = type;
        this.statsType = statsType;
    }
    public long getRowId() {
        return rowId;
    }

    public String getName() {
        return name;
    }

    public int getStatsType() {
        return statsType;
    }

    public int getType() {
        return type;
    }

    /**
     * Widens the int into the long field.
     */
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatsType(int statsType) {
        this.statsType = statsType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "_id : " + rowId + "\nName : " + name + "\nType : " + type
                + "\nStatsType : " + statsType;
    }

}
