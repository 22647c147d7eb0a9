/*
 * ORMLite entity for the PatientVisits table: one visit under a case, holding readings such as
 * weight, blood pressure, pulse and lab values as strings, plus an upload flag and modified and
 * created date strings. Rows link to a patient by PatientID and are grouped by CaseID.
 * VisitsAdapter finds them by visitID, by CaseID, or by CaseID with Date or createddate.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PatientVisits")
public class VisitsCL {
	public static final String PATIENT_ID = "PatientID";
	public static final String CASE_ID = "CaseID";

	@DatabaseField(generatedId = true, columnName = "_id")
	public int _id;

	/**
	 * Saved as the patient's PatientID value; foreignAutoRefresh fills in the patient object
	 * whenever a visit is read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate=true, columnDefinition = "varchar references PatientRegistration(PatientID)", foreignColumnName="PatientID")
	private PatientDetailsCL patientListCL;
	
	/**
	 * VisitsAdapter sets this to a random UUID when it inserts through its date-based upsert
	 * methods.
	 */
	@DatabaseField(columnName = "visitID")
	public String _VisitID;

	@DatabaseField(columnName = "CaseID")
	public String CaseID;

	/**
	 * Kept as text, so VisitsAdapter sorts and matches this column by string value.
	 */
	@DatabaseField(columnName = "Date")
	public String _Date;
	@DatabaseField(columnName = "Weight")
	public String _Weight;

	@DatabaseField(columnName = "Clinically")
	public String _Clinically;
	@DatabaseField(columnName = "ByUsg")
	public String _ByUsg;
	@DatabaseField(columnName = "ByDates")
	public String _ByDates;

	@DatabaseField(columnName = "FHS")
	public String _FHS;
	@DatabaseField(columnName = "BPSystolic")
	public String _BPSystolic;
	@DatabaseField(columnName = "BPDiastolic")
	public String _BPDiastolic;
	@DatabaseField(columnName = "Presentation")
	public String _Presentation;
	@DatabaseField(columnName = "Edema")
	public String _Edema;
	@DatabaseField(columnName = "Notes")
	public String _Notes;

	@DatabaseField(columnName = "HB")
	public String _HB;
	@DatabaseField(columnName = "UricAcid")
	public String _UricAcid;
	@DatabaseField(columnName = "Glucose")
	public String _Glucose;
	@DatabaseField(columnName = "Cholestrol")
	public String _Cholestrol;
	@DatabaseField(columnName = "Remarks")
	public String _Remarks;
	@DatabaseField(columnName = "Pulse")
	public String _pulsedata;
	@DatabaseField(columnName = "flag")
	public int _flag;
	@DatabaseField(columnName = "NextDueDate")
	public String _NextDueDate;

	@DatabaseField(columnName = "insertedby")
	public String _insertedby;

	/**
	 * GetUnUploadedVisits selects rows where this is 0, and UpdatetoSite sets it.
	 */
	@DatabaseField(columnName ="isUploaded")
	public int isUploaded;
	
	@DatabaseField(columnName = "modifieddate")
	public String Modified;
	
	@DatabaseField(columnName = "createddate")
	public String CreatedDate;

	/**
	 * No-argument constructor that ORMLite uses to build rows from query results.
	 */
	public VisitsCL(){
	}
	/**
	 * Creates a visit linked to the given patient.
	 */
	public VisitsCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}
	
	/**
	 * Get the related PatientDetailsCL object
	 * 
	 * @return
	 */
	public PatientDetailsCL getPatientListCL() {
		return patientListCL;
	}
	/**
	 * Set the related PatientDetailsCL object
	 * 
	 * @param patientListCL
	 */
	public void setPatientListCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}
}
