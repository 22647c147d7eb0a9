/*
 * Maps one ultrasound row in the USG table for ORMLite, plus a foreign link to the patient by
 * PatientID. The row holds the USG date, gestational age in weeks and days, an EDD string,
 * comments and a document path. It also holds created and modified dates, an upload flag, a string
 * USGID, a case id and a type.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "USG")
public class UsgCL {

    public UsgCL(PatientDetailsCL patientListCL) {
	this.patientListCL = patientListCL;
    }

    public UsgCL() {
	super();
    }

    /**
     * Generated on insert; USGAdapter copies it from the stored row before an update.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    public int _id;

    @DatabaseField(columnName = "modifieddate")
    public String Modified;

    @DatabaseField(columnName = "USGDate")
    public String USGDate;

    @DatabaseField(columnName = "Gestationalageday")
    public int Gestationalageday;

    @DatabaseField(columnName = "Gestationalageweek")
    public int Gestationalageweek;

    @DatabaseField(columnName = "EDD")
    public String EDD;

    @DatabaseField(columnName = "comments")
    public String comments;

    @DatabaseField(columnName = "documentpath")
    public String Documentpath;

    @DatabaseField(columnName = "createddate")
    public String CreatedDate;

    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = "USGID")
    public String USGID;

    /**
     * Together with USGDate and USG_type, it is the match key for date-based insert or update.
     */
    @DatabaseField(columnName = "CaseID")
    public String CaseID;

    @DatabaseField(columnName = "USG_type")
    public String USG_type;

    @DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "PatientID")
    private PatientDetailsCL patientListCL;

    public static final String PATIENT_ID = "PatientID";

    public PatientDetailsCL getPatientListCL() {
	return patientListCL;
    }

    public void setPatientListCL(PatientDetailsCL patientListCL) {
	this.patientListCL = patientListCL;
    }
}
