/*
 * Maps one row of the PatientDetails table for ORMLite, with each public field bound to the column
 * named in its annotation. The adapter filters on the PatientID, isUploaded, fetchedall and
 * isDischarged columns and sorts on createddate.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PatientDetails")
public class PatientDetailsCL {

    /**
     * Generated by the database on insert; ORMLite's update and the merge logic rely on it to find
     * the stored row.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    public int ID;

    @DatabaseField(columnName = "UserID")
    public String userID;

    /**
     * Lookup key used by the adapter; the annotation does not make it unique.
     */
    @DatabaseField(columnName = "PatientID")
    public String patientID;

    @DatabaseField(columnName = "flag")
    public int _flag;

    @DatabaseField(columnName = "PatientName")
    public String patientName;

    @DatabaseField(columnName = "Age")
    public int _Age;

    @DatabaseField(columnName = "MarriedYears")
    public String _MarriedYears;

    @DatabaseField(columnName = "HusbandName")
    public String _HusbandName;

    /**
     * Dates are kept as strings, so any ordering or comparison works on their text.
     */
    @DatabaseField(columnName = "createddate")
    public String CreatedDate;

    @DatabaseField(columnName = "modifieddate")
    public String ModifiedDate;

    @DatabaseField(columnName = "Status")
    public int _Status;

    @DatabaseField(columnName = "HusbandBloodGroup")
    public String _HusbandBloodGroup;

    @DatabaseField(columnName = "WifeBloodGroup")
    public String _WifeBloodGroup;

    @DatabaseField(columnName = "HusbandOccupation")
    public String _HusbandOccupation;

    @DatabaseField(columnName = "WifeOccupation")
    public String _WifeOccupation;

    @DatabaseField(columnName = "Email")
    public String Email;

    @DatabaseField(columnName = "Hosid")
    public String _HosId;

    @DatabaseField(columnName = "Address")
    public String _Address;

    @DatabaseField(columnName = "Phone")
    public String _Phone;

    @DatabaseField(columnName = "username")
    public String Username;

    @DatabaseField(columnName = "password")
    public String password;

    @DatabaseField(columnName = "securityquestion")
    public String SecurityQuestion;

    @DatabaseField(columnName = "securityanswer")
    public String SecurityAnswer;

    /**
     * BYTE_ARRAY stores the image as a blob.
     */
    @DatabaseField(columnName = "imageBytes", dataType = DataType.BYTE_ARRAY)
    public byte[] imageBytes;

    @DatabaseField(columnName = "imagetype")
    public String ImageType;

    /**
     * 0 marks the rows the adapter returns as not yet uploaded.
     */
    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = "DocID")
    public String _DocID;

    @DatabaseField(columnName = "refdoctor")
    public String _ReferenceDoctor;

    @DatabaseField(columnName = "doctorname")
    public String DoctorName;

    @DatabaseField(columnName = "anmname")
    public String ANMName;

    @DatabaseField(columnName = "uid")
    public String _UID;

    @DatabaseField(columnName = "bplno")
    public String _BPLNo;

    @DatabaseField(columnName = "bplstatus")
    public byte _BPLStatus;

    /**
     * Set to 1 by UpdateFetchedall; only such rows appear in the adapter's doctor list.
     */
    @DatabaseField(columnName = "fetchedall")
    public int fetched_all;


    /**
     * 0 selects the current-patient list and 1 the delivered list.
     */
    @DatabaseField(columnName = "isDischarged")
    public int isDischarged;

}
