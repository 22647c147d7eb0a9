/*
 * Stores urine test records in the Urine table through an ORMLite DAO from the shared database
 * helper, and each data method opens the DAO on demand. Rows are tied to a patient and an
 * investigation by foreign columns, and the queries name those columns directly, for example
 * investigationCL_InvestigationID. Records can be found by UrineID, by investigation, or by
 * created date within an investigation, and they can be deleted per patient or per investigation.
 * Insert-or-update works either by UrineID or by created date, and the date path checks the
 * modified dates before overwriting.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

public class UrineAdapter {

    public static final String KEY_URINE_ID = "UrineID";
    /**
     * Name of the column behind the investigationCL foreign field, which joins on InvestigationID.
     */
    public static final String KEY_INVESTIGATION_ID = "investigationCL_InvestigationID";
    private DatabaseHelper dbHelper;
    Dao<UrineCL, Integer> urineDao = null;
    private Context context;

    public UrineAdapter(Context context) {
	this.context = context;
    }

    public boolean open() {
	boolean ret = true;
	try {
	    urineDao = getHelper().getUrineDao();
	    ret = true;
	} catch (SQLException e) {
	    e.printStackTrace();
	    ret = false;
	}
	return ret;
    }

    private DatabaseHelper getHelper() {
	if (dbHelper == null) {
	    dbHelper = DatabaseHelper.getHelper(context);
	}
	return dbHelper;
    }

    public void close() {
	if (dbHelper != null) {
	    dbHelper.close();
	    dbHelper = null;
	}
    }

    public boolean InsertUrine(UrineCL urinecl) {
	boolean retval = false;
	try {
	    if (urineDao == null)
		open();
	    int returnvalue = urineDao.create(urinecl);
	    if (returnvalue > 0) {
		retval = true;
	    } else {
		retval = false;
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return retval;
    }

    public boolean UpdateUrine(UrineCL urinecl) {
	int retValue = -1;
	try {
	    if (urineDao == null)
		open();
	    retValue = urineDao.update(urinecl);
	} catch (SQLException e) {
	    e.printStackTrace();
	}

	return retValue > 0;
    }

    public void DeleteRecord(String patientID) {
	try {
	    if (urineDao == null)
		open();
	    DeleteBuilder<UrineCL, Integer> deleteBuilder = urineDao
		    .deleteBuilder();
	    // Deletes all urine rows of the patient, across every investigation.
	    deleteBuilder.where().eq("patientListCL_PatientID", patientID);

	    deleteBuilder.delete();

	} catch (SQLException e) {
	    e.printStackTrace();
	}
    }

    public void DeleteRecordbyInvestigationID(String investigationId) {
	try {
	    if (urineDao == null)
		open();
	    DeleteBuilder<UrineCL, Integer> deleteBuilder = urineDao
		    .deleteBuilder();
	    // Deletes every urine row linked to this investigation.
	    deleteBuilder.where().eq("investigationCL_InvestigationID", investigationId);
	    deleteBuilder.delete();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
    }

    public UrineCL GetDetailsbyInvestigationID(String investigationID) {
	UrineCL urinecl = null;
	try {
	    if (urineDao == null)
		open();
	    QueryBuilder<UrineCL, Integer> qb = urineDao.queryBuilder();
	    // An investigation can have several rows here, and only the first one returned is given
	    // back.
	    qb.where().eq("investigationCL_InvestigationID", investigationID);
	    PreparedQuery<UrineCL> preparedQuery = qb.prepare();
	    List<UrineCL> urine = (ArrayList<UrineCL>) urineDao
		    .query(preparedQuery);
	    if (urine.size() > 0)
		urinecl = urine.get(0);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return urinecl;
    }

    public UrineCL GetDetailsbyUrineCLID(String UrineID) {
	UrineCL urinecl = null;
	try {
	    if (urineDao == null)
		open();
	    QueryBuilder<UrineCL, Integer> qb = urineDao.queryBuilder();
	    qb.where().eq("UrineID", UrineID);
	    PreparedQuery<UrineCL> preparedQuery = qb.prepare();
	    List<UrineCL> urine = (ArrayList<UrineCL>) urineDao
		    .query(preparedQuery);
	    if (urine.size() > 0)
		urinecl = urine.get(0);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return urinecl;
    }

    public UrineCL GetDetailsbyCreatedDate(String createddate,
	    String investigationID) {
	UrineCL urinecl = null;
	try {
	    if (urineDao == null)
		open();
	    QueryBuilder<UrineCL, Integer> qb = urineDao.queryBuilder();
	    // Created date alone is not the key: the same date under another investigation is a
	    // separate record.
	    qb.where().eq("createddate", createddate).and()
		    .eq("investigationCL_InvestigationID", investigationID);
	    PreparedQuery<UrineCL> preparedQuery = qb.prepare();
	    List<UrineCL> urine = (ArrayList<UrineCL>) urineDao
		    .query(preparedQuery);
	    if (urine.size() > 0)
		urinecl = urine.get(0);

	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return urinecl;
    }

    public boolean InsertUpdateUrineCL(UrineCL urine) {
	// _UrineID is matched as stored, and an id with no row is inserted as given, so callers supply
	// their own UrineID on this path.
	UrineCL m_urine = GetDetailsbyUrineCLID(urine._UrineID);
	boolean retval = false;
	if (m_urine == null) {
	    retval = InsertUrine(urine);
	} else {
	    urine._id = m_urine._id;
	    urine._UrineID = m_urine._UrineID;
	    retval = UpdateUrine(urine);
	}
	return retval;
    }

    public boolean InsertUpdateUrineCLByCreatedDate(UrineCL urine) {
	// getInvestigationCL must not return null here, because its _InvestigationID is read before
	// any query runs.
	UrineCL m_urine = GetDetailsbyCreatedDate(urine.CreatedDate, urine
		.getInvestigationCL()._InvestigationID);
	boolean retval = false;
	if (m_urine == null) {
	    // A new record gets a random UUID as its UrineID before the insert.
	    urine._UrineID = UUID.randomUUID().toString();
	    retval = InsertUrine(urine);
	} else {
	    // Overwrites only when Utility.CompareDate returns true for the stored and incoming
	    // modified dates; when it returns false, the table is left as it was and the method
	    // returns false.
	    if (Utility.CompareDate(m_urine.Modified, urine.Modified)) {
		urine._id = m_urine._id;
		urine._UrineID = m_urine._UrineID;
		retval = UpdateUrine(urine);
	    }
	}
	return retval;
    }
}
