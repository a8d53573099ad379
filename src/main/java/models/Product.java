package models;

/**
 * Only paymentId, amount, startDate and endDate are kept; the coin counts and paid flag are ignored.
 */
public class Product {
    public int paymentId;
    public double amount;
    public String startDate;
    public String endDate;

    public Product(int paymentId, double amount, int meetCoins, int callCoins, int giftCoins, int mediaCoins,
                   String startDate, String endDate, boolean paid) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.paymentId = paymentId;
        this.amount = amount;
    }
}
