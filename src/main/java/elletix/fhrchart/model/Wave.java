/*
 * Holds one minute of samples in a fixed array, filing each timestamped value into the slot for
 * its offset from the start time.
 */
package elletix.fhrchart.model;

import java.util.Date;

public class Wave {
	private int milliSecondsPerSample;
	private float[] yValues;
	private Date start;
	private float blockSize;

	public Wave(Date pStart, int pSamplesPerSecond, float pSize) {
		this.blockSize = pSize / pSamplesPerSecond;
		// Integer division, e.g. 4 samples/s gives 250 ms per slot, so 240 slots cover 60 s.
		this.milliSecondsPerSample = 1000 / pSamplesPerSecond;
		this.yValues = new float[60 * pSamplesPerSecond];
		this.start = pStart;
	}

	public void addPoint(Date pDate, float pValue) {
		// The offset in ms is divided by the slot length, e.g. 1500 ms after start at 250 ms per
		// slot lands in slot 6. Dates before start, or 60 s or more after it, fall outside the
		// array and throw.
		int location = (int) (pDate.getTime() - start.getTime())
				/ milliSecondsPerSample;
		yValues[location] = pValue;
	}

	public float getBlockSize() {
		return this.blockSize;
	}

	public float[] getYValues() {
		return yValues;
	}

	public void setYValues(float[] yValues) {
		this.yValues = yValues;
	}
}
