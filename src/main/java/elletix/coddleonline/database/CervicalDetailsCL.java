/*
 * Plain data holder for one recorded cervical dilation reading of a patient's case.
 */
package elletix.coddleonline.database;

public class CervicalDetailsCL {
	public int _ID;
	public String _CERVICALDILATION;
	public String _RECORDED_DATE_TIME;
	public int _PATIENT_ID;
	public String _CaseNo;
}
