/*
 * Plain field holder for a notes record, carrying no ORMLite annotations or methods.
 */
package elletix.coddleonline.database;

public class PitocinNotesDetailsCL {

    public int _ID;
    public int _PATIENT_ID;
    public String _casenumber;
    public String _PITOCINNOTES;
    public String _CREATED_DATE_TIME;
    public String _RECORDED_DATE_TIME;

}
