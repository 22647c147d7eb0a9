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
 * Wraps the ORMLite DAO for the HIV table. The DAO is fetched lazily on first use, and every
 * method catches SQLException and prints it instead of throwing.
 */
public class HIVAdapter {

    public static final String KEY_HIV_ID = "HIVID";
    public static final String KEY_INVESTIGATION_ID = "investigationCL_InvestigationID";
    private DatabaseHelper dbHelper;
    /**
     * Stays null until open() succeeds. Each data method opens it on demand.
     */
    Dao<HIVCL, Integer> hivDao = null;
    private Context context = null;

    public HIVAdapter(Context context) {
        this.context = context;
    }

    /**
     * opens db connection
     */
    public boolean open() {
        boolean isSynced = false;
        try {
            hivDao = getHelper().getHIVDao();
            isSynced = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // False when the DAO could not be obtained. In that case hivDao keeps its previous value.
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
     * inserts new hiv
     *
     * @param hiv - HIV object contains hiv details
     */

    public boolean InsertHIV(HIVCL hiv) {
        boolean retval = false;
        try {
            if (hivDao == null) {
                open();
            }
            // create() returns the number of rows inserted. Anything above zero counts as success,
            // and an SQLException also yields false.
            int cnt = hivDao.create(hiv);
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
     * deleting hiv record
     *
     * @param PatientID - primary key of patient
     */

    public void DeleteRecord(String PatientID) {

        try {
            if (hivDao == null) {
                open();
            }
            DeleteBuilder<HIVCL, Integer> deleteBuilder = hivDao.deleteBuilder();
            // This column name is built from the patientListCL field in HIVCL and its PatientID
            // target. Renaming either one requires updating this string.
            deleteBuilder.where().eq("patientListCL_PatientID", PatientID);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * deleting hiv record
     *
     * @param InvestigationID - primary key of investigation
     */

    public void DeleteRecordbyInvestigationID(String InvestigationID) {

        try {
            if (hivDao == null) {
                open();
            }
            DeleteBuilder<HIVCL, Integer> deleteBuilder = hivDao.deleteBuilder();
            // Same column as KEY_INVESTIGATION_ID.
            deleteBuilder.where().eq("investigationCL_InvestigationID", InvestigationID);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * updates hiv table
     *
     * @param hiv - HIV objected which contains new hiv details
     */

    public boolean UpdateHIV(HIVCL hiv) {
        // Starts at -1 so that an exception makes the method return false.
        int updateCount = -1;
        try {
            if (hivDao == null) {
                open();
            }
            // ORMLite updates by the generated _id column, so _id must already hold the stored
            // row's value.
            updateCount = hivDao.update(hiv);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return updateCount > 0;
    }


    /**
     * getting hiv details by investigation ID
     *
     * @param investigationID -  primary key of investigation
     * @return HIV object contains details of hiv record
     */

    public HIVCL GetDetailsbyInvestigationID(String investigationID) {
        HIVCL hiv = null;
        try {
            if (hivDao == null) {
                open();
            }
            QueryBuilder<HIVCL, Integer> qb = hivDao.queryBuilder();
            qb.where().eq(KEY_INVESTIGATION_ID, investigationID);
            PreparedQuery<HIVCL> preparedQuery = qb.prepare();
            // The cast relies on ORMLite's query returning an ArrayList.
            ArrayList<HIVCL> hivCLArrayList = (ArrayList<HIVCL>) hivDao.query(preparedQuery);
            // When several rows match, only the first is returned. No match or an error gives
            // null.
            if (hivCLArrayList.size() > 0) {
                hiv = hivCLArrayList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hiv;
    }

    /**
     * getting hiv details by hiv ID
     *
     * @param HIVID -  primary key of hiv
     * @return HIV object contains details of hiv record
     */

    public HIVCL GetDetailsbyHIVCLID(String HIVID) {
        HIVCL hiv = null;
        try {
            if (hivDao == null) {
                open();
            }
            QueryBuilder<HIVCL, Integer> qb = hivDao.queryBuilder();
            qb.where().eq(KEY_HIV_ID, HIVID);
            PreparedQuery<HIVCL> preparedQuery = qb.prepare();
            ArrayList<HIVCL> hivCLArrayList = (ArrayList<HIVCL>) hivDao.query(preparedQuery);
            if (hivCLArrayList.size() > 0) {
                hiv = hivCLArrayList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hiv;
    }

    /**
     * getting hiv details by created date and investigation ID
     *
     * @param CreateDate - create date for comparision
     * @return HIV object contains details of hiv record
     */

    public HIVCL GetDetailsbyCreatedDate(String CreateDate, String investigationID) {
        HIVCL hiv = null;
        try {
            if (hivDao == null) {
                open();
            }
            QueryBuilder<HIVCL, Integer> qb = hivDao.queryBuilder();
            // Both values must match exactly as stored text.
            qb.where().eq("createddate", CreateDate).and().eq(KEY_INVESTIGATION_ID, investigationID);
            PreparedQuery<HIVCL> preparedQuery = qb.prepare();
            ArrayList<HIVCL> hivCLArrayList = (ArrayList<HIVCL>) hivDao.query(preparedQuery);
            if (hivCLArrayList.size() > 0) {
                hiv = hivCLArrayList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hiv;
    }

    /**
     * @param hiv - Insert the hiv if no record with its created date exists else update the existing one when the modified date allows it
     * @return - true or false
     */
    public boolean InsertHIVByCreatedDate(HIVCL hiv) {
        boolean result = false;
        // The incoming hiv must have an investigation set, because its ID forms half of the match
        // key.
        HIVCL hiv_created_Details = GetDetailsbyCreatedDate(hiv.CreatedDate, hiv.getInvestigationCL()._InvestigationID);
        if (hiv_created_Details == null) {
            // A new row always gets a fresh random HIVID, replacing any value the caller set.
            hiv.HIVID = UUID.randomUUID().toString();
            result = InsertHIV(hiv);
        } else {
            result = false;
            // The stored row is replaced only when Utility.CompareDate(stored, incoming) is true.
            // Otherwise nothing is written and the result is false.
            if(Utility.CompareDate(hiv_created_Details.Modified,hiv.Modified))
            {
                // Copying _id and HIVID makes the update hit the existing row and keeps its HIVID
                // unchanged.
                hiv._id = hiv_created_Details._id;
                hiv.HIVID = hiv_created_Details.HIVID;
                result = UpdateHIV(hiv);
            }

        }
        return result;
    }

    /**
     * @param hiv - Insert the hiv if HIVID is not available else Update the existing one
     * @return - true or false
     */
    public boolean InsertUpdateHIVCL(HIVCL hiv) {
        boolean result;
        HIVCL hiv_Details = GetDetailsbyHIVCLID(hiv.HIVID);
        if (hiv_Details == null) {
            // Inserted with the caller's HIVID as given. Unlike InsertHIVByCreatedDate, no UUID is
            // generated here.
            result = InsertHIV(hiv);
        } else {
            hiv._id = hiv_Details._id;
            hiv.HIVID = hiv_Details.HIVID;
            result = UpdateHIV(hiv);
        }
        return result;
    }

}
