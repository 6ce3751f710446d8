/*
 * Holds two strings for automatic and manual sync, plus an int rowId. It has no setters, so both
 * strings are fixed at construction.
 */
package model;

public class SyncConfig {
    int rowId;
    String autoSync, manualSync;

    public SyncConfig (String autoSync, String manualSync) {
        this.autoSync = autoSync;
        this.manualSync = manualSync;
    }

    public String getAutoSync() {
        return autoSync;
    }

    public String getManualSync() {
        return manualSync;
    }

    @Override
    public String toString() {
        // Labels the output LiveSynchronization and shows rowId as _id.
        return "LiveSynchronization{" +
                "_id=" + rowId +
                ", auto='" + autoSync + '\'' +
                ", manual='" + manualSync + '\'' +
                '}';
    }
}
