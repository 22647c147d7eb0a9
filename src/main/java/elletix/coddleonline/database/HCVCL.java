/*
 * ORMLite row model for the HCV table: a generated _id, an HCVID key, a file path, a test result
 * string, comments, creation and modification date text, an upload flag, and two foreign
 * references, one to a patient and one to an investigation.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HCV")
public class HCVCL
{	
	/**
	 * Generated on create; HCVAdapter copies it from the stored row so that updates target that
	 * row.
	 */
	@DatabaseField(columnName="_id", generatedId = true)
	public int _id;
	
	@DatabaseField(columnName="HCVID")
	public String HCVID;
	
	@DatabaseField(columnName="filepath")
	public String Filepath;
	
	@DatabaseField(columnName="hcvtestrapid")
	public String HCVTestRapid;
	
	@DatabaseField(columnName="comments")
	public String comments;
	
	@DatabaseField(columnName="createddate")
	public String CreatedDate;
	
	/**
	 * HCVAdapter passes the stored and incoming values of this field to Utility.CompareDate to
	 * decide whether an upsert by creation date writes anything.
	 */
	@DatabaseField(columnName="modifieddate")
	public String Modified;
	
	public final static String PATIENT_ID = "PatientID";
	/**
	 * Column in InvestigationCL that the investigation foreign field points at.
	 */
	public final static String INVETIGATION_ID = "InvestigationID";
	
	@DatabaseField(columnName="isUploaded")
	public int isUploaded;
	
	// ForeignKey=PatientID
	@DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)", foreign = true, foreignColumnName=PATIENT_ID, 
			foreignAutoCreate=true, foreignAutoRefresh = true)
	private PatientDetailsCL patientListCL;


	public PatientDetailsCL getPatientListCL() 
	{
		return patientListCL;
	}
	
	public void setPatientListCL(PatientDetailsCL patientListCL) 
	{
		this.patientListCL = patientListCL;
	}
	//ForeignKey=InvestigationID
	@DatabaseField(columnDefinition = "varchar references Investigation(InvestigationID)", foreign = true, foreignColumnName=INVETIGATION_ID ,
			foreignAutoCreate=true, foreignAutoRefresh = true)
	private 	InvestigationCL investigationCL;

	/**
	 * InsertUpdateHCVCLByCreatedDate reads _InvestigationID from this object, so it must be set
	 * before that call.
	 */
	public InvestigationCL getInvestigationCL()
	{
		return investigationCL;
	}

	public void setInvestigationCL(InvestigationCL investigationCL) 
	{
		this.investigationCL = investigationCL;
	}
	
	/**
	 * ORMLite needs this no-argument constructor to create objects from rows.
	 */
	public HCVCL()
	{	
	}
	
	/**
	 * Sets both foreign references; every other field keeps its default value.
	 */
	public HCVCL(PatientDetailsCL patientListCL,InvestigationCL investigationCL) 
	{
		this.patientListCL=patientListCL;
		
		this.investigationCL=investigationCL;
	}	
}
