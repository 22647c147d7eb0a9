/*
 * Reads and writes DemoIntrapartumCL rows via ORMLite: lookups by case ID or IntrapartumID, a
 * delete by case ID, a query for rows whose isUploaded is 0, and an upsert keyed on IntrapartumID.
 * The DAO comes lazily from a helper cached per adapter, and each data method opens it on first
 * use while it is still null. Failures are printed and reported as false, null or an empty list.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class DemoIntrapartumFHRAdapter {

    /**
     * Null until open() runs; close() drops the helper but keeps this reference.
     */
    Dao<DemoIntrapartumCL, Integer> demointrapartumDao = null;

    public static final String KEY_FHR_ID = "IntrapartumID";
    public static final String KEY_CASE_ID = "CaseID";
    public static final String KEY_UPDATED_TO_SITE = "isUploaded";

    private DatabaseHelper dbHelper;
    private Context context;

    public DemoIntrapartumFHRAdapter(Context context) {
        this.context=context;
    }

    public boolean open() {
        boolean success;
        try {
            demointrapartumDao = getHelper().getDemoIntrapartumCLDao();
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
            success=false;
        }
        return success;
    }
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getHelper(context);
        }
        return dbHelper;
    }

    public void close(){
        if (dbHelper!=null){
            dbHelper.close();
            dbHelper=null;
        }
    }

    public boolean InsertFHRGraph(DemoIntrapartumCL fhrGraphCL)
    {
        boolean retval=false;
        try {
            if(demointrapartumDao ==null)
                open();
            // Only a positive row count from create means success.
            if (demointrapartumDao.create(fhrGraphCL)>0)
                retval=true;
            else
                retval=false;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public boolean UpdateIntrapartumGraph(DemoIntrapartumCL fhrGraphCL)
    {
        int retval=-1;
        try {
            if(demointrapartumDao ==null)
                open();
            // The row is matched by the object's _id, so it must already hold the stored id.
            retval= demointrapartumDao.update(fhrGraphCL);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval > 0;
    }

    public ArrayList<DemoIntrapartumCL> GetDetailsbyCaseID(String caseID)
    {
        // Starts null, so unlike GetUnUploadedFHRInfo this returns null on a query error and
        // callers must check before iterating; an empty list means the case has no rows.
        ArrayList<DemoIntrapartumCL> fhrGraphArrayList = null;
        try {
            if(demointrapartumDao ==null)
                open();
            QueryBuilder<DemoIntrapartumCL, Integer> qb = demointrapartumDao.queryBuilder();
            qb.where().eq(KEY_CASE_ID, caseID);
            PreparedQuery<DemoIntrapartumCL> preparedQuery = qb.prepare();
            fhrGraphArrayList = (ArrayList<DemoIntrapartumCL>) demointrapartumDao.query(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fhrGraphArrayList;
    }

    public void DeleteRecord(String caseID){
        try {
            if(demointrapartumDao ==null) open();
            DeleteBuilder<DemoIntrapartumCL, Integer> deleteBuilder = demointrapartumDao.deleteBuilder();
            // Deletes every row for the case ID; failures are only printed.
            deleteBuilder.where().eq(KEY_CASE_ID, caseID);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public DemoIntrapartumCL GetDetailsbyFHRID(String fhrID)
    {
        DemoIntrapartumCL fhrGraphCL = null;
        try {
            if(demointrapartumDao ==null)
                open();
            QueryBuilder<DemoIntrapartumCL, Integer> qb = demointrapartumDao.queryBuilder();
            qb.where().eq(KEY_FHR_ID, fhrID);
            PreparedQuery<DemoIntrapartumCL> preparedQuery = qb.prepare();
            ArrayList<DemoIntrapartumCL> fhrGraphArrayList = (ArrayList<DemoIntrapartumCL>) demointrapartumDao.query(preparedQuery);
            // Returns the first match when several rows share an IntrapartumID, or null when none
            // do.
            if (fhrGraphArrayList.size()>0)
                fhrGraphCL = fhrGraphArrayList.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fhrGraphCL;
    }

    public ArrayList<DemoIntrapartumCL> GetUnUploadedFHRInfo()
    {
        ArrayList<DemoIntrapartumCL> FHRInfoArrayList = new ArrayList<>();
        try {
            if (demointrapartumDao==null)
                open();
            // On any exception the empty list created above is returned.
            FHRInfoArrayList = (ArrayList<DemoIntrapartumCL>) demointrapartumDao.queryForEq(KEY_UPDATED_TO_SITE, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return FHRInfoArrayList;
    }

    public boolean InsertUpdateFHRGraph(DemoIntrapartumCL fhrGraphCL){
        boolean retval;
        // A null lookup means insert; otherwise the stored _id is copied so the update hits the
        // existing row, for example a stored _id of 12 makes the incoming object's _id 12.
        DemoIntrapartumCL m_documentsDetails = GetDetailsbyFHRID(fhrGraphCL._IntrapartumID);
        if (m_documentsDetails==null)
            retval= InsertFHRGraph(fhrGraphCL);
        else {
            fhrGraphCL._id = m_documentsDetails._id ;
            fhrGraphCL._IntrapartumID = m_documentsDetails._IntrapartumID ;
            retval= UpdateIntrapartumGraph(fhrGraphCL);
        }
        return retval;

    }

}
