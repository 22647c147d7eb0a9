/*
 * Maps one immunization entry, with its injection date, name, type, other details and advice, to a
 * row of the Immunization table through ORMLite. It refers to a single patient, whose column is
 * declared against PatientDetails(PatientID), and keeps CaseID as a plain string column with no
 * investigation reference.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table-Name: Immunization
 */

@DatabaseTable(tableName = "Immunization")
public class Immunization {

    /**
     * Filled in by the database on create; it stays 0 on an object that has not been saved.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int _id;

    @DatabaseField(columnName = "immunizationID")
    public String _ImmunizationID;

    @DatabaseField(columnName = "injectiondate")
    public String _Injectiondate;

    @DatabaseField(columnName = "immunizationname")
    public String _Name;

    @DatabaseField(columnName = "type")
    public String _Type;

    @DatabaseField(columnName = "otherdetails")
    public String _OtherDetails;

    @DatabaseField(columnName = "medicationadvice")
    public String _MedicationAdvice;

    @DatabaseField(columnName = "CaseID")
    public String CaseID;

    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = "modifieddate")
    public String Modified;

    @DatabaseField(columnName = "createddate")
    public String CreatedDate;


    public static final String PATIENT_ID = "PatientID";
    public static final String CASE_ID = "CaseID";

    // Constructor is mandatory for Foreign
    public Immunization() {

    }

    /**
     * Sets only the patient link; the other fields are public and assigned directly.
     */
    public Immunization(PatientDetailsCL _patientDetailsCL) {
        this.patientListCL = _patientDetailsCL;
    }

    // Parent--(One to Many)
    @DatabaseField(columnDefinition = "varchar references PatientDetails(PatientID)", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = PATIENT_ID)
    private PatientDetailsCL patientListCL;

    /**
     * Returns the patient loaded in full on read, because of foreignAutoRefresh.
     */
    public PatientDetailsCL getPatientListCL() {
        return patientListCL;
    }

    public void setPatientListCL(PatientDetailsCL patientListCL) {
        this.patientListCL = patientListCL;
    }
}
