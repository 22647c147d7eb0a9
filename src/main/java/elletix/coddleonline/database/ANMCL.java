/*
 * Maps one row of the ANM table through ORMLite annotations: a generated integer row key, a string
 * ANMID, a HospitalID link, login and contact fields, string timestamps, and integer status and
 * upload flags.
 */
package elletix.coddleonline.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ANM")
public class ANMCL {

	@DatabaseField(generatedId = true, columnName = "_id")
	public int _id;

	@DatabaseField(columnName = "anmid")
	public String ANMID;
	
	@DatabaseField(columnName = "hospitalid")
	public String HospitalID;

	@DatabaseField(columnName = "username")
	public String Username;

	@DatabaseField(columnName = "password")
	public String password;

	/**
	 * The field name differs from the column name here and for Modified, so query builders must
	 * use "name" and "modifieddate".
	 */
	@DatabaseField(columnName = "name")
	public String DocName;

	@DatabaseField(columnName = "email")
	public String Email;

	@DatabaseField(columnName = "phone")
	public String Phone;

	@DatabaseField(columnName = "address")
	public String Address;

	@DatabaseField(columnName = "createddate")
	public String CreatedDate;

	@DatabaseField(columnName = "modifieddate")
	public String Modified;

	@DatabaseField(columnName = "status")
	public int Status;

	@DatabaseField(columnName = "otherdetails")
	public String OtherDetails;

	@DatabaseField(columnName = "isUploaded")
	public int isUploaded;

}
