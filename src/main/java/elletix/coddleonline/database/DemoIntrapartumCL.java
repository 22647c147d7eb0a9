/*
 * Maps one row of the DemoIntrapartumCL table for ORMLite, holding integer readings, a case ID,
 * date strings and a binary record; DemoIntrapartumFHRAdapter reads and writes these rows, finding
 * them by IntrapartumID, by CaseID, or by an isUploaded value of 0.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**Model class representing the db table **/
@DatabaseTable(tableName = "DemoIntrapartumCL")
public class DemoIntrapartumCL {
    public static final String PATIENT_ID = "PatientID";
    public static final String CASE_ID = "CaseID";

    /**
     * Assigned by the database on insert; the adapter's upsert copies it from the stored row so
     * the update targets that row.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    public int _id;

    @DatabaseField(columnName = "IntrapartumID")
    public String _IntrapartumID;

    /**
     * 0 marks a row that GetUnUploadedFHRInfo will return.
     */
    @DatabaseField(columnName = "isUploaded")
    public int isUploaded;

    @DatabaseField(columnName = "FHR1")
    public int _fhr1;

    @DatabaseField(columnName = "FHR2")
    public int _fhr2;

    @DatabaseField(columnName = "UA")
    public int _UA;

    @DatabaseField(columnName = "TOKEN")
    public int _Token;

    @DatabaseField(columnName = "MARK")
    public int _MARK;

    @DatabaseField(columnName = "flag")
    public int _flag;

    @DatabaseField(columnName = CASE_ID)
    public String CaseID;

    @DatabaseField(columnName = "RecordedDate")
    public String _RECORDED_DATE_TIME = null;

    @DatabaseField(columnName = "CreatedDate")
    public String _CreatedDate = null;

    /**
     * Kept as raw bytes in a BYTE_ARRAY column.
     */
    @DatabaseField(columnName = "IntrapartumRecorddata", dataType = DataType.BYTE_ARRAY)
    public byte[] _IntrapartumRecorddata;

}
