/*
 * Maps one set of thyroid test values to a row of the Thyroid table for ORMLite. Each row is
 * linked to both a patient and an investigation through foreign objects, which the two-argument
 * constructor sets together. The measurements are floats, while the file path, comments and dates
 * are strings.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Thyroid")
public class ThyroidCL
{

    @DatabaseField(generatedId = true, columnName = "_id")
    public int _id;

    @DatabaseField(columnName = "ThyroidID")
    public String _ThyroidID;

    /**
     * Stored as the patient's PatientID. ThyroidAdapter deletes by this column, and ORMLite
     * refreshes the linked patient when the row is read.
     */
    @DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "PatientID")
    private PatientDetailsCL patientListCL;

    /**
     * Stored as the investigation's InvestigationID. ThyroidAdapter queries and deletes by this
     * column, and its created-date lookup reads the ID from this object.
     */
    @DatabaseField(columnDefinition = "varchar references Investigation(InvestigationID)", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "InvestigationID")
    private InvestigationCL investigationCL;

    public static final String PATIENT_ID = "PatientID";

    public static final String INVETIGATION_ID = "InvestigationID";

    /**
     * Float fields default to 0 when not set, so a measurement that is never assigned is stored as
     * 0.
     */
    @DatabaseField(columnName = "T3")
    public float T3;
    @DatabaseField(columnName = "T4")
    public float T4;
    @DatabaseField(columnName = "TSH")
    public float TSH;
    @DatabaseField(columnName = "FreeT3")
    public float FreeT3;
    @DatabaseField(columnName = "FreeT4")
    public float FreeT4;
    @DatabaseField(columnName = "ThyroidAntibodies")
    public float ThyroidAntibodies;
    @DatabaseField(columnName = "Thyroglobulin")
    public float Thyroglobulin;
    @DatabaseField(columnName = "filepath")
    public String Filepath;
    @DatabaseField(columnName = "comments")
    public String comments;
    @DatabaseField(columnName = "createddate")
    public String CreatedDate;
    /**
     * Mapped to modifieddate. ThyroidAdapter passes this value to Utility.CompareDate before
     * overwriting a matched row.
     */
    @DatabaseField(columnName = "modifieddate")
    public String Modified;
    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

    /**
     * ORMLite needs this no-argument constructor to build the objects it reads back.
     */
    public ThyroidCL()
    {

    }

    public ThyroidCL(PatientDetailsCL patientListCL, InvestigationCL investigationCL)
    {
        this.patientListCL = patientListCL;
        this.investigationCL = investigationCL;
    }

    public PatientDetailsCL getPatientListCL()
    {
        return patientListCL;
    }

    public void setPatientListCL(PatientDetailsCL patientListCL)
    {
        this.patientListCL = patientListCL;
    }

    public InvestigationCL getInvestigationCL()
    {
        return investigationCL;
    }

    public void setInvestigationCL(InvestigationCL investigationCL)
    {
        this.investigationCL = investigationCL;
    }
}
