/*
 * Lists the chart's wave kinds, each tying a numeric id to a patient kind, fetus number, monitor
 * kind, label and drawing Paint. Lookup by id scans the constants, and the is-methods test flag
 * bits from WaveTypeConstants, which the enum implements so the flags read unqualified.
 */
package elletix.fhrchart.model;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The Wave types
 */

public enum WaveType implements WaveTypeConstants {
	FETUS1_HR(4, FETAL, 1, HEART_RATE, "Fetus 1 HeartRate", Color.rgb(7, 237,
			45)),
	FETUS1_SPO2(7, FETAL, 1, SPO2, "Fetus 1 Oxygen", Color.WHITE),
	FETUS2_HR(5, FETAL, 2, HEART_RATE, "Fetus 2 HeartRate", Color.rgb(243, 252, 0)),
	FETUS2_SPO2(8, FETAL, 2, SPO2, "Fetus 2 Oxygen", Color.WHITE),
	FETUS3_HR(6, FETAL, 3, HEART_RATE, "Fetus 3 HeartRate", Color.rgb(30, 144, 255)),
	FETUS3_SPO2(9, FETAL, 3, SPO2, "Fetus 3 Oxygen", Color.WHITE),
	MOTHER_HR(1, MATERNAL, 0, HEART_RATE, "Mother's Heart Rate", Color.WHITE),
	/**
	 * Built without a colour, so getPaint returns null and getPatientNum returns 0.
	 */
	MOTHER_SPO2(3, MATERNAL, SPO2, "Mother's Oxygen"),
	MOTHER_UA(2, MATERNAL, 0, UA, "Mother's UA", Color.MAGENTA),
	TIMER(10, "Timer"),
	UNKNOWN(0, "Unknown");

	/**
	 * This is a linear scan over values(); an id matching no constant, such as 11, yields null
	 * rather than UNKNOWN, so callers must check.
	 */
	public static WaveType getWaveType(int pId) {
		for (WaveType temp : WaveType.values()) {
			if (temp.id == pId) {
				return temp;
			}
		}
		return null;
	}

	private byte monitorType = -1;
	private byte patientType = -1;
	private int id;
	private int patientNum;
	private Paint paint;
	private String description;

	WaveType(int pId, byte pPatientType, byte pMonitorType, String pDescription) {
		this.id = pId;
		this.patientType = pPatientType;
		this.monitorType = pMonitorType;
		this.description = pDescription;
	}

	/**
	 * Each constant built here gets its own Paint set to the given colour, created once when the
	 * enum initialises.
	 */
	WaveType(int pId, byte pPatientType, int pPatientNum, byte pMonitorType,
			String pDescription, int pColor) {
		this.id = pId;
		this.patientType = pPatientType;
		this.patientNum = pPatientNum;
		this.monitorType = pMonitorType;
		this.description = pDescription;
		paint = new Paint();
		paint.setColor(pColor);
	}

	/**
	 * Sets only id and description, so paint stays null and patientNum stays 0.
	 */
	WaveType(int pId, String pDescription) {
		this.id = pId;
		this.description = pDescription;
	}

	public Paint getPaint() {
		return this.paint;
	}

	/**
	 * Returns the patient number (1 to 3 for fetuses, 0 otherwise).
	 */
	public int getPatientNum() {
		return patientNum;
	}

	/**
	 * Masks one flag bit, e.g. FETUS1_HR has 4, and 4 & 4 = 4 gives true; MOTHER_UA has 8, and 8 &
	 * 4 = 0 gives false.
	 */
	public boolean isHeartRate() {
		return (this.monitorType & HEART_RATE) == HEART_RATE;
	}

	public boolean isMother() {
		return (patientType & MATERNAL) == MATERNAL;
	}

	public boolean isUA() {
		return (this.monitorType & UA) == UA;
	}

	public String toString() {
		return description;
	}
}
