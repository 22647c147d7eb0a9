/*
 * ORMLite row model for the FHRGraph table: a generated _id, FHRID and CaseID keys, a file name,
 * an int flag, creation date text, an upload flag, and a foreign patient reference.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FHRGraph")
public class FHRGraphCL 
{
	/**
	 * Filled by the database on create; FHRGraphAdapter's upserts copy it so that updates hit the
	 * stored row.
	 */
	@DatabaseField(columnName="_id", generatedId = true)
	public int _id;
	
	@DatabaseField(columnName="FHRID")
	public String FHRID;
	
	@DatabaseField(columnName="CaseID")
	public String CaseID;
	
	@DatabaseField(columnName="FileName")
	public String _FileName;
	
	@DatabaseField(columnName="flag")
	public int _flag;
	
	@DatabaseField(columnName="CreatedDate")
	public String _CreatedDate;
	
	public final static String PATIENT_ID = "PatientID";
	public final static String CASE_ID = "CaseID";
	
	/**
	 * FHRGraphAdapter treats rows with 0 here as not uploaded and changes the value through
	 * UpdatetoSite.
	 */
	@DatabaseField(columnName="isUploaded")
	public int isUploaded; 
	
	@DatabaseField(columnDefinition = "varchar references PatientDetails(PatientID)", foreign = true, 
			foreignColumnName=PATIENT_ID, foreignAutoCreate=true, foreignAutoRefresh = true)
	private PatientDetailsCL patientListCL;


	public PatientDetailsCL getPatientListCL() 
	{
		return patientListCL;
	}
	public void setPatientListCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}

	/**
	 * ORMLite uses this no-argument constructor when it builds objects from query results.
	 */
	public FHRGraphCL()
	{		
	}
	public FHRGraphCL( PatientDetailsCL patientListCL )
	{
		this.patientListCL = patientListCL;
	}
	
}
