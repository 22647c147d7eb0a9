/*
 * Wraps an ORMLite DAO for InvestigationCL rows. It supports insert, update, upsert by
 * investigation ID, lookups by case or ID, and deletes for a whole case or for one investigation
 * within a case. Each method opens the DAO while the field is null, runs one builder query or
 * statement and prints any SQLException, so failures show up as false, null or no effect.
 * InsertUpdateInvestigation ties these together by looking the record up first and then inserting
 * or updating it.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;

public class InvestigationAdapter {

    public static final String KEY_INVESTIGATION_ID = "InvestigationID";
    public static final String KEY_CASE_ID = "CaseID";

    /**
     * Set by open() and reused while non-null, including after close() has released the helper.
     */
    Dao<InvestigationCL, Integer> investigationDao = null;
    private DatabaseHelper dbHelper;
    private Context context;

    public InvestigationAdapter(Context ctx)  {
        this.context = ctx;

    }

    /**
     * True once the DAO is obtained; a SQLException is printed and gives false.
     */
    public boolean open()  {
        boolean retval = false;
        try  {
            investigationDao = getHelper().getInvestigationDao();
            retval = true;

        } catch ( SQLException e ) {
            e.printStackTrace();
        }
        return retval;
    }

    private DatabaseHelper getHelper()  {
        if ( dbHelper == null ) {
            dbHelper = DatabaseHelper.getHelper(context);
        }
        return dbHelper;
    }

    /**
     * Closes and forgets the helper; a second call does nothing.
     */
    public void close()  {
        if ( dbHelper != null ) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Removes every investigation of the case; errors are only printed, so callers cannot tell
     * failure from zero matches.
     */
    public void DeleteRecord(String caseID)  {

        try  {
            if(investigationDao == null)
                open();

            DeleteBuilder<InvestigationCL, Integer> deleteQb = investigationDao.deleteBuilder();

            Where<InvestigationCL, Integer> where = deleteQb.where();

            where.eq(KEY_CASE_ID, caseID);

            deleteQb.delete();

        }catch ( SQLException e ) {
            e.printStackTrace();

        }
    }

    /**
     * Both conditions must hold, so only that investigation within that case is removed; an ID
     * belonging to another case deletes nothing.
     */
    public void DeleteInvestigationRecord(String caseID,String investigationId)  {

        try  {
            if(investigationDao == null)
                open();

            DeleteBuilder<InvestigationCL, Integer> deleteQb =  investigationDao.deleteBuilder();

            Where<InvestigationCL, Integer> where = deleteQb.where();

            where.eq(KEY_CASE_ID, caseID).and().eq(KEY_INVESTIGATION_ID, investigationId);

            deleteQb.delete();

        }catch ( SQLException e ) {
            e.printStackTrace();

        }
    }


    /**
     * True when create reports at least one inserted row; a SQLException gives false.
     */
    public boolean InsertInvestigation(InvestigationCL investigationCL)  {
        boolean retval = false;
        try  {

            if(investigationDao == null)
                open();

           int num = investigationDao.create(investigationCL);

            if (num>0) {
                retval = true;
            }else {
                retval = false;
            }

        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return retval;
    }



    /**
     * ORMLite update finds the row by _id, so the object must carry the stored _id; the starting
     * -1 turns a failure into false.
     */
    public boolean UpdateInvestigation(InvestigationCL investigationCL)  {
        int retval = -1;
        try  {
            if(investigationDao == null)
                open();

            retval = investigationDao.update(investigationCL);

        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return retval>0;
    }


    /**
     * Empty list for no matches, null when the query throws SQLException.
     */
    public ArrayList<InvestigationCL> GetDetailsbyCaseID(String caseID)  {
        ArrayList<InvestigationCL> investigationArrayList = null;
        try  {
            if(investigationDao == null)
                open();

            QueryBuilder<InvestigationCL, Integer> qb = investigationDao.queryBuilder();
            Where<InvestigationCL, Integer> where = qb.where();
            where.eq(KEY_CASE_ID, caseID);

            PreparedQuery<InvestigationCL> preparedQuery = qb.prepare();

            investigationArrayList = (ArrayList<InvestigationCL>) investigationDao.query(preparedQuery);

        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return investigationArrayList;
    }


    /**
     * First row with that ID, or null for no match or a failed query.
     */
    public  InvestigationCL GetDetailsbyInvestigationID(String investigationID)  {

        InvestigationCL investigationCL = null;
        try {
            if (investigationDao == null)
                open();

            QueryBuilder<InvestigationCL, Integer> qb = investigationDao.queryBuilder();
            Where<InvestigationCL, Integer> where = qb.where();
            where.eq(KEY_INVESTIGATION_ID, investigationID);

            PreparedQuery<InvestigationCL> preparedQuery = qb.prepare();

            ArrayList<InvestigationCL> investigationArrayList = (ArrayList<InvestigationCL>) investigationDao.query(preparedQuery);
            if (investigationArrayList.size() > 0)
                investigationCL = investigationArrayList.get(0);
        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return investigationCL;
    }


    /**
     * Upserts by investigation ID. Without a stored row the object is inserted as is. Otherwise
     * the stored _id is copied in so the update overwrites that row with all the incoming values.
     */
    public boolean InsertUpdateInvestigation(InvestigationCL investigationCL)  {

        boolean retval;
        InvestigationCL m_investigationCL = null;

        m_investigationCL = GetDetailsbyInvestigationID(investigationCL._InvestigationID);
        if(m_investigationCL==null){
            retval = InsertInvestigation(investigationCL);
        }else{
            investigationCL._id = m_investigationCL._id;
            investigationCL._InvestigationID = m_investigationCL._InvestigationID;

            retval = UpdateInvestigation(investigationCL);
        }
        return retval;

    }





}
