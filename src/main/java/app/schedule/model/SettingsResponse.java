/*
 * Maps a JSON reply's Data array into Settings2 objects holding settings values: a default email,
 * week start, date and time formats, default pattern, payday values, sync, currency symbol and
 * week-number display. Unlike the rows of the other Data responses, Settings2 does not extend
 * BaseModel, and it has a setter, for payday alone.
 */
package app.schedule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class SettingsResponse {
    /**
     * Starts empty and is returned without copying; the reply may hold any number of settings
     * rows, and this class does not pick one.
     */
    @Expose
    @SerializedName("Data")
    private List<Settings2> data = new ArrayList<>();

    public List<Settings2> getData() {
        return data;
    }

    public class Settings2 {
        @Expose
        @SerializedName("COL_DEFAULT_EMAIL")
        private String defaultEmail;
        @Expose
        @SerializedName("COL_START_OF_WEEK")
        private Integer startOfWeek;
        /**
         * Formats, week start and currency symbol are Integer codes whose meaning lies with their
         * users; an absent key leaves null.
         */
        @Expose
        @SerializedName("COL_DATE_FORMAT")
        private Integer dateFormat;
        @Expose
        @SerializedName("COL_TIME_FORMAT")
        private Integer timeFormat;
        @Expose
        @SerializedName("COL_DEFAULT_PATTERN")
        private Integer defaultPattern;
        @Expose
        @SerializedName("COL_SET_PAYDAY")
        private Integer setPayday;
        @Expose
        @SerializedName("COL_PAYDAY")
        private String payday;

        /**
         * The only way to change a field after parsing: it replaces payday as given, with no
         * check, and leaves setPayday and paydayPeriod untouched.
         */
        public void setPayday(String payday) {
            this.payday = payday;
        }

        @Expose
        @SerializedName("COL_PAYDAY_PERIOD")
        private Integer paydayPeriod;
        @Expose
        @SerializedName("COL_SYNC")
        private Integer sync;
        @Expose
        @SerializedName("COL_CURRENCY_SYMBOL")
        private Integer currencySymbol;
        @Expose
        @SerializedName("COL_SHOW_WEEK_NUMBERS")
        private Integer showWeekNumbers;

        public Integer getCurrencySymbol() {
            return currencySymbol;
        }

        public Integer getDateFormat() {
            return dateFormat;
        }

        public String getDefaultEmail() {
            return defaultEmail;
        }

        public Integer getDefaultPattern() {
            return defaultPattern;
        }

        public String getPayday() {
            return payday;
        }

        public Integer getPaydayPeriod() {
            return paydayPeriod;
        }

        public Integer getSetPayday() {
            return setPayday;
        }

        public Integer getShowWeekNumbers() {
            return showWeekNumbers;
        }

        public Integer getStartOfWeek() {
            return startOfWeek;
        }

        public Integer getSync() {
            return sync;
        }

        public Integer getTimeFormat() {
            return timeFormat;
        }
    }
}
