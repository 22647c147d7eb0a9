/*
 * Maps one earlier pregnancy of a patient to a row of the PreviousPregnancy table through ORMLite
 * annotations. Most clinical values, such as age, birth weight and total children, are kept as
 * strings. The patient link is held as a foreign PatientDetailsCL object rather than a plain ID,
 * and is set through the constructor or the getter and setter.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PreviousPregnancy")
public class PreviousPregnancyCL
{
    @DatabaseField(generatedId = true, columnName = "_id")
    public int _id;

    @DatabaseField(columnName = "PreviousPregnancyID")
    public String _PreviousPregnancyID;

    /**
     * Stored as the patient's PatientID. With foreignAutoRefresh, ORMLite fills the linked patient
     * when this row is read, and with foreignAutoCreate it can create the patient row when this
     * one is created.
     */
    @DatabaseField(columnDefinition = "varchar references PatientRegistration(PatientID)", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "PatientID")
    private PatientDetailsCL patientListCL;

    /**
     * Names the referenced column only; this constant is not itself a mapped field.
     */
    public static final String PATIENT_ID = "PatientID";

    @DatabaseField(columnName = "CaseID")
    public  String CaseID;

    @DatabaseField(columnName = "SrNo")
    public  String _SrNo;

    @DatabaseField(columnName = "TotalChildren")
    public String _TotalChildren;



    @DatabaseField(columnName = "Age")
    public String _Age;

    @DatabaseField(columnName = "Sex")
    public String _Sex;

    @DatabaseField(columnName = "Labour")
    public String _Labour;

    @DatabaseField(columnName = "Puerperium")
    public String _Puerperium;

    @DatabaseField(columnName = "BirthWt")
    public String _BirthWt;

    @DatabaseField(columnName = "Deliverytype")
    public String _Deliverytype;

    @DatabaseField(columnName = "AWSBNND")
    public String _AWSBNND;

    @DatabaseField(columnName = "flag")
    public int _flag;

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
    public PreviousPregnancyCL()
    {
    }

    /**
     * Use this form before inserting so the foreign PatientID column gets a value.
     */
    public PreviousPregnancyCL(PatientDetailsCL patientListCL)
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
