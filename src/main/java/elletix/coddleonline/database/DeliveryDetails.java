/*
 * Describes one delivery record as an OrmLite entity stored in the DeliveryDetails table. It is
 * tied to its patient through a foreign column and to a case through a plain CaseID string.
 * DatabaseHelper creates and drops this table along with the others and hands out its DAO through
 * getdeliveryDao.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DeliveryDetails")
public class DeliveryDetails {

    /**
     * Matches the CaseID column name, so queries can name the column without repeating the string.
     */
    public static final String CASE_ID = "CaseID";
    public static final String PATIENT_ID = "PatientID";

    /**
     * SQLite assigns this value on insert, so it stays 0 for a record that has not been saved yet.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    public int _id;

    @DatabaseField(columnName = "deliveryID")
    public String _deliveryID;

    /**
     * Stores the patient's PatientID value (foreignColumnName) rather than the patient's generated
     * id. foreignAutoCreate inserts the patient first if it has no id yet, and foreignAutoRefresh
     * loads the full patient whenever this row is read.
     */
    @DatabaseField(columnDefinition = "varchar references PatientDetails(PatientID)", foreign = true, foreignColumnName = "PatientID", foreignAutoCreate = true, foreignAutoRefresh = true)
    private PatientDetailsCL patientListCL;

    @DatabaseField(columnName = "CaseID")
    public String CaseID;

    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = "_deliverytype")
    public String _Deliverytype;

    @DatabaseField(columnName = "firstvisit")
    public String _FirstVisit;


    @DatabaseField(columnName = "placeofdelivery")
    public String _Placeofdelivery;

    @DatabaseField(columnName = "indication")
    public String _Indication;

    @DatabaseField(columnName = "induction")
    public String _Induction;

    @DatabaseField(columnName = "date")
    public String _Date;

    @DatabaseField(columnName = "time")
    public String _Time;

    @DatabaseField(columnName = "baby")
    public byte _Baby;

    @DatabaseField(columnName = "breast")
    public String _Breast;

    @DatabaseField(columnName = "pa")
    public String _PA;

    @DatabaseField(columnName = "epi")
    public String _EPI;
    @DatabaseField(columnName = "postpartum")
    public String _Postpartum;

    @DatabaseField(columnName = "contraceptionadviced")
    public String _ContraceptionAdviced;

    @DatabaseField(columnName = "mtp")
    public int _MTP;

    @DatabaseField(columnName = "notes")
    public String _Notes;
    @DatabaseField(columnName = "createddate")
    public String _CreatedDate;
    @DatabaseField(columnName = "modifieddate")
    public String _Modified;

    /**
     * OrmLite calls this no-argument constructor to build objects for the rows it reads.
     */
    public DeliveryDetails() {
    }

    public DeliveryDetails(PatientDetailsCL patientListCL) {
        this.patientListCL = patientListCL;
    }

    public PatientDetailsCL getPatientListCL() {
        return patientListCL;
    }

    public void setPatientListCL(PatientDetailsCL patientListCL) {
        this.patientListCL = patientListCL;
    }

}
