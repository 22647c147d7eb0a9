package elletix.coddleonline.calendar;

/**
 * A day of the month calendar. The month is zero-based, as Calendar uses it.
 */
public class Day {
    private final int year, month, day;

    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
