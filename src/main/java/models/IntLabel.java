/*
 * Pairs a text label with an integer position.
 */
package models;

public class IntLabel {
    public int position;
    public String label;

    public IntLabel(String label, int position) {
        this.position = position;
        this.label = label;
    }
}
