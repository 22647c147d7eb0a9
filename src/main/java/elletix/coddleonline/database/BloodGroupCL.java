/*
 * Maps one blood group record to the BloddGroup table through ORMLite and ties it to a patient and
 * an investigation through two foreign string columns. BloodGroupAdapter looks rows up by
 * BloodgroupID, by investigation, or by createddate plus investigation, and it compares
 * modifieddate to decide whether an incoming record overwrites the stored one.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "BloddGroup")
public class BloodGroupCL {
	
	@DatabaseField(generatedId = true, columnName = "_id")
	public int _id;
	
	@DatabaseField(columnName = "BloodgroupID")
	public String BloodGroupID;
	
	@DatabaseField(columnName = "BloodGroup")
	public String BloodGroup;
	
	@DatabaseField(columnName = "createddate")
	public String CreatedDate;
	
	@DatabaseField(columnName = "modifieddate")
	public String Modified;
	
	@DatabaseField(columnName = "isUploaded")
	public int isUploaded;
	
	@DatabaseField(columnName = "comments")
	public String comments;
	
	@DatabaseField(columnName = "filepath")
	public String Filepath;

		
	/**
	 * Because foreignColumnName is set, ORMLite names this column patientListCL_PatientID and
	 * stores the patient's PatientID string, which is the column BloodGroupAdapter deletes by.
	 */
	@DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)",foreign=true,foreignAutoCreate=true,foreignAutoRefresh=true,foreignColumnName = "PatientID")
	private PatientDetailsCL patientListCL;
	
	public static final String PATIENT_ID = "PatientID";
	
	@DatabaseField(columnDefinition = "varchar references Investigation(InvestigationID)",foreign=true,foreignAutoCreate=true,foreignAutoRefresh=true,foreignColumnName = "InvestigationID")	
	private  InvestigationCL investigationCL;
	
	public static final String INVETIGATION_ID = "InvestigationID";
	
	/**
	 * ORMLite needs this no-argument constructor to build the objects it reads back from the
	 * table.
	 */
	public BloodGroupCL()
	{}
	
	public BloodGroupCL(PatientDetailsCL patientListCL, InvestigationCL investigationCL)
	{
		this.patientListCL=patientListCL;
		this.investigationCL=investigationCL;
	}

	public PatientDetailsCL getPatientListCL() {
		return patientListCL;
	}

	public void setPatientListCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}

	/**
	 * InsertUpdateBloodGroupDetailsByCreatedDate reads _InvestigationID from this result, so the
	 * investigation must be set before that call.
	 */
	public InvestigationCL getInvestigationCL() {
		return investigationCL;
	}

	public void setInvestigationCL(InvestigationCL investigationCL) {
		this.investigationCL = investigationCL;
	}
}
