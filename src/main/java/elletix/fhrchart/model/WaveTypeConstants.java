/*
 * Defines single-bit byte flags for patient kind and monitor kind, tested by masking in WaveType.
 */
package elletix.fhrchart.model;

public interface WaveTypeConstants {
	public static final byte MATERNAL = 1;
	public static final byte HEART_RATE = 4;
	public static final byte UA = 8;
	public static final byte SPO2 = 16;
	public static final byte FETAL = 2;
}
