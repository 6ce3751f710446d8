package model;

/**
 * Key and value start null, count at 0 and enabled at false until set.
 */
public class Option {
    String value, key;
    int count;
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

    /**
     * The parameter is named selected but it sets the enabled flag.
     */
    public void setEnabled(boolean selected) {
        this.enabled = selected;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
