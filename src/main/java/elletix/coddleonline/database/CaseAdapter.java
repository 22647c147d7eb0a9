/*
 * Wraps an ORMLite DAO for CaseCL rows. It offers insert, update, delete by patient, and
 * single-row lookups by case ID, case number or patient ID. The DAO is fetched lazily: each data
 * method calls open() while caseDao is still null, and getHelper() caches the DatabaseHelper until
 * close() drops it. Lookups return the first match or null, write methods report success as a
 * boolean, and every SQLException is printed rather than thrown. The two upsert methods reuse the
 * lookups to decide between inserting and updating.
 */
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

public class CaseAdapter {
    /**
     * Filter column for patient lookups and deletes; its text joins CaseCL's patientListCL field
     * name with the PatientDetails PatientID column.
     */
    public static final String KEY_PATIENT_ID = "patientListCL_PatientID";
    public static final String KEY_CASE_ID = "CaseID";
    private DatabaseHelper dbHelper;
    private Context context;
    /**
     * Stays null until open() succeeds; the data methods test it to trigger lazy opening.
     */
    Dao<CaseCL, Integer> caseDao = null;

    public CaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the DAO was obtained; on SQLException caseDao keeps its prior value
     * and false is returned.
     */
    public boolean open() {
        boolean retval = false;

        try {
            caseDao = getHelper().getCaseDao();
            retval = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval;
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getHelper(context);
        }
        return dbHelper;
    }

    /**
     * Closing forgets the cached helper, so the next getHelper() call fetches a new one; caseDao
     * itself is left as it was.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /// Inserting case details.
    public boolean InsertCaseDetails(CaseCL caseCL) {
        boolean retval = false;
        try {
            if (caseDao == null)
                open();

            // ORMLite's create returns the number of rows inserted, so 1 maps to true and 0 to
            // false.
            retval = (caseDao.create(caseCL) > 0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval;

    }

    /// Update case details
    public boolean UpdateCaseDetails(CaseCL caseCL) {
        int retval = -1;

        try {
            if (caseDao == null)
                open();

            // ORMLite picks the row to update by the generated _id, so the passed object must
            // carry the stored id; the upsert methods copy it in first.
            retval = caseDao.update(caseCL);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The initial -1 makes an update that threw report false, the same as one that changed no
        // rows.
        return retval > 0;

    }

    /// Delete case details.
    public void DeleteRecord(String patientID) {
        try {
            if (caseDao == null)
                open();

            DeleteBuilder<CaseCL, Integer> deleteBuilder = caseDao.deleteBuilder();
            // Removes every case linked to that patient; an unknown patient leaves the table
            // unchanged.
            deleteBuilder.where().eq(KEY_PATIENT_ID, patientID);
            deleteBuilder.delete();


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    ///  Get case details by case id
    public CaseCL GetDetailsbyCaseID(String caseID) {
        CaseCL caseCL = null;

        try {
            if (caseDao == null)
                open();

            QueryBuilder<CaseCL, Integer> qb = caseDao.queryBuilder();
            qb.where().eq(KEY_CASE_ID, caseID);
            PreparedQuery<CaseCL> preparedQuery = qb.prepare();

            // Several rows with the same CaseID still yield only the first one, and an empty
            // result leaves the method returning null.
            ArrayList<CaseCL> CaseArrayList = (ArrayList<CaseCL>) caseDao.query(preparedQuery);
            if (CaseArrayList.size() > 0)
                caseCL = CaseArrayList.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return caseCL;
    }

    ///  Get case details by case no
    public CaseCL GetDetailsbyCaseNo(String caseno) {
        CaseCL caseCL = null;

        try {
            if (caseDao == null)
                open();

            QueryBuilder<CaseCL, Integer> qb = caseDao.queryBuilder();
            qb.where().eq("CaseNo", caseno);
            PreparedQuery<CaseCL> preparedQuery = qb.prepare();

            ArrayList<CaseCL> CaseArrayList = (ArrayList<CaseCL>) caseDao.query(preparedQuery);
            if (CaseArrayList.size() > 0)
                caseCL = CaseArrayList.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return caseCL;
    }

    ///  Get case details by patient id
    public CaseCL GetDetailsbyPatientID(String patientID) {
        CaseCL caseCL = null;

        try {
            if (caseDao == null)
                open();

            QueryBuilder<CaseCL, Integer> qb = caseDao.queryBuilder();
            qb.where().eq(KEY_PATIENT_ID, patientID);
            PreparedQuery<CaseCL> preparedQuery = qb.prepare();

            ArrayList<CaseCL> CaseArrayList = (ArrayList<CaseCL>) caseDao.query(preparedQuery);
            if (CaseArrayList.size() > 0)
                caseCL = CaseArrayList.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return caseCL;
    }

    ///  Insert or Update case details
    public boolean InsertUpdateCaseDetails(CaseCL caseCL) {
        boolean retval;
        // A stored row with the same CaseID turns this into an update; no row means a plain
        // insert.
        CaseCL m_caseDetails = GetDetailsbyCaseID(caseCL._CaseID);
        if (m_caseDetails == null)
            retval = InsertCaseDetails(caseCL);
        else {
            // Copying the stored _id and CaseID makes update() overwrite the existing row instead
            // of matching nothing.
            caseCL._id = m_caseDetails._id;
            caseCL._CaseID = m_caseDetails._CaseID;
            retval = UpdateCaseDetails(caseCL);
        }
        return retval;
    }

    ///  Insert or Update case details based on casenum
    public boolean InsertUpdateCaseDetailsByCaseNo(CaseCL caseCL) {
        boolean retval = false;

        CaseCL m_caseDetails = GetDetailsbyCaseNo(caseCL._CaseID);

        if (m_caseDetails == null) {
            // A new row always gets a fresh random UUID string as its CaseID, replacing whatever
            // the caller had set.
            caseCL._CaseID = UUID.randomUUID().toString();
            retval = InsertCaseDetails(caseCL);
        } else if (Utility.CompareDate(m_caseDetails.Modified, caseCL.Modified)) {
            caseCL._id = m_caseDetails._id;
            caseCL._CaseID = m_caseDetails._CaseID;

            retval = UpdateCaseDetails(caseCL);
        }
        return retval;
    }

}
