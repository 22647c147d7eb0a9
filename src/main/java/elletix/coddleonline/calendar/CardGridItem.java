package elletix.coddleonline.calendar;

import java.util.Calendar;

/**
 * One day cell of a month card.
 */
public class CardGridItem {
    private final Calendar date;

    public CardGridItem(Calendar date) {
        this.date = date;
    }

    public Calendar getDate() {
        return date;
    }
}
