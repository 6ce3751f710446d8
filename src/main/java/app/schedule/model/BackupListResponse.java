/*
 * Holds a parsed list of backups from a JSON reply: Gson fills the Backups array into BackupEntry
 * objects by the key in each @SerializedName, and callers read the values through the getters.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class BackupListResponse {
    /**
     * Starts as an empty list, so a reply with no Backups key gives no entries; getBackups hands
     * out this same list, not a copy, so edits by callers change the response.
     */
    @Expose
    @SerializedName("Backups")
    private List<BackupEntry> backups = new ArrayList<>();

    public List<BackupEntry> getBackups() { return backups; }

    public class BackupEntry {

        @Expose
        @SerializedName("BackupId")
        private Integer backupId;
        @Expose
        @SerializedName("BackupName")
        private String backupName;
        @Expose
        @SerializedName("DeviceName")
        private String deviceName;
        @Expose
        @SerializedName("BackupTime")
        private String backupTime;

        public Integer getBackupId() { return backupId; }

        public String getBackupName() { return backupName; }

        public String getBackupTime() { return backupTime; }

        public String getDeviceName() { return deviceName; }
    }
}
