/*
 * ORMLite entity for the Investigation table. Each row holds one investigation entry tied to a
 * case and, through a foreign key, to a patient row.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Investigation")
public class InvestigationCL {

    public static final String PATIENT_ID = "PatientID";
    public static final String CASE_ID = "CaseID";
    /**
     * Filled by the database on insert; the adapter copies it onto incoming objects so updates hit
     * the stored row.
     */
    @DatabaseField(columnName="_id", generatedId=true)
    public int _id;

    @DatabaseField(columnName="CaseID")
    public String CaseID;

    @DatabaseField(columnName="InvestigationID")
    public String _InvestigationID;

    @DatabaseField(columnName = "investicatiotype")
    public int _InvestigationType;


    @DatabaseField(columnName = "createddate")
    public String CreatedDate;

    @DatabaseField(columnName = "modifieddate")
    public String Modified;

    @DatabaseField(columnName="isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = "InvestigationDate")
    public String _InvestigationDate;

    /**
     * Varchar column referencing PatientRegistration(PatientID). ORMLite creates the patient first
     * when its id is unset and loads it fully whenever this row is read.
     */
    @DatabaseField(columnDefinition="varchar references PatientRegistration(PatientID)",
            foreign = true,
            foreignAutoCreate = true,
            foreignAutoRefresh = true,
            foreignColumnName = "PatientID")

    private PatientDetailsCL patientListCL;

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public InvestigationCL() {

    }

    public InvestigationCL(PatientDetailsCL patientListCL){
        this.patientListCL = patientListCL;
    }

    public PatientDetailsCL getPatientListCL() {
        return patientListCL;
    }
    public void setPatientListCL(PatientDetailsCL patientListCL) {
        this.patientListCL = patientListCL;
    }

}
