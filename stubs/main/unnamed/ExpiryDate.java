/*
 * Stand-in for Adyen checkout 3.x's ExpiryDate (card-base-core; the served 3.8.3 AARs are built on the old
 * support library and cannot run with AndroidX here), as the copies in unnamed/ name it: a card's expiry month
 * and year. Its EMPTY_DATE (month and year 0) is EMPTY in CardValidator and DEFAULT in Settings2.
 */
package unnamed;

public class ExpiryDate {

    public static final ExpiryDate EMPTY = new ExpiryDate(0, 0);
    public static final ExpiryDate DEFAULT = EMPTY;

    private final int month;
    private final int year;

    public ExpiryDate(int month, int year) {
        this.month = month;
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
