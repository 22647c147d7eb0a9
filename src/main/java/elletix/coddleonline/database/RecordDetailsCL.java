/*
 * Plain holder for one recording and its metadata, with no database mapping; mark starts at 0.
 */
package elletix.coddleonline.database;

public class RecordDetailsCL
{

    public int _ID;

    public String _CaseNo;
    public int _PATIENT_ID;
    public byte[] recorddata;
    public String _RECORDED_DATE_TIME;
    public String _CREATED_DATE_TIME;
    public int _FHR1;
    public int _FHR2;
    public int _UA;
    public int mark=0;
    public String _ecgdata;
    public String token;

}
