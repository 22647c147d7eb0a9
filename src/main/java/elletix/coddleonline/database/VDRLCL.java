/*
 * ORMLite entity mapped to the VDRL table, holding one VDRL result with comments, file path, an
 * upload flag and created and modified date strings. It links to a patient and an investigation
 * through foreign fields, and VDRLAdapter finds rows by VDRLID or by created date together with
 * investigation ID.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "VDRL")
public class VDRLCL {
	public static final String PATIENT_ID = "PatientID";
	public static final String INVETIGATION_ID = "InvestigationID";

	@DatabaseField(generatedId = true, columnName = "_id")
	public int _id;

	/**
	 * Stored as the referenced PatientID value; foreignAutoRefresh loads the patient object
	 * whenever this row is read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate=true, columnDefinition = "varchar references PatientRegistration(PatientID)", foreignColumnName="PatientID")
	private PatientDetailsCL patientListCL;
	
	/**
	 * The column behind this field is the one VDRLAdapter matches as
	 * investigationCL_InvestigationID.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate=true, columnDefinition = "varchar references Investigation(InvestigationID)", foreignColumnName="InvestigationID")
	private InvestigationCL investigationCL;
	
	@DatabaseField(columnName = "VDRLID")
	public String VDRLID;

	@DatabaseField(columnName = "VDRL")
	public String VDLR;

	@DatabaseField(columnName = "comments")
	public String comments;
	
	@DatabaseField(columnName ="isUploaded")
	public int isUploaded;

	@DatabaseField(columnName = "modifieddate")
	public String Modified;

	@DatabaseField(columnName = "createddate")
	public String CreatedDate;
	@DatabaseField(columnName = "filepath")
	public String Filepath;
	
	/**
	 * ORMLite needs this no-argument constructor to build objects from query results.
	 */
	public VDRLCL(){
	}
	/**
	 * Creates a record linked to the given patient and investigation.
	 */
	public VDRLCL(PatientDetailsCL patientListCL, InvestigationCL investigationCL) {
		this.patientListCL = patientListCL;
		this.investigationCL = investigationCL;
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
	/**
	 * VDRLAdapter.InsertUpdateVDRLCLByCreatedDate reads the investigation ID through this getter,
	 * so the investigation must be set before that call.
	 */
	public InvestigationCL getInvestigationCL() {
		return investigationCL;
	}
	/**
	 * Set the related InvestigationCL object
	 * 
	 * @param investigationCL
	 */
	public void setInvestigationCL(InvestigationCL investigationCL) {
		this.investigationCL = investigationCL;
	}

}
