/*
 * Tags an arbitrary Object value with a label and a long timestamp. Callers must cast the result
 * of getValue to the type they stored.
 */
package model;

public class TaggedValue {
    String label;
    Object value;
    long timestamp;


    public TaggedValue (long timestamp, String label, Object value) {
        this.timestamp = timestamp;
        this.label = label;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
