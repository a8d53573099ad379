package models;

import java.text.DateFormatSymbols;

/**
 * Rate entry whose amount is units times the given per-unit amount.
 */
public class MonthlyRate {

    public int id;
    public int type;
    public double amount;
    public int units;
    public int day;
    public int month;
    public int year;
    public int hour;
    public String label;
    public String monthLabel;

    public MonthlyRate(int id, int type, double amount, int day, int month, int year, int hour, int dayNumber, int monthNumber, String label) {
        this.id = id;
        this.type = type;
        this.units = hour + day + month + year;
        // Example: 4 units at 2.5 gives amount 10.0.
        this.amount = (double) units * amount;
        this.day = day;
        this.month = month;
        this.year = year;
        this.hour = hour;
        this.label = label;
        // monthNumber is 1-based, 1 to 12; 13 or more throws ArrayIndexOutOfBoundsException, and 0
        // or less gives "NaN".
        if (monthNumber>0) {
            DateFormatSymbols symbols = new DateFormatSymbols();
            String month1 = symbols.getMonths()[monthNumber-1];
            // Example: dayNumber 5 and monthNumber 3 give "5 / March" in an English locale.
            this.monthLabel = dayNumber+" / "+month1;
        } else {
            this.monthLabel = "NaN";
        }
    }
}
