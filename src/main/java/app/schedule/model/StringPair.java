/*
 * Holds two strings, set once by the constructor in first, second order and read through getters.
 */
package app.schedule.model;

public class StringPair {
    String second;
    String first;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

}
