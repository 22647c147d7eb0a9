/*
 * ORMLite entity mapped to the MedicalHistory table, one record per row, with public fields bound
 * to columns by @DatabaseField. Yes/no conditions are stored as byte columns and dates as strings;
 * isUploaded holds the upload flag that the adapter queries and sets. CaseID and a foreign
 * PatientID link tie each record to a case and a patient.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MedicalHistory")
public class MedicalHistoryCL {
	/**
	 * Assigned by the database on insert; the adapter copies it into incoming objects so update()
	 * targets the existing row.
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
	public int _id;
	@DatabaseField(columnName = "medicalhistoryID")
	public String _MedicalHistoryID;
	@DatabaseField(columnName = "SurgicalHistory")
	public String _SurgicalHistory;
	@DatabaseField(columnName = "FamilyHistory")
	public String _FamilyHistory;
	@DatabaseField(columnName = "Hypertension")
	public byte _Hypertension;
	@DatabaseField(columnName = "Diabetes")
	public byte _Diabetes;
	@DatabaseField(columnName = "HeartDisease")
	public byte _HeartDisease;
	@DatabaseField(columnName = "modifieddate")
	public String ModifiedDate;
	@DatabaseField(columnName = "TB")
	public byte _TB;
	@DatabaseField(columnName = "DrugAllergy")
	public String _DrugAllergy;
	@DatabaseField(columnName = "MedicalHistory")
	public String _MedicalHistory;
	@DatabaseField(columnName = "Other")
	public String _Other;

	@DatabaseField(columnName = "Thallasemia")
	public byte _Thallasemia;
	@DatabaseField(columnName = "isUploaded")
	public int isUploaded;
	@DatabaseField(columnName = "createddate")
	public String CreatedDate;
	@DatabaseField(columnName = "modifiedfrom")
	public String Modifiedfrom;
	@DatabaseField(columnName = "createdfrom")
	public String Createdfrom;
	@DatabaseField(columnName = "flag")
	public int _flag;

	/**
	 * Stored as a PatientID column; foreignAutoRefresh loads the patient whenever this row is
	 * read, and foreignAutoCreate inserts the patient first if its id is not yet set.
	 */
	@DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)", foreign = true
			, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "PatientID")
	private PatientDetailsCL patientListCL;
	/**
	 * Names the foreign column for use in query builders.
	 */
	public static final String PATIENT_ID = "PatientID";
	@DatabaseField(columnName = "CaseID")
	public String CaseID;
	public static final String CASE_ID = "CaseID";

	/**
	 * ORMLite needs the no-argument constructor to build objects from query results.
	 */
	public MedicalHistoryCL() {

	}

	public MedicalHistoryCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}

	public PatientDetailsCL getPatientListCL() {
		return patientListCL;
	}

	public void setPatientListCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}

}
