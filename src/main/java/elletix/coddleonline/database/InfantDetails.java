/*
 * ORMLite entity mapped to the InfantDetails table. Each row holds one child's record within a
 * case and is linked to a patient row and a delivery row by foreign keys. Plain columns are public
 * fields that InfantDetailsAdapter reads and writes directly; the two foreign objects are private
 * and reached through getters and setters.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InfantDetails")
public class InfantDetails {

    /**
     * Name constants; within this class only CASE_ID is used, as the column name of the CaseID
     * field below.
     */
    public static final String PATIENT_ID = "PatientID";
    public static final String Delivery_ID = "deliveryID";
    public static final String CASE_ID = "CaseID";

    /**
     * Filled by the database on insert. Adapters copy it onto incoming objects before update,
     * because ORMLite finds the row to update by this id.
     */
    @DatabaseField(columnName="_id", generatedId=true)
    public int _id;

    @DatabaseField(columnName="InfantDetailsID")
    public String _InfantDetailsID;

    @DatabaseField(columnName="childnumber")
    public int _Childnumber;

    @DatabaseField(columnName="anomalies")
    public String _Anomalies;

    @DatabaseField(columnName = "date")
    public String _date;

    @DatabaseField(columnName = "time")
    public String _time;

    @DatabaseField(columnName = "babyfeeding")
    public String _BabyFeeding;

    @DatabaseField(columnName = "weight")
    public String _weight;

    @DatabaseField(columnName = "gender")
    public String _gender;

    @DatabaseField(columnName = "createddate")
    public String CreatedDate;

    @DatabaseField(columnName = "modifieddate")
    public String Modified;

    /**
     * Adapters list rows whose value is 0 and change it through UpdatetoSite.
     */
    @DatabaseField(columnName="isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = CASE_ID)
    public String CaseID;


    /**
     * Stored as a varchar column referencing PatientRegistration(PatientID). foreignAutoCreate
     * makes ORMLite create the patient row first when its id is unset, and foreignAutoRefresh
     * loads the full patient whenever this row is read.
     */
    @DatabaseField(columnDefinition="varchar references PatientRegistration(PatientID)",
            foreign = true,
            foreignAutoCreate = true,
            foreignAutoRefresh = true,
            foreignColumnName = "PatientID")

    private PatientDetailsCL patientListCL;

    /**
     * Same arrangement for the delivery, keyed on DeliveryDetails.deliveryID; the adapter filters
     * on this link to find the infants of one delivery.
     */
    @DatabaseField(columnDefinition="varchar references DeliveryDetails(deliveryID)",
            foreign = true,
            foreignAutoCreate = true,
            foreignAutoRefresh = true,
            foreignColumnName = "deliveryID")
    private DeliveryDetails deliveryDetails;

    /**
     * ORMLite needs a no-argument constructor to build objects from query results.
     */
    public InfantDetails() {

    }

    /**
     * Sets only the two foreign links; all column fields keep their defaults until assigned.
     */
    public InfantDetails(PatientDetailsCL patientListCL, DeliveryDetails deliveryDetails){
        this.patientListCL = patientListCL;
        this.deliveryDetails = deliveryDetails;

    }

    public PatientDetailsCL getPatientListCL() {
        return patientListCL;
    }
    public void setPatientListCL(PatientDetailsCL patientListCL) {
        this.patientListCL = patientListCL;
    }

    public DeliveryDetails getDeliveryDetails() {
        return deliveryDetails;
    }
    public void setDeliveryDetails(DeliveryDetails deliveryDetails) {
        this.deliveryDetails = deliveryDetails;
    }
}
