/*
 * Holds one selectable option: an id, a title, a subtitle and an enabled flag.
 */
package models;

public class Choice {
    public int id;
    public String title;
    public String subtitle;
    public boolean enabled;

    public Choice(int id, String title, String subtitle, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
        this.title = title;
        this.subtitle = subtitle;
    }
}
