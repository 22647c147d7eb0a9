/*
 * Maps one urine test row in the Urine table for ORMLite. Each row holds colour and chemistry
 * values, glucose and acetone markers with their values, comments, a file path, created and
 * modified dates, an upload flag and a string UrineID. Each row also links to a patient
 * registration and an investigation by their string ids. Both links refresh automatically on read,
 * so loading a urine row also loads those two objects.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Urine")
public class UrineCL {

    /**
     * Sets only the two links; every other field keeps its default until assigned.
     */
    public UrineCL(PatientDetailsCL patientListCL,InvestigationCL investigationCL)
	{
		this.patientListCL = patientListCL;
		this.investigationCL = investigationCL;
	    }
    public UrineCL() {
	super();
    }
    @DatabaseField(generatedId = true, columnName = "_id")
    public int _id;
    
    @DatabaseField(columnName = "Color")
    public String Color;
    
    @DatabaseField(columnName = "SpecificGravity")
    public float SpecificGravity;
    
    @DatabaseField(columnName = "PH")
    public float PH;
    
    @DatabaseField(columnName = "Protien")
    public float Protien;
    
    @DatabaseField(columnName = "Na")
    public float Na;
    
    @DatabaseField(columnName = "K")
    public float K;
    
    @DatabaseField(columnName = "Osmolality")
    public float Osmolality;
    
    @DatabaseField(columnName = "comments")
    public String comments;
    
    @DatabaseField(columnName = "createddate")
    public String CreatedDate;
    
    /**
     * A byte-valued marker kept apart from Glucosevalue; acetone uses the same split.
     */
    @DatabaseField(columnName = "isGlucose")
    public byte isGlucose;
    
    @DatabaseField(columnName = "modifieddate")
    public String Modified;
    
    @DatabaseField(columnName = "Glucosevalue")
    public int Glucosevalue;
    
    @DatabaseField(columnName = "IsAcetonePresent")
    public byte IsAcetonePresent;
    
    @DatabaseField(columnName = "AcetoneValue")
    public int AcetoneValue;
    
    @DatabaseField(columnName = "UrineID")
    public String _UrineID;
    
    @DatabaseField(columnName = "filepath")
    public String Filepath;
    
    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

	/**
	 * Foreign key stored as the patient's PatientID string; foreignAutoCreate inserts the patient
	 * on create when its id is unset.
	 */
	@DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)", foreign = true, foreignAutoCreate = true,
		    foreignAutoRefresh = true, foreignColumnName = "PatientID")
	    private PatientDetailsCL patientListCL;
	    
	    /**
	     * The column behind this field is named investigationCL_InvestigationID, and UrineAdapter
	     * queries and deletes by that name.
	     */
	    @DatabaseField(columnDefinition = "varchar references Investigation(InvestigationID)", foreign = true, foreignAutoCreate = true,
	    			    foreignAutoRefresh = true, foreignColumnName = "InvestigationID")
	    private InvestigationCL investigationCL;
	    
	    public static final String INVETIGATION_ID = "InvestigationID";
	    public static final String PATIENT_ID = "PatientID";
	    public PatientDetailsCL getPatientListCL()
		{
			return patientListCL;
		}
		public void setPatientListCL(PatientDetailsCL patientListCL)
		{
			this.patientListCL = patientListCL;
		}
		public InvestigationCL getInvestigationCL() {
			return investigationCL;
		}
		public void setInvestigationCL(InvestigationCL investigationCL) {
			this.investigationCL = investigationCL;
		}
 }
