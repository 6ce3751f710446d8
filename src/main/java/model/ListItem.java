/*
 * Holds a label, a string value and an integer position for a list entry. The fields are
 * package-private.
 */
package model;

public class ListItem {
    String label, value;
    int position;

    public int getPosition() {
        return position;
    }

    public String getValue() {
        return value;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
