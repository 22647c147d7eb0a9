/*
 * Stores and merges PreviousPregnancyCL rows through an ORMLite DAO opened lazily from
 * DatabaseHelper. Rows are grouped by CaseID and identified either by PreviousPregnancyID or by
 * the pair of SrNo and CaseID. The two InsertUpdate methods use those lookups to choose between
 * insert and update. Each catch prints the trace, and the method then returns its default: false,
 * null, 0 or an empty list. GetUnUploadedPreviousPregnancy lists the rows whose isUploaded is 0,
 * and UpdatetoSite writes that column.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

public class PreviousPregnancyAdapter {
    /**
     * Column names used in the where clauses and the update builder.
     */
    public static final String KEY_PREVIOUSPREGNANCY_ID = "PreviousPregnancyID";
    public static final String KEY_CASE_ID = "CaseID";
    public static final String KEY_UPDATED_TO_SITE = "isUploaded";

    private Context context;
    private DatabaseHelper dbHelper;
    /**
     * Null until open() succeeds; each method opens it on demand, and close() does not reset it.
     */
    Dao<PreviousPregnancyCL, Integer> previousPregnancyDao = null;

    public PreviousPregnancyAdapter(Context context) {
        this.context = context;
    }

    /**
     * On SQLException it prints the trace, returns false and leaves the DAO field unchanged.
     */
    public boolean open() {
        boolean retval = true;
        try {
            previousPregnancyDao = getHelper().getPreviousPregnancyDao();
        } catch (SQLException e) {
            e.printStackTrace();

            retval =false;
        }
        return retval;

    }

    private DatabaseHelper getHelper() {
        // Fetched once and kept until close() clears it.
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

    public boolean InsertPreviousPregnancy(PreviousPregnancyCL previousPregnancyCL) {
        boolean retval = false;
        try {
            if (null == previousPregnancyDao) {
                open();
            }
            // create returns the inserted row count, and ORMLite fills in the generated id.
            if (previousPregnancyDao.create(previousPregnancyCL) > 0) {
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
     * Any exception leaves the initial empty list as the result.
     */
    public ArrayList<PreviousPregnancyCL> GetUnUploadedPreviousPregnancy() {
        ArrayList<PreviousPregnancyCL> PreviousPreganancyArrayList = new ArrayList<PreviousPregnancyCL>();
        try {
            if (previousPregnancyDao == null) {
                open();
            }
            PreviousPreganancyArrayList = (ArrayList<PreviousPregnancyCL>) previousPregnancyDao
                    .queryForEq(PreviousPregnancyAdapter.KEY_UPDATED_TO_SITE, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return PreviousPreganancyArrayList;
    }


    public boolean UpdatePreviousPregnancy(
            PreviousPregnancyCL previousPregnancyCL) {
        boolean returnCode = false;
        int retval = -1;
        try {
            if (null == previousPregnancyDao) {
                open();
            }

            // The update targets the row with the record's generated id; -1 on error or 0 rows
            // both give false.
            retval = previousPregnancyDao.update(previousPregnancyCL);

        } catch (SQLException e) {
            e.printStackTrace();
            returnCode = false;
        }
        returnCode = retval > 0;

        return returnCode;
    }

    /**
     * All rows for the case, an empty list when none exist, or null on error.
     */
    public ArrayList<PreviousPregnancyCL> GetDetailsbyCaseID(String caseID) {
        ArrayList<PreviousPregnancyCL> previousPregnancyArrayList = null;

        try {
            if (null == previousPregnancyDao) {
                open();
            }

            QueryBuilder<PreviousPregnancyCL, Integer> qb = previousPregnancyDao
                    .queryBuilder();
            qb.where().eq(KEY_CASE_ID, caseID);
            PreparedQuery<PreviousPregnancyCL> preparedQuery = qb.prepare();
            previousPregnancyArrayList = (ArrayList<PreviousPregnancyCL>) previousPregnancyDao
                    .query(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return previousPregnancyArrayList;
    }


    /**
     * Removes every row for the given case ID.
     */
    public void DeleteRecord(String casid) {
        try {
            if (null == previousPregnancyDao) {
                open();
            }
            DeleteBuilder<PreviousPregnancyCL, Integer> deleteBuilder = previousPregnancyDao
                    .deleteBuilder();
            deleteBuilder.where().eq(KEY_CASE_ID, casid);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the highest SrNo stored for the case; for example, rows with SrNo 1 and 2 give 2.
     * Any SQLException leaves 0.
     */
    public int GetLastchildnumberbyCaseID(String caseID) {
        int childcount = 0;

        try {
            if (null == previousPregnancyDao) {
                open();
            }

            // queryRawValue returns a long, which is narrowed to int.
            childcount = (int) previousPregnancyDao
                    .queryRawValue(
                            "select max(SrNo) from PreviousPregnancy where CaseID = ?",
                            caseID);


        } catch (SQLException e) {
            e.printStackTrace();
        }

        return childcount;
    }

    /**
     * Despite its name, this looks up the first row matching both SrNo and CaseID, or returns
     * null.
     */
    public PreviousPregnancyCL GetDetailsbyCreatedDate(String srno,
                                                       String caseID) {
        PreviousPregnancyCL previousPregnancyCL = null;

        try {
            if (null == previousPregnancyDao) {
                open();
            }

            QueryBuilder<PreviousPregnancyCL, Integer> qb = previousPregnancyDao
                    .queryBuilder();
            qb.where().eq("SrNo", srno).and()
                    .eq(KEY_CASE_ID, caseID);
            PreparedQuery<PreviousPregnancyCL> preparedQuery = qb.prepare();
            ArrayList<PreviousPregnancyCL> previousPregnancyArrayList = (ArrayList<PreviousPregnancyCL>) previousPregnancyDao
                    .query(preparedQuery);

            if (previousPregnancyArrayList.size() > 0) {
                previousPregnancyCL = previousPregnancyArrayList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return previousPregnancyCL;
    }

    /**
     * Returns the first row with this PreviousPregnancyID, or null when none match or the query
     * fails.
     */
    public PreviousPregnancyCL GetDetailsbyPreviousPregnancyID(String previouspregnancyID) {
        PreviousPregnancyCL previousPregnancyCL = null;

        try {
            if (null == previousPregnancyDao) {
                open();
            }

            QueryBuilder<PreviousPregnancyCL, Integer> qb = previousPregnancyDao
                    .queryBuilder();
            qb.where().eq(KEY_PREVIOUSPREGNANCY_ID, previouspregnancyID);
            PreparedQuery<PreviousPregnancyCL> preparedQuery = qb.prepare();
            ArrayList<PreviousPregnancyCL> previousPregnancyArrayList = (ArrayList<PreviousPregnancyCL>) previousPregnancyDao
                    .query(preparedQuery);

            if (previousPregnancyArrayList.size() > 0) {

                previousPregnancyCL = previousPregnancyArrayList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return previousPregnancyCL;
    }

    /**
     * Merges by PreviousPregnancyID with no date check, so an existing match is always
     * overwritten.
     */
    public boolean InsertUpdatePreviousPregnancy(PreviousPregnancyCL previousPregnancyCL) {
        PreviousPregnancyCL m_previousPregnancyCL = GetDetailsbyPreviousPregnancyID(previousPregnancyCL._PreviousPregnancyID);
        boolean retval = false;
        if (m_previousPregnancyCL == null) {
            retval = InsertPreviousPregnancy(previousPregnancyCL);
        } else {

            // The stored id and PreviousPregnancyID make the update hit the existing row.
            previousPregnancyCL._id = m_previousPregnancyCL._id;
            previousPregnancyCL._PreviousPregnancyID = m_previousPregnancyCL._PreviousPregnancyID;
            retval = UpdatePreviousPregnancy(previousPregnancyCL);

        }
        return retval;
    }


    /**
     * Merges by SrNo and CaseID instead of by PreviousPregnancyID.
     */
    public boolean InsertUpdatePreviousPregnancyByCreatedDate(PreviousPregnancyCL previousPregnancyCL) {
        {
            PreviousPregnancyCL m_previousPregnancyCL = GetDetailsbyCreatedDate(previousPregnancyCL._SrNo, previousPregnancyCL.CaseID);
            boolean retval = false;
            if (m_previousPregnancyCL == null) {
                // A new row always gets a random UUID here, replacing any PreviousPregnancyID the
                // caller set.
                previousPregnancyCL._PreviousPregnancyID = UUID.randomUUID()
                        .toString();

                retval = InsertPreviousPregnancy(previousPregnancyCL);
            } else {
                // An existing row is updated only when Utility.CompareDate returns true for the
                // stored and incoming ModifiedDate; otherwise the result is false.
                boolean isNewUpdated = Utility.CompareDate(m_previousPregnancyCL.ModifiedDate, previousPregnancyCL.ModifiedDate);
                // check the incoming one is new or the previous update is new
                if (isNewUpdated) {

                    // The stored id and PreviousPregnancyID are kept, so the update hits the same
                    // row.
                    previousPregnancyCL._id = m_previousPregnancyCL._id;
                    previousPregnancyCL._PreviousPregnancyID = m_previousPregnancyCL._PreviousPregnancyID;
                    retval = UpdatePreviousPregnancy(previousPregnancyCL);
                }

            }
            return retval;
        }
    }


    public boolean UpdatetoSite(int isUploaded, int value,
                                String prevpregnancyid) {

        boolean result = false;
        try {
            if (null == previousPregnancyDao) {
                open();
            }

            UpdateBuilder<PreviousPregnancyCL, Integer> updateBuilder = previousPregnancyDao
                    .updateBuilder();

            // Sets isUploaded to value on the rows matching the PreviousPregnancyID.
            updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value);

            updateBuilder.where().eq(PreviousPregnancyAdapter.KEY_PREVIOUSPREGNANCY_ID, prevpregnancyid);

            updateBuilder.update();

            // True once the update runs without an exception, even when no row matched.
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;

    }


}
