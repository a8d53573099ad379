package models;

/**
 * One gift from the settings list; image is the icon and animation the full gift url.
 */
public class GiftItem {
    public String name;
    public int price;
    public String url;
    public String icon;
    public String image;
    public String animation;
    public boolean sending = false;

    public GiftItem(String name, int price, String url, String icon) {
        this.name = name;
        this.price = price;
        this.url = url;
        this.icon = icon;
        // image and animation take icon and url once here; reassigning icon or url later leaves
        // them unchanged.
        this.image = icon;
        this.animation = url;
    }
}
