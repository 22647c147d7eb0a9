/*
 * Maps one appointment to a row of the Schedular table for ORMLite; SchedularAdapter reads and
 * writes these rows. Dates, times and audit fields are plain strings, so lookups and ordering
 * compare text. Each row is linked to a patient through a foreign PatientDetailsCL object.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Schedular")
public class SchedularCL
{

    @DatabaseField(generatedId = true, columnName = "_id")
    public int _id;

    @DatabaseField(columnName = "SchedularID")
    public String _SchedularID;

    /**
     * Stored as the patient's PatientID. ORMLite refreshes the linked patient when the row is read
     * and can create the patient row when this one is created.
     */
    @DatabaseField(columnDefinition = "varchar references PatientDetails(PatientID)", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "PatientID")
    private PatientDetailsCL patientListCL;

    public static final String PATIENT_ID = "PatientID";

    public static final String CASE_ID = "CaseID";

    @DatabaseField(columnName = "CaseID")
    public String CaseID;

    @DatabaseField(columnName = "DoctorID")
    public String DoctorID;

    @DatabaseField(columnName = "date")
    public String date;

    /**
     * Together with date, this time string is the key SchedularAdapter uses to match incoming
     * appointments to stored ones.
     */
    @DatabaseField(columnName = "time")
    public String time;

    @DatabaseField(columnName = "endtime")
    public String endtime;

    @DatabaseField(columnName = "subject")
    public String subject;

    /**
     * SchedularAdapter lists only rows with status 1, 3 or 4 by date, and resets isUploaded
     * whenever the status changes.
     */
    @DatabaseField(columnName = "status")
    public int status;

    @DatabaseField(columnName = "persontakingapp")
    public String PersonaTakingApp;

    @DatabaseField(columnName = "patientname")
    public String PatientName;

    @DatabaseField(columnName = "contactno")
    public String ContactNo;

    /**
     * SchedularAdapter selects rows with 0 here as still to upload and sets this value through
     * UpdatetoSite.
     */
    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = "createdby")
    public String CreatedBy;

    @DatabaseField(columnName = "createddate")
    public String CreatedDate;

    @DatabaseField(columnName = "createdfrom")
    public String CreatedFrom;

    @DatabaseField(columnName = "modifiedby")
    public String ModifiedBy;

    @DatabaseField(columnName = "modifieddate")
    public String ModifiedDate;

    @DatabaseField(columnName = "modifiedfrom")
    public String ModifiedFrom;

    /**
     * ORMLite needs this no-argument constructor to build the objects it reads back.
     */
    public SchedularCL()
    {

    }

    public SchedularCL(PatientDetailsCL patientListCL)
    {
        this.patientListCL = patientListCL;
    }

    public PatientDetailsCL getPatientListCL()
    {
        return patientListCL;
    }

    public void setPatientListCL(PatientDetailsCL patientListCL)
    {
        this.patientListCL = patientListCL;
    }
}
