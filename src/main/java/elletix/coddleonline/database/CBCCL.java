/*
 * Maps one CBC record to the CBC table through ORMLite, with the measured values held as floats
 * alongside string timestamps, an upload flag, comments, a file path and foreign links to a
 * patient and an investigation. CBCCLAdapter finds rows by CBCID, by investigation, or by
 * createddate plus investigation. It gives new rows a fresh UUID and overwrites a stored row only
 * when Utility.CompareDate on modifieddate returns true.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CBC")
public class CBCCL {
	@DatabaseField(generatedId = true, columnName = "_id")
	public int _id;

	/**
	 * This is the key that CBCCLAdapter.KEY_CBC_ID matches. When an update replaces a stored row,
	 * the stored value is copied over the incoming one.
	 */
	@DatabaseField(columnName = "CBCID")
	public String _CBCID;
	
		
	/**
	 * Primitive floats default to 0, so a measurement that is never set is saved as 0 and cannot
	 * be told apart from a real zero reading.
	 */
	@DatabaseField(columnName = "Hemoglobin")
	public float Hemoglobin ;
	
	@DatabaseField(columnName = "Hematocrit")
	public float Hematocrit ;
	
	@DatabaseField(columnName = "MeanCorpusularVolume")
	public float MeanCorpusularVolume ;
	
	@DatabaseField(columnName = "MeanCorpuscularHemoglobin")
	public float MeanCorpuscularHemoglobin ;
	
	@DatabaseField(columnName = "MeanCorpuscularHemoglobinConcenlialion")
	public float MeanCorpuscularHemoglobinConcenlialion ;
	
	@DatabaseField(columnName = "RedCellDistributionWidth")
	public float RedCellDistributionWidth ;
	
	@DatabaseField(columnName = "WBCcount")
	public float WBCcount;
	
	@DatabaseField(columnName = "Neutrophils")
	public float Neutrophils;
	
	@DatabaseField(columnName = "Basophils")
	public float Basophils;
	
	@DatabaseField(columnName = "Eosinophil")
	public float Eosinophil;
	
	@DatabaseField(columnName = "Lymphoctye")
	public float Lymphoctye ;
	
	@DatabaseField(columnName = "Monocytes")
	public float Monocytes ;
	
	@DatabaseField(columnName = "RBCcount")
	public float RBCcount ;
	
	@DatabaseField(columnName = "PlateletsCount")
	public float PlateletsCount ;
	
	@DatabaseField(columnName = "ESR")
	public float ESR;
	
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
	
		
	@DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)",foreign=true,foreignAutoCreate=true,foreignAutoRefresh=true,foreignColumnName = "PatientID")
	private PatientDetailsCL patientListCL;
	
	public static final String PATIENT_ID = "PatientID";
	
	/**
	 * Stored in the column investigationCL_InvestigationID as the investigation's InvestigationID
	 * string. InsertUpdateCBCDetailsByCreatedDate reads it, so it must be set before that call.
	 */
	@DatabaseField(columnDefinition = "varchar references Investigation(InvestigationID)",foreign=true,foreignAutoCreate=true,foreignAutoRefresh=true,foreignColumnName = "InvestigationID")	
	private  InvestigationCL investigationCL;
	
	public static final String INVETIGATION_ID = "InvestigationID";
	
	/**
	 * ORMLite needs this constructor to build the rows it reads back.
	 */
	public CBCCL()
	{}
	
	public CBCCL(PatientDetailsCL patientListCL, InvestigationCL investigationCL)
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

	public InvestigationCL getInvestigationCL() {
		return investigationCL;
	}

	public void setInvestigationCL(InvestigationCL investigationCL) {
		this.investigationCL = investigationCL;
	}
}
