package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

/**
 * Wraps the ORMLite DAO for the HbsAg table. The DAO is fetched lazily on first use, and every
 * method catches SQLException and prints it instead of throwing.
 */
public class HbsAgAdapter {

    public static final String KEY_HBSAG_ID = "HbsAgID";
    public static final String KEY_INVESTIGATION_ID = "investigationCL_InvestigationID";
    private DatabaseHelper dbHelper;
    /**
     * Stays null until open() succeeds. Each data method opens it on demand.
     */
    Dao<HbsAg, Integer> hbsAgDao = null;
    private Context context = null;

    public HbsAgAdapter(Context context) {
        this.context = context;
    }

    /**
     * opens db connection
     */
    public boolean open() {
        boolean isSynced = false;
        try {
            hbsAgDao = getHelper().getHbsAgDao();
            isSynced = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // False when the DAO could not be obtained. In that case hbsAgDao keeps its previous
        // value.
        return isSynced;
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getHelper(context);
        }
        return dbHelper;
    }

    /**
     * close db connection
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            // Reset so that a later getHelper() call fetches the helper again.
            dbHelper = null;
        }
    }

    /**
     * inserts new hbsag
     *
     * @param hbsag - HbsAg object contains hbsag details
     */

    public boolean InsertHbsAg(HbsAg hbsag) {
        boolean retval = false;
        try {
            if (hbsAgDao == null) {
                open();
            }
            // create() returns the number of rows inserted. Anything above zero counts as success,
            // and an SQLException also yields false.
            int cnt = hbsAgDao.create(hbsag);
            if (cnt > 0) {
                retval = true;
            } else {
                retval = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * updates HbsAg table
     * @param hbsag - HbsAg objected which contains new hbsag details
     */

    public boolean UpdateHbsAg(HbsAg hbsag) {
        // Starts at -1 so that an exception makes the method return false.
        int updateCount = -1;
        try {
            if (hbsAgDao == null) {
                open();
            }
            // ORMLite updates by the generated _id column, so _id must already hold the stored
            // row's value.
            updateCount = hbsAgDao.update(hbsag);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return updateCount > 0;
    }

    /**
     * deleting hbsag record
     * @param PatientID - primary key of patient
     */

    public void DeleteRecord(String PatientID) {

        try {
            if (hbsAgDao == null) {
                open();
            }
            DeleteBuilder<HbsAg, Integer> deleteBuilder = hbsAgDao.deleteBuilder();
            // This column name is built from the patientListCL field in HbsAg and its PatientID
            // target. Renaming either one requires updating this string.
            deleteBuilder.where().eq("patientListCL_PatientID", PatientID);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * deleting hbsag record
     * @param InvestigationID - primary key of investigation
     */

    public void DeleteRecordbyInvestigationID(String InvestigationID) {

        try {
            if (hbsAgDao == null) {
                open();
            }
            DeleteBuilder<HbsAg, Integer> deleteBuilder = hbsAgDao.deleteBuilder();
            deleteBuilder.where().eq("investigationCL_InvestigationID", InvestigationID);
            // Same column as KEY_INVESTIGATION_ID.
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * getting hbsag details by investigation ID
     * @param investigationID -  primary key of investigation
     * @return HbsAg object contains details of hbsag record
     */

    public HbsAg GetDetailsbyInvestigationID(String investigationID) {
        HbsAg repinfo = null;
        try {
            if (hbsAgDao == null) {
                open();
            }
            QueryBuilder<HbsAg, Integer> qb = hbsAgDao.queryBuilder();
            qb.where().eq(KEY_INVESTIGATION_ID, investigationID);
            PreparedQuery<HbsAg> preparedQuery = qb.prepare();
            // The cast relies on ORMLite's query returning an ArrayList.
            ArrayList<HbsAg> hbsagArrayList = (ArrayList<HbsAg>) hbsAgDao.query(preparedQuery);
            // When several rows match, only the first is returned. No match or an error gives
            // null.
            if (hbsagArrayList.size() > 0) {
                repinfo = hbsagArrayList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return repinfo;
    }

    /**
     * getting hbsag details by hbsag ID
     *
     * @param HbsagID -  primary key of hbsag
     * @return HbsAg object contains details of hbsag record
     */
    public HbsAg GetDetailsbyHbsAgID(String HbsagID) {
        HbsAg repinfo = null;
        try {
            if (hbsAgDao == null) {
                open();
            }
            QueryBuilder<HbsAg, Integer> qb = hbsAgDao.queryBuilder();
            qb.where().eq(KEY_HBSAG_ID, HbsagID);
            PreparedQuery<HbsAg> preparedQuery = qb.prepare();
            ArrayList<HbsAg> hbsagArrayList = (ArrayList<HbsAg>) hbsAgDao.query(preparedQuery);
            if (hbsagArrayList.size() > 0) {
                repinfo = hbsagArrayList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return repinfo;
    }

    /**
     * getting hbsag details by created date and investigation ID
     *
     * @param createddate - create date for comparision
     * @return HbsAg object contains details of hbsag record
     */
    public HbsAg GetDetailsbyCreatedDate(String createddate, String investigationID) {
        HbsAg repinfo = null;
        try {
            if (hbsAgDao == null) {
                open();
            }
            QueryBuilder<HbsAg, Integer> qb = hbsAgDao.queryBuilder();
            // Both values must match exactly as stored text.
            qb.where().eq("createddate", createddate).and().eq(KEY_INVESTIGATION_ID, investigationID);
            PreparedQuery<HbsAg> preparedQuery = qb.prepare();
            ArrayList<HbsAg> hbsagArrayList = (ArrayList<HbsAg>) hbsAgDao.query(preparedQuery);
            if (hbsagArrayList.size() > 0) {
                repinfo = hbsagArrayList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return repinfo;
    }

    /**
     * @param hbsag - Insert the hbsag if HbsagID is not available else Update the existing one
     * @return - true or false
     */
    public boolean InsertUpdateHbsAg(HbsAg hbsag) {
        boolean result;
        HbsAg hbsag_Details = GetDetailsbyHbsAgID(hbsag.HbsAgID);
        if (hbsag_Details == null) {
            // Inserted with the caller's HbsAgID as given. No UUID is generated here.
            result = InsertHbsAg(hbsag);
        } else {
            // Copying _id and HbsAgID makes the update hit the existing row.
            hbsag._id = hbsag_Details._id;
            hbsag.HbsAgID = hbsag_Details.HbsAgID;
            result = UpdateHbsAg(hbsag);
        }
        return result;
    }

    /**
     * @param hbsag - Insert the hbsag if no record with its created date exists else update the existing one when the modified date allows it
     * @return - true or false
     */
    public boolean InsertUpdateHbsAgByCreatedDate(HbsAg hbsag) {
        boolean result = false;
        // The incoming hbsag must have an investigation set, because its ID forms half of the
        // match key.
        HbsAg hbsag_Details = GetDetailsbyCreatedDate(hbsag.CreatedDate, hbsag.getInvestigationCL()._InvestigationID);
        if (hbsag_Details == null) {
            // A new row always gets a fresh random HbsAgID, replacing any value the caller set.
            hbsag.HbsAgID = UUID.randomUUID().toString();
            result = InsertHbsAg(hbsag);
        } else {
            // The stored row is replaced only when Utility.CompareDate(stored, incoming) is true.
            // Otherwise result stays false and nothing is written.
            if (Utility.CompareDate(hbsag_Details.Modified, hbsag.Modified)) {
                hbsag._id = hbsag_Details._id;
                hbsag.HbsAgID = hbsag_Details.HbsAgID;
                result = UpdateHbsAg(hbsag);
            }
        }
        return result;
    }

}
