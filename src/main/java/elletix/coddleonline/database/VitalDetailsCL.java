/*
 * Plain holder of vital readings for a patient and case, with no ORMLite annotations.
 */
package elletix.coddleonline.database;

public class VitalDetailsCL {
	public int _ID;
	public String _RECORDED_DATE_TIME;
	public float _TEMPERATURE;
	public String _BPSys;
	public String _BPDia;
	public int _PATIENT_ID;
	public String _CaseNo;
	public String _CREATED_DATE_TIME;

}
