/*
 * Plain mutable holder of three values: the constructor sets _id, mDeletedId and mDeletedTable,
 * and setters may change each later with no checks.
 */
package app.schedule.model;

public class DeletedRecord {
    /**
     * These fields are package-private, so code in the same package can skip the accessors.
     */
    long _id,mDeletedId;
    String mDeletedTable;



    public DeletedRecord(long id, long DeletedId, String DeletedTable){
        _id = id;
        mDeletedId=DeletedId;
        mDeletedTable = DeletedTable;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getmDeletedId() {
        return mDeletedId;
    }

    public void setmDeletedId(long mDeletedId) {
        this.mDeletedId = mDeletedId;
    }

    public String getmDeletedTable() {
        return mDeletedTable;
    }

    public void setmDeletedTable(String mDeletedTable) {
        this.mDeletedTable = mDeletedTable;
    }
}
