/*
 * Maps one row of the ANCDetails table for ORMLite: each annotated field is a column, _id is the
 * database-generated key, and two foreign fields link the row to a PatientDetailsCL and an ANMCL
 * through their PatientID and anmid columns. ANCDetailsAdapter builds its queries from these
 * column names and reads and writes the public fields directly.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ANCDetails")
public class ANCDetailsCL {

	public static final String ANM_ID = "anmid";
	public static final String CASE_ID = "CaseID";
	public static final String PATIENT_ID = "PatientID";

	/**
	 * ORMLite builds objects from query rows through this no-argument constructor.
	 */
	public ANCDetailsCL()
	{

	}

	public ANCDetailsCL(PatientDetailsCL patientListCL,
			ANMCL anmcl) {
		this.patientListCL = patientListCL;
		this.anmcl = anmcl;

	}

	public PatientDetailsCL getPatientListCL() {
		return patientListCL;
	}

	public void setPatientListCL(PatientDetailsCL patientListCL) {
		this.patientListCL = patientListCL;
	}

	public ANMCL getANMCL() {
		return anmcl;
	}

	public void setANMCL(ANMCL anmcl) {
		this.anmcl = anmcl;
	}

	/**
	 * Set by the database on insert; the adapter copies it from the stored row before an update so
	 * the right row is matched.
	 */
	@DatabaseField(generatedId = true, columnName = "_id")
	public int _id;

	@DatabaseField(columnName = "ancid")
	public String ANCID;

	@DatabaseField(columnName = "CaseID")
	public String CaseID;

	/**
	 * Held as text, so ordering on this column is by string comparison.
	 */
	@DatabaseField(columnName = "date")
	public String _date;

	@DatabaseField(columnName = "Vomiting")
	public int _vomitingdata;

	@DatabaseField(columnName = "Bleeding")
	public int _bleedingdata;

	@DatabaseField(columnName = "Cold")
	public int _colddata;

	@DatabaseField(columnName = "Cough")
	public int _coughdata;

	@DatabaseField(columnName = "Dyspnea")
	public int _dyspneadata;

	@DatabaseField(columnName = "Diarhhoea")
	public int _diarhhoeadata;

	@DatabaseField(columnName = "Fetalmovement")
	public int _fetalmovementdata;

	@DatabaseField(columnName = "Fever")
	public int _feverdata;

	@DatabaseField(columnName = "Feverwithchills")
	public int _feverwithchillsdata;

	@DatabaseField(columnName = "HeadAche")
	public int _headachedata;

	@DatabaseField(columnName = "Icterus")
	public int _icterusdata;

	@DatabaseField(columnName = "HB")
	public String _hbdata;

	@DatabaseField(columnName = "pulse")
	public String _Pulse;

	@DatabaseField(columnName = "Temperature")
	public String _temperaturedata;

	@DatabaseField(columnName = "Pallor")
	public int _pallordata;

	@DatabaseField(columnName = "Swellinginlegs")
	public int _swellinginlegsdata;

	@DatabaseField(columnName = "Urineburning")
	public int _urineburningdata;

	@DatabaseField(columnName = "VaginalDischarge")
	public int _vaginaldischargedata;

	@DatabaseField(columnName = "Urinealbumin")
	public String _urinealbumindata;

	@DatabaseField(columnName = "Hosid")
	public String _HosId;

	@DatabaseField(columnName = "Days")
	public String _days;

	@DatabaseField(columnName = "createdby")
	public String CreatedBy;

	@DatabaseField(columnName = "createddate")
	public String CreatedDate;

	@DatabaseField(columnName = "modifiedby")
	public String ModifiedBy;

	@DatabaseField(columnName = "modifieddate")
	public String ModifiedDate;

	/**
	 * Stored as a varchar holding the patient's PatientID; foreignAutoRefresh loads the linked
	 * patient whenever this row is read.
	 */
	@DatabaseField(foreign=true,foreignColumnName = PATIENT_ID,
			foreignAutoCreate=true,
			foreignAutoRefresh=true,
			columnDefinition="varchar references PatientDetails(PatientID)")
	private PatientDetailsCL patientListCL;

	@DatabaseField(foreign=true,foreignColumnName = ANM_ID,
			foreignAutoCreate=true,
			foreignAutoRefresh=true,
			columnDefinition="varchar references ANM(anmid)")
	private ANMCL anmcl;

	/**
	 * An int defaults to 0, so a newly created row counts as not uploaded until UpdatetoSite
	 * changes it.
	 */
	@DatabaseField(columnName = "isUploaded")
	public int isUploaded;

}
