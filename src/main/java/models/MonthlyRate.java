package models;

import java.text.DateFormatSymbols;

/**
 * Payment entry whose amount is its coins times the given price per coin.
 */
public class MonthlyRate {

    public int id;
    public int paymentId;
    public double amount;
    public int coins;
    public int meetCoins;
    public int callCoins;
    public int giftCoins;
    public int mediaCoins;
    public String paidDate;
    public String monthLabel;

    public MonthlyRate(int id, int paymentId, double pricePerCoin, int meetCoins, int callCoins, int giftCoins, int mediaCoins, int year, int month, String paidDate) {
        this.id = id;
        this.paymentId = paymentId;
        this.coins = mediaCoins + meetCoins + callCoins + giftCoins;
        // Example: 4 coins at 2.5 gives amount 10.0.
        this.amount = (double) coins * pricePerCoin;
        this.meetCoins = meetCoins;
        this.callCoins = callCoins;
        this.giftCoins = giftCoins;
        this.mediaCoins = mediaCoins;
        this.paidDate = paidDate;
        // month is 1-based, 1 to 12; 13 or more throws ArrayIndexOutOfBoundsException, and 0
        // or less gives "NaN".
        if (month>0) {
            DateFormatSymbols symbols = new DateFormatSymbols();
            String monthName = symbols.getMonths()[month-1];
            // Example: year 2023 and month 3 give "2023 / March" in an English locale.
            this.monthLabel = year+" / "+monthName;
        } else {
            this.monthLabel = "NaN";
        }
    }
}
