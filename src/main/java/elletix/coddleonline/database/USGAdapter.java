/*
 * Reads and writes ultrasound records in the USG table through an ORMLite DAO taken from the
 * shared database helper. Data methods open the DAO on first use while it is null, and close
 * releases only the helper. Records can be fetched by case, by USGID, or by USG date, case and
 * type together, and they can be deleted by case. The two insert-or-update methods pick their
 * match key differently: one uses USGID, the other uses date, case and type and checks the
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

public class USGAdapter {
    public static final String KEY_USG_ID = "USGID";
    public static final String KEY_CASE_ID = "CaseID";
    private DatabaseHelper dbHelper;
    Dao<UsgCL, Integer> usgDao = null;
    private Context context;

    public USGAdapter(Context context) {
	this.context = context;
    }

    public boolean open() {
	boolean ret = true;
	try {
	    usgDao = getHelper().getUsgCLDao();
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

    public boolean InsertUsg(UsgCL usgcl) {
	boolean retval = false;
	try {
	    if (usgDao == null)
		open();
	    int returnvalue = usgDao.create(usgcl);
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

    public boolean UpdateUsg(UsgCL usgcl) {
	int retValue = -1;
	try {
	    if (usgDao == null)
		open();
	    retValue = usgDao.update(usgcl);
	} catch (SQLException e) {
	    e.printStackTrace();
	}

	return retValue > 0;
    }

    public void DeleteRecord(String caseID) {
	try {
	    if (usgDao == null)
		open();
	    DeleteBuilder<UsgCL, Integer> deleteBuilder = usgDao
		    .deleteBuilder();
	    // Removes every USG row for the case in one statement; nothing is returned, and a failure
	    // is only printed.
	    deleteBuilder.where().eq("CaseID", caseID);

	    deleteBuilder.delete();

	} catch (SQLException e) {
	    e.printStackTrace();
	}
    }

    public ArrayList<UsgCL> GetDetailsbyCaseID(String caseID) {
	ArrayList<UsgCL> usgArrayList = null;
	try {
	    if (usgDao == null)
		open();
	    QueryBuilder<UsgCL, Integer> qb = usgDao.queryBuilder();
	    qb.where().eq("CaseID", caseID);
	    PreparedQuery<UsgCL> preparedQuery = qb.prepare();
	    // Returns the full list, which is empty when the case has no rows and null if the query
	    // threw.
	    usgArrayList = (ArrayList<UsgCL>) usgDao.query(preparedQuery);

	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return usgArrayList;
    }

    public UsgCL GetDetailsbyCreatedDate(String usgdate, String caseID,
	    String type) {
	UsgCL usg = null;
	try {
	    if (usgDao == null)
		open();
	    QueryBuilder<UsgCL, Integer> qb = usgDao.queryBuilder();
	    // All three values must match exactly, and if several rows match, the first one is used.
	    qb.where().eq("USGDate", usgdate).and()
		    .eq("CaseID", caseID).and()
	    .eq("USG_type", type);
	    PreparedQuery<UsgCL> preparedQuery = qb.prepare();
	    List<UsgCL> usgArrayList = (ArrayList<UsgCL>) usgDao
		    .query(preparedQuery);
	    if (usgArrayList.size() > 0)
		usg = usgArrayList.get(0);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return usg;
    }

    public UsgCL GetDetailsbyUsgCLID(String UsgID) {
	UsgCL usgcl = null;
	try {
	    if (usgDao == null)
		open();
	    QueryBuilder<UsgCL, Integer> qb = usgDao.queryBuilder();
	    qb.where().eq("USGID", UsgID);
	    PreparedQuery<UsgCL> preparedQuery = qb.prepare();
	    List<UsgCL> usg = (ArrayList<UsgCL>) usgDao.query(preparedQuery);
	    if (usg.size() > 0)
		usgcl = usg.get(0);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return usgcl;
    }

    public boolean InsertUpdateUsgCL(UsgCL usg) {
	// usg.USGID is the key, so it must be set before the call; an id that no row has is inserted
	// as given.
	UsgCL m_usg = GetDetailsbyUsgCLID(usg.USGID);
	boolean retval = false;
	if (m_usg == null) {
	    retval = InsertUsg(usg);
	} else {
	    // Copying the stored _id makes the update hit the existing row instead of matching
	    // nothing.
	    usg._id = m_usg._id;
	    usg.USGID = m_usg.USGID;
	    retval = UpdateUsg(usg);
	}
	return retval;
    }

    public boolean InsertUpdateUsgCLByCreatedDate(UsgCL usg) {
	UsgCL m_usg = GetDetailsbyCreatedDate(usg.USGDate, usg.CaseID,
		usg.USG_type);
	boolean retval = false;
	if (m_usg == null) {
	    // When no row has this date, case and type, a new random USGID is assigned and the record
	    // is inserted.
	    usg.USGID = UUID.randomUUID().toString();
	    retval = InsertUsg(usg);
	} else {
	    // The stored row is overwritten only when Utility.CompareDate, given the stored and then
	    // the incoming modified date, returns true; otherwise nothing is written and the method
	    // returns false.
	    if (Utility.CompareDate(m_usg.Modified, usg.Modified)) {
		usg._id = m_usg._id;
		usg.USGID = m_usg.USGID;
		retval = UpdateUsg(usg);
	    }
	}
	return retval;
    }
}
