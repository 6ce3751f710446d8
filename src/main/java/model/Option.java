/*
 * Option with a string key and value, an integer count and an enabled flag. The fields are
 * package-private.
 */
package model;

public class Option {
    String value, key;
    int count;
    /**
     * Initialised to false, so a new Option stays off until setEnabled(true) is called.
     */
    boolean enabled = false;

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
