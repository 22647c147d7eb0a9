package elletix.coddleonline.utility;

import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * Chart value labels rounded to the given number of decimal digits (0: whole numbers).
 */
public class IntegerValueFormatter implements ValueFormatter {
    private final int digits;

    public IntegerValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format("%." + digits + "f", value);
    }
}
