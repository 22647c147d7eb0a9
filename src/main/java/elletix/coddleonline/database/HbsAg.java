/*
 * Maps one HbsAg result, with its value, comments and file path, to a row of the HbsAg table
 * through ORMLite, tied to a patient and an investigation by their string IDs. HbsAgAdapter finds
 * rows by HbsAgID, by investigation, or by CreatedDate plus investigation to decide whether to
 * insert or update.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table-Name: HbsAg
 */

@DatabaseTable(tableName = "HbsAg")
public class HbsAg {

    /**
     * Set by the database when the row is created; updates locate the row by this value, so it is
     * copied from the stored row first.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int _id;

    /**
     * Given a random UUID by InsertUpdateHbsAgByCreatedDate when no row with the same created date
     * exists.
     */
    @DatabaseField(columnName = "HbsAgID")
    public String HbsAgID;

    @DatabaseField(columnName = "HbsAgvalue")
    public String HbsAgvalue;

    @DatabaseField(columnName = "comments")
    public String comments;

    @DatabaseField(columnName = "filepath")
    public String Filepath;

    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = "modifieddate")
    public String Modified;

    @DatabaseField(columnName = "createddate")
    public String CreatedDate;


    public static final String PATIENT_ID = "PatientID";
    public static final String INVETIGATION_ID = "InvestigationID";

    // Constructor is mandatory for Foreign
    public HbsAg() {

    }


    /**
     * Links both parents; foreignAutoCreate lets ORMLite create a parent whose id is unset when
     * this row is saved.
     */
    public HbsAg(PatientDetailsCL _patientDetailsCL, InvestigationCL _investigationCL) {
        this.patientListCL = _patientDetailsCL;
        this.investigationCL = _investigationCL;
    }

    // Parent--(One to Many)
    @DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = PATIENT_ID)
    private PatientDetailsCL patientListCL;

    public PatientDetailsCL getPatientListCL() {
        return patientListCL;
    }

    public void setPatientListCL(PatientDetailsCL patientListCL) {
        this.patientListCL = patientListCL;
    }

    // Parent--(One to Many)
    @DatabaseField(columnDefinition = "varchar references Investigation(InvestigationID)", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = INVETIGATION_ID)
    private InvestigationCL investigationCL;

    public InvestigationCL getInvestigationCL() {
        return investigationCL;
    }

    public void setInvestigationCL(InvestigationCL investigationCL) {
        this.investigationCL = investigationCL;
    }
}
