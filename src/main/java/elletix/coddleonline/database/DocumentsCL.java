/*
 * ORMLite row model for the documenttable table: a generated integer _id, string fields describing
 * a stored document with its case and dates, an upload flag, and a foreign reference to a patient.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "documenttable")
public class DocumentsCL
{
	/**
	 * The database assigns this on create; DocumentsAdapter copies it onto incoming objects so
	 * that update() targets the stored row.
	 */
	@DatabaseField(columnName="_id", generatedId = true)
	public int _id;
	
	@DatabaseField(columnName="path")
	public String Path;
	
	@DatabaseField(columnName="name")
	public String Name;
	
	@DatabaseField(columnName="CaseID")
	public String CaseID;
	
	@DatabaseField(columnName="type")
	public String Type;
	
	@DatabaseField(columnName="Size")
	public String Size;
	
	/**
	 * Kept as text; DocumentsAdapter finds rows by exact string equality on this column together
	 * with CaseID.
	 */
	@DatabaseField(columnName="createddate")
	public String CreatedDate;
	
	@DatabaseField(columnName="modifieddate")
	public String Modified;
	
	@DatabaseField(columnName="documentid")
	public String DocumentID;
	
	/**
	 * Column in PatientDetailsCL that the foreign patient field points at.
	 */
	public final static String PATIENT_ID = "PatientID";
	public final static String CASE_ID = "CaseID";
	
	@DatabaseField(columnName="isUploaded")
	public int isUploaded; 
	//ForeignKey=PatientID
	@DatabaseField(columnDefinition = "varchar references PatientDetails(PatientID)", foreign = true, 
			foreignColumnName=PATIENT_ID, foreignAutoCreate=true, foreignAutoRefresh = true)
	private PatientDetailsCL patientListCL;


	public PatientDetailsCL getPatientListCL() {
		return patientListCL;
	}

	public void setPatientListCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}

	/**
	 * ORMLite needs this no-argument constructor to build objects from query results.
	 */
	public DocumentsCL(){
		
	}
	
	public DocumentsCL( PatientDetailsCL patientListCL )
	{
		this.patientListCL = patientListCL;
	}
	
}
