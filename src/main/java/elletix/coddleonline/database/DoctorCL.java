/*
 * ORMLite mapping for the doctortable table, holding a doctor's identity, contact, login, status,
 * dates, photo bytes and upload flag; DoctorAdapter finds rows by the docid column and tracks sync
 * through isUploaded.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "doctortable")
public class DoctorCL
{
    /**
     * Generated by the database on insert; the upsert in DoctorAdapter copies it from the stored
     * row before updating.
     */
    @DatabaseField(columnName = "_id" ,generatedId = true)
    public int _id;

    @DatabaseField(columnName = "docid")
    public String DocID;

    @DatabaseField(columnName = "hospitalid")
    public String HospitalID;

    @DatabaseField(columnName = "mciid")
    public String MCIID;

    @DatabaseField(columnName = "name")
    public String DocName;

    @DatabaseField(columnName = "qualification")
    public String Qualification;

    @DatabaseField(columnName = "phone")
    public String Phone;

    @DatabaseField(columnName = "mobile")
    public String Mobile;

    @DatabaseField(columnName = "email")
    public String Email;

    @DatabaseField(columnName = "addroffice")
    public String AddrOffice;

    @DatabaseField(columnName = "addrhome")
    public String AddrHome;

    @DatabaseField(columnName = "otherdetails")
    public String OtherDetails;

    @DatabaseField(columnName = "username")
    public String Username;

    @DatabaseField(columnName = "password")
    public String password;

    /**
     * DoctorAdapter.UpdateImage overwrites this column with the current UTC time.
     */
    @DatabaseField(columnName = "modifieddate")
    public String Modified;

    @DatabaseField(columnName = "status")
    public int Status;

    @DatabaseField(columnName = "createddate")
    public String CreatedDate;

    /**
     * Raw image data in a BYTE_ARRAY column, replaced by DoctorAdapter.UpdateImage.
     */
    @DatabaseField(columnName = "imageBytes", dataType = DataType.BYTE_ARRAY)
    public byte[] imageBytes;

    @DatabaseField(columnName = "imagetype")
    public String ImageType;

    /**
     * 0 means pending; GetUnUploadedDoctorInfo selects these rows.
     */
    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;


}
