/*
 * Stores thyroid test results in the Thyroid table through an ORMLite DAO that each method opens
 * lazily from DatabaseHelper. Rows can be found by ThyroidID, by investigation, or by created date
 * within an investigation, and can be deleted per patient or per investigation. Two
 * insert-or-update paths build on these lookups: one matches on ThyroidID, the other on created
 * date plus investigation. Both copy the stored _id onto the incoming object so the update hits
 * the existing row. SQL errors are printed and turned into false, null or no action rather than
 * thrown.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

public class ThyroidAdapter
{
    public static final String KEY_THYROID_ID = "ThyroidID";
    /**
     * Must equal the name of the column that holds the investigation link in the Thyroid table.
     * The string joins the field name investigationCL with the referenced InvestigationID.
     */
    public static final String KEY_INVESTIGATION_ID = "investigationCL_InvestigationID";
    private DatabaseHelper dbHelper;
    Dao<ThyroidCL, Integer> thyroidDao = null;
    private Context context;

    public ThyroidAdapter(Context ctx)
    {
        this.context = ctx;
    }

    /**
     * Returns false and leaves thyroidDao unchanged when the DAO cannot be obtained.
     */
    public boolean open()
    {
        boolean m_success = true;

        try
        {
            thyroidDao = getHelper().getThyroidDao();
        }
        catch (SQLException e)
        {
            m_success = false;
            e.printStackTrace();
        }

        return m_success;
    }

    private DatabaseHelper getHelper()
    {
        if (dbHelper == null)
        {
            dbHelper = DatabaseHelper.getHelper(context);
        }

        return dbHelper;
    }

    /**
     * Releases the helper and drops the reference, so the next getHelper() call asks
     * DatabaseHelper again.
     */
    public void close()
    {
        if (dbHelper != null)
        {
            dbHelper.close();
            dbHelper = null;
        }
    }

    public boolean InsertThyroid(ThyroidCL thyroid)
    {
        int checkRowCreated;
        boolean retval = false;

        try
        {
            if (thyroidDao == null)
            {
                open();
            }

            // create returns the number of rows inserted and sets the generated _id on the passed
            // object.
            checkRowCreated = thyroidDao.create(thyroid);
            if (checkRowCreated > 0)
            {
                retval = true;
            }
            else
            {
                retval = false;
            }
        }
        catch (SQLException e)
        {
            retval = false;
            e.printStackTrace();
        }

        return retval;
    }

    public void DeleteRecord(String PatientId)
    {

        try
        {
            if (thyroidDao == null)
            {
                open();
            }
            // DeleteBuilder is used to construct sql statement to delete rows from table
            DeleteBuilder<ThyroidCL, Integer> deleteBuilder = thyroidDao.deleteBuilder();
            // Removes every thyroid row of the patient, whatever investigation it belongs to.
            deleteBuilder.where().eq("patientListCL_PatientID", PatientId);

            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void DeleteRecordbyInvestigationID(String InvestigationCLId)
    {
        try
        {
            if (thyroidDao == null)
            {
                open();
            }
            DeleteBuilder<ThyroidCL, Integer> deleteBuilder = thyroidDao.deleteBuilder();
            // Removes all thyroid rows linked to one investigation.
            deleteBuilder.where().eq(KEY_INVESTIGATION_ID, InvestigationCLId);

            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public boolean UpdateThyroid(ThyroidCL thyroid)
    {
        int rowReturn = -1;
        boolean returnValue = false;

        try
        {
            if (thyroidDao == null)
            {
                open();
            }

            // ORMLite's update matches on _id, so a wrong or unset _id changes no row and the
            // method returns false.
            rowReturn = thyroidDao.update(thyroid);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        if (rowReturn > 0)
        {
            returnValue = true;
        }

        return returnValue;
    }

    public ThyroidCL GetDetailsbyInvestigationID(String InvestigationID)
    {
        ThyroidCL thyroidArrayList = null;
        ArrayList<ThyroidCL> thyroidArrayList1;
        try
        {
            if (thyroidDao == null)
            {
                open();
            }

            QueryBuilder<ThyroidCL, Integer> qb = thyroidDao.queryBuilder();
            qb.where().eq(KEY_INVESTIGATION_ID, InvestigationID);
            PreparedQuery<ThyroidCL> preparedQuery = qb.prepare();
            thyroidArrayList1 = (ArrayList<ThyroidCL>) thyroidDao.query(preparedQuery);

            // When an investigation has several thyroid rows, only the first one found is
            // returned.
            if (thyroidArrayList1.size() > 0)
            {
                thyroidArrayList = thyroidArrayList1.get(0);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return thyroidArrayList;
    }

    public ThyroidCL GetDetailsbyThyroidCLID(String ThyroidID)
    {
        ThyroidCL thyroidArrayList = null;
        ArrayList<ThyroidCL> thyroidArrayList1;
        try
        {
            if (thyroidDao == null)
            {
                open();
            }

            QueryBuilder<ThyroidCL, Integer> qb = thyroidDao.queryBuilder();
            qb.where().eq(KEY_THYROID_ID, ThyroidID);
            PreparedQuery<ThyroidCL> preparedQuery = qb.prepare();
            thyroidArrayList1 = (ArrayList<ThyroidCL>) thyroidDao.query(preparedQuery);

            if (thyroidArrayList1.size() > 0)
            {
                thyroidArrayList = thyroidArrayList1.get(0);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return thyroidArrayList;
    }

    public ThyroidCL GetDetailsbyCreatedDate(String CreatedDate , String InvestigationID)
    {
        ThyroidCL thyroidArrayList = null;
        ArrayList<ThyroidCL> thyroidArrayList1;
        try
        {
            if (thyroidDao == null)
            {
                open();
            }

            QueryBuilder<ThyroidCL, Integer> qb = thyroidDao.queryBuilder();
            // A row counts as the same record only when both its created date text and its
            // investigation match.
            qb.where().eq("createddate", CreatedDate).and().eq(KEY_INVESTIGATION_ID, InvestigationID);
            PreparedQuery<ThyroidCL> preparedQuery = qb.prepare();
            thyroidArrayList1 = (ArrayList<ThyroidCL>) thyroidDao.query(preparedQuery);

            if (thyroidArrayList1.size() > 0)
            {
                thyroidArrayList = thyroidArrayList1.get(0);
            }


        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return thyroidArrayList;
    }


    public boolean InsertUpdateThyroidCL(ThyroidCL thyroid)
    {

        boolean retval = false;
        ThyroidCL m_thyroid;
        try
        {
            if (thyroidDao == null)
            {
                open();
            }
            // SelectArg binds the ThyroidID as a query parameter, and queryForFirst yields null
            // when no row matches.
            m_thyroid = thyroidDao.queryBuilder().where().eq(KEY_THYROID_ID, new SelectArg(thyroid._ThyroidID)).queryForFirst();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            // A failed lookup returns false at once instead of falling through to an insert.
            return false;
        }

        if (m_thyroid == null)
        {
            retval = InsertThyroid(thyroid);
        }
        else
        {
            // Copying the stored _id makes UpdateThyroid change the existing row.
            thyroid._id = m_thyroid._id;
            thyroid._ThyroidID = m_thyroid._ThyroidID;
            retval = UpdateThyroid(thyroid);
        }

        return retval;
    }

    public boolean InsertUpdateThyroidCLByCreatedDate(ThyroidCL thyroid)
    {

        boolean retval = false;
        // getInvestigationCL() must not be null here, or a NullPointerException is thrown before
        // anything is written.
        ThyroidCL m_thyroid = GetDetailsbyCreatedDate(thyroid.CreatedDate,thyroid.getInvestigationCL()._InvestigationID);

        if (m_thyroid == null)
        {
            // A new row always gets a fresh random ThyroidID, replacing any value the incoming
            // object held.
            thyroid._ThyroidID = UUID.randomUUID().toString();
            retval = InsertThyroid(thyroid);
        }
        else
        {
            // The stored row is overwritten only when Utility.CompareDate returns true for the
            // stored and incoming Modified values; otherwise the method returns false without
            // writing.
            if (Utility.CompareDate(m_thyroid.Modified, thyroid.Modified))
            {
                thyroid._id = m_thyroid._id;
                thyroid._ThyroidID = m_thyroid._ThyroidID;
                retval = UpdateThyroid(thyroid);
            }
        }

        return retval;
    }

}
