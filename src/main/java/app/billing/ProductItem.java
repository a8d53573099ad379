/*
 * Holds one purchasable product's fields, copied in from the constructor, and formats its price
 * and discount as display text.
 */
package app.billing;

public class ProductItem {
    public int quantity, discountPercent,offerType;
    public double price;
    public String sku,title;
    public boolean isTrial,isPromo,isAutoRenew;

    public ProductItem(int id,String sku, int quantity, double price, int discountPercent, boolean isTrial,boolean enabled, boolean isPromo, String description,boolean isAutoRenew,int offerType) {
        this.isAutoRenew = isAutoRenew;
        this.offerType=offerType;
        this.sku = sku;
        this.quantity = quantity;
        this.price = price;
        this.discountPercent = discountPercent;
        this.isTrial = isTrial;
        this.isPromo = isPromo;
        this.title = description;
    }
    /**
     * Uses the double's default string, so a price of 5 gives "5.0 $" and 4.99 gives "4.99 $".
     */
    public String getPriceText(){
        return price+" $";
    }
    /**
     * A newline splits the text, so 20 shows as "20% " over " OFF".
     */
    public String getDiscountText(){
        return (discountPercent +"% \n OFF");
    }

}
