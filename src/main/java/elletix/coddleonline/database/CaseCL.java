/*
 * Maps one row of the Case table through ORMLite annotations. It holds the case identifiers, dates
 * kept as strings, status and upload flags, and a link to the owning patient. CaseAdapter reads
 * and writes these public fields directly.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Case")
public class CaseCL {

    public final static String PATIENT_ID = "PatientID";

    /**
     * Assigned by the database on insert; ORMLite uses it as the key when updating.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public int _id;

    @DatabaseField(columnName = "CaseID")
    public String _CaseID;

    @DatabaseField(columnName = "createddate")
    public String CreatedDate;

    @DatabaseField(columnName = "modifieddate")
    public String Modified;

    @DatabaseField(columnName = "CaseNo")
    public String _CaseNo;

    @DatabaseField(columnName = "Casestatus")
    public int _Casestatus;

    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = "createdfrom")
    public String CreatedFrom;

    @DatabaseField(columnName = "createdby")
    public String CreatedBy;

    /**
     * Stored as a PatientID reference. foreignAutoCreate inserts an unsaved patient when the case
     * is created, and foreignAutoRefresh loads the full patient whenever a case is read.
     */
    @DatabaseField(columnDefinition = "varchar references PatientDetails(PatientID)", foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true, foreignColumnName = "PatientID")

    private PatientDetailsCL patientListCL;

    public CaseCL() {

    }

    public CaseCL(PatientDetailsCL patientListCL) {
        this.patientListCL = patientListCL;
    }

    public PatientDetailsCL getPatientListCL() {
        return patientListCL;
    }

    public void setPatientListCL(PatientDetailsCL patientListCL) {
        this.patientListCL = patientListCL;
    }
}
