/*
 * Maps one obstetric chart entry to the ObstetricChart table through ORMLite annotations:
 * pregnancy history text fields, audit fields, an upload flag and a foreign reference to the
 * patient. ObstetricAdapter finds rows by ObstetricID, by CaseID, or by createddate together with
 * CaseID. It selects rows whose isUploaded is 0 for upload.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ObstetricChart")
public class ObstetricCL {
	
	public final static String PATIENT_ID = "PatientID";
	public final static String CASE_ID = "CaseID";

	/**
	 * Database-generated row key; ORMLite updates by this value, so it must hold the stored row's
	 * id before an update.
	 */
	@DatabaseField(generatedId = true, columnName = "_id")
	public int _id;
	
	
	

	 @DatabaseField(columnName = "ObstetricID")
	 public String _ObstetricID;
	 
	 
	
	/**
	 * Foreign reference to the patient row by PatientID; ORMLite creates the patient row on insert
	 * when that object has no id yet, and fills in its fields when this row is read.
	 */
	@DatabaseField(columnDefinition = "varchar references PatientDetails(PatientID)", 
			foreignColumnName = PATIENT_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private PatientDetailsCL patientListCL;

	@DatabaseField(columnName = "CaseID")
	 public String CaseID;
	
	 @DatabaseField(columnName = "LMP")
	 public String _LMP;
	 
	 @DatabaseField(columnName = "EDD")
	 public String _EDD;
	 
	 @DatabaseField(columnName = "MenstrualHistory")
	 public String _MenstrualHistory;
	 
	 @DatabaseField(columnName = "PreviousCycles")
	 public String _PreviousCycles;
	 
	 @DatabaseField(columnName = "ThisPregnancyType")
	 public String _ThisPregnancyType;
	 
	 @DatabaseField(columnName = "PreviousUseOfContraception")
	 public String _PreviousUseOfContraception;
	 
	 @DatabaseField(columnName = "PresonalHistory")
	 public String _PresonalHistory;

    @DatabaseField(columnName = "flag")
    public int _flag;

	@DatabaseField(columnName = "createddate")
	public String CreatedDate;

	@DatabaseField(columnName = "createdby")
	public String CreatedBy;

	@DatabaseField(columnName = "createdfrom")
	public String CreatedFrom;

	@DatabaseField(columnName = "modifieddate")
	public String ModifiedDate;

	@DatabaseField(columnName = "modifiedby")
	public String ModifiedBy;

	@DatabaseField(columnName = "modifiedfrom")
	public String ModifiedFrom;
    
	@DatabaseField(columnName = "isUploaded")
	public int isUploaded;
	 
	
	
	public PatientDetailsCL getPatientListCL(){
		return this.patientListCL;
	}
	
	public void setPatientListCL(PatientDetailsCL patientdetails){
		this.patientListCL = patientdetails;
	}

	/**
	 * No-argument constructor that ORMLite needs to build objects from query results.
	 */
	public ObstetricCL(){
		
	}
	
	public ObstetricCL(PatientDetailsCL patientdetails){
		this.patientListCL = patientdetails;
	}
	
}
