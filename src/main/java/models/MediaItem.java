/*
 * Holds one media entry: its id, address, a type string and a thumbnail address.
 */
package models;

public class MediaItem {

    public int id;
    public String type;
    public String url;
    public String thumb;

    public MediaItem(int id, String url, String type, String thumb) {
        this.id = id;
        this.url = url;
        this.type = type;
        this.thumb = thumb;
    }

}
