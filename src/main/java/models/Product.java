package models;

/**
 * Only coins, price, sku and imageUrl are kept; the spare arguments are ignored.
 */
public class Product {
    public int coins;
    public double price;
    public String sku;
    public String imageUrl;

    public Product(int coins, double price, int spare1, int spare2, int spare3, int spare4,
                   String sku, String imageUrl, boolean spare5) {
        this.sku = sku;
        this.imageUrl = imageUrl;
        this.coins = coins;
        this.price = price;
    }
}
