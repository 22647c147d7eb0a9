/*
 * Maps a link between a patient and an ANM record to the PatientANMMapping table. Both sides are
 * held as ORMLite foreign references, alongside creation and modification dates, a hospital id,
 * the mapping's own string id and an upload flag. PatientANMMappingAdapter finds rows by the
 * mapping id, the patient id or the ANM id.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PatientANMMapping")
public class PatientANMMapping {
	
	public final static String PATIENT_ID = "PatientID";
	public final static String ANM_ID = "anmid";
	
	@DatabaseField(generatedId = true, columnName = "_id")
	public int _id;
	
	@DatabaseField(columnDefinition = "varchar references PatientDetails(PatientID)", 
			foreignColumnName = PATIENT_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private PatientDetailsCL patientListCL;
	
	/**
	 * Foreign reference to the ANM row by anmid; like the patient reference, it is created on
	 * insert when it lacks an id and filled in when the mapping is read.
	 */
	@DatabaseField(columnDefinition = "varchar references ANM(anmid)", 
			foreignColumnName = ANM_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private ANMCL anmcl;
	
	@DatabaseField(columnName = "createddate")
	public String CreatedDate;
	
	@DatabaseField(columnName = "modifieddate")
	public String Modified;

	@DatabaseField(columnName = "patientanmmappingid")
	public String PatientANMMappingID;
	
	@DatabaseField(columnName = "hospitalid")
	public String HospitalID;
	
	@DatabaseField(columnName = "isUploaded")
	public int isUploaded;
	

	
	public PatientDetailsCL getPatientListCL(){
		return this.patientListCL;
	}
	
	public void setPatientListCL(PatientDetailsCL patientdetails){
			this.patientListCL = patientdetails;
	}
	
	public ANMCL getANMCL(){
		return this.anmcl;
	}
	
	public void setANMCL(ANMCL anm){
			this.anmcl = anm;
	}
	
	/**
	 * No-argument constructor that ORMLite uses when building mappings from query rows.
	 */
	public PatientANMMapping(){
		
	}
	
	
	public PatientANMMapping(PatientDetailsCL patientdetails, ANMCL anmcl){
		this.patientListCL = patientdetails;
		this.anmcl = anmcl;
	}
	
}
