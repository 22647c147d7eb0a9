// Stand-in for com.github.mikephil.charting.data.CandleData (MPAndroidChart 2.x): the data of a CandleStickChart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

public class CandleData extends ChartData<CandleDataSet> {
    public CandleData(ArrayList<String> xVals, CandleDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
