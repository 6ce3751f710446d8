/*
 * Plain holder for an auto and a manual string plus an int id, with a toString that prints all
 * three.
 */
package com.pack.myshiftwork;

public class LiveSynchronization {


    int _id;
    String auto = "";

    public LiveSynchronization(String auto, String manual) {
        this.auto = auto;
        this.manual = manual;
    }

    /**
     * Field initializers run before the constructor body, so this "" default never overwrites the
     * value the constructor assigns.
     */
    String manual = "";

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getManual() {
        return manual;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    @Override
    public String toString() {
        return "LiveSynchronization{" +
                "_id=" + _id +
                ", auto='" + auto + '\'' +
                ", manual='" + manual + '\'' +
                '}';
    }
}
