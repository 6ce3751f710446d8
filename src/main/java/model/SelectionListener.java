/*
 * Callback that receives a selected string key and an integer value.
 */
package model;

public interface SelectionListener {
    public void onSelected(String key, int value);
}
