/*
 * Pairs a gallery photo's id with its image address.
 */
package models;

public class GalleryPhoto {

    public int id;
    public String url;

    public GalleryPhoto(int id, String url) {
        this.id = id;
        this.url = url;
    }

}
