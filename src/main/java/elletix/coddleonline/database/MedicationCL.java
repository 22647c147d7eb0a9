/*
 * ORMLite entity for the Medication table: each row holds a medication's name, dose and notes, its
 * created and modified dates as strings, the isUploaded flag, a CaseID and a foreign link to a
 * patient through PatientID. The adapter's date-based upsert finds rows by the day of createddate,
 * CaseID and medicationname.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Medication")
public class MedicationCL {
	/**
	 * Generated on insert and copied into incoming objects before update().
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
	public int _id;
	@DatabaseField(columnName = "medicationID")
	public String _MedicationID;
	@DatabaseField(columnName = "medicationname")
	public String _Name;
	@DatabaseField(columnName = "dose")
	public String _Dose;
	@DatabaseField(columnName = "notes")
	public String _Notes;
	@DatabaseField(columnName = "isUploaded")
	public int isUploaded;
	/**
	 * Must parse as MM/dd/yyyy HH:mm:ss for the date-based lookup to find an existing row.
	 */
	@DatabaseField(columnName = "createddate")
	public String CreatedDate;
	@DatabaseField(columnName = "modifieddate")
	public String Modified;

	/**
	 * Stored as PatientID; the patient is loaded on read and inserted first when its id is unset.
	 */
	@DatabaseField(columnDefinition = "varchar references PatientDetails(PatientID)", foreign = true
			, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "PatientID")
	private PatientDetailsCL patientListCL;
	public static final String PATIENT_ID = "PatientID";
	@DatabaseField(columnName = "CaseID")
	public String CaseID;
	public static final String CASE_ID = "CaseID";

	/**
	 * Required by ORMLite to build objects from query results.
	 */
	public MedicationCL() {

	}

	public MedicationCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}

	public PatientDetailsCL getPatientListCL() {
		return patientListCL;
	}

	public void setPatientListCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}

}
