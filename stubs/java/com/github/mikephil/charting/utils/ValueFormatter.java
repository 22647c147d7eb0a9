// Stand-in for com.github.mikephil.charting.utils.ValueFormatter (MPAndroidChart 2.x): turns a value into the
// text drawn beside its point.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
