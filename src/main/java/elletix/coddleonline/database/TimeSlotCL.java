/*
 * Maps one row of the Timeslot table for ORMLite, plus a foreign link to a patient registration
 * row. The row holds start and end times, a date, the creator, a capacity, upload and status
 * flags, a DocID and a string TimeSlotID. Dates and times are stored as strings, so matching by
 * created date is exact string equality.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Timeslot")
public class TimeSlotCL  {

    public TimeSlotCL(PatientDetailsCL patientListCL)
	{
		this.patientListCL = patientListCL;
	    }
    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public TimeSlotCL() {
	super();
    }
    /**
     * The database assigns it on insert, and update uses it to find the row.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    public int _id;
    
    @DatabaseField(columnName = "Timeslot")
    public int _TimeSlot;
    
    /**
     * Stored as the patient's PatientID string. Auto-refresh loads the patient when a slot is
     * read, and auto-create inserts the patient if its id is unset.
     */
    @DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)", foreign = true, foreignAutoCreate = true,
	    foreignAutoRefresh = true, foreignColumnName = "PatientID")
    private PatientDetailsCL patientListCL;
    
    public static final String PATIENT_ID = "PatientID";
    
    @DatabaseField(columnName = "starttime")
    public String StartTime;
    
    @DatabaseField(columnName = "endtime")
    public String EndTime;
    
    @DatabaseField(columnName = "createdby")
    public String CreatedBy;
    
    @DatabaseField(columnName = "date")
    public String Date;
    
    @DatabaseField(columnName = "maximumappointments")
    public int MaximumAppointments;
    
    @DatabaseField(columnName = "createddate")
    public String CreatedDate;
    
    @DatabaseField(columnName = "modifieddate")
    public String Modified;
    
    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;
    
    @DatabaseField(columnName = "status")
    public int Status;
    
    @DatabaseField(columnName = "DocID")
    public String _DocId;
    
    @DatabaseField(columnName = "TimeSlotID")
    public String TimeSlotID;

	public PatientDetailsCL getPatientListCL()
	{
		return patientListCL;
	}
	public void setPatientListCL(PatientDetailsCL patientListCL)
	{
		this.patientListCL = patientListCL;
	}
 }
