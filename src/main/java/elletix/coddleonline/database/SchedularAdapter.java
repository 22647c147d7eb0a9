/*
 * Reads and writes appointment rows of the Schedular table through an ORMLite DAO fetched lazily
 * from DatabaseHelper. Each data method calls open() first when the DAO field is still null, so
 * callers need not open it themselves. Most methods catch errors, print them and return false,
 * null or an empty result instead of throwing. The two insert-or-update methods build on the
 * lookups: they find an existing row by SchedularID or by date and time, copy its generated _id
 * onto the incoming object and update, and otherwise insert. Upload tracking uses the isUploaded
 * column, which UpdatetoSite sets and UpdateStatus resets to 0.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

public class SchedularAdapter
{
    /**
     * These column names are used in where clauses and must match the columnName values declared
     * in SchedularCL.
     */
    public static final String KEY_SCHEDULAR_ID = "SchedularID";
    public static final String KEY_CASE_ID = "CaseID";
    public static final String KEY_EVENT_DATE_TIME = "date";
    public static final String KEY_UPDATED_TO_SITE = "isUploaded";
    /**
     * Obtained on first use by getHelper() and released by close().
     */
    private DatabaseHelper dbHelper;
    Dao<SchedularCL, Integer> schedularDao = null;
    private Context context;

    public SchedularAdapter(Context ctx)
    {
        this.context = ctx;
    }

    /**
     * Returns false and leaves schedularDao unchanged when DatabaseHelper cannot supply the DAO.
     */
    public boolean open()
    {
        boolean m_success = true;

        try
        {
            schedularDao = getHelper().getSchedularDao();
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

    public boolean InsertSchedular(SchedularCL schedular)
    {
        int checkRowCreated;
        boolean retval = false;

        try
        {
            if (schedularDao == null)
            {
                open();
            }

            // ORMLite's create returns the number of rows inserted, so 1 means success, and it
            // sets the generated _id on the passed object.
            checkRowCreated = schedularDao.create(schedular);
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

    public boolean UpdateSchedular(SchedularCL schedular)
    {
        int rowReturn = -1;
        boolean returnValue = false;

        try
        {
            if (schedularDao == null)
            {
                open();
            }

            // ORMLite's update matches on the _id field, so the object must carry the row's
            // generated _id. Otherwise no row changes and false is returned.
            rowReturn = schedularDao.update(schedular);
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


    public ArrayList<SchedularCL> GetScheduleByDate(String date)
    {
        ArrayList<SchedularCL> schedularCLArrayList = null;
        try
        {
            if(schedularDao==null)
            {
                open();
            }


            QueryBuilder<SchedularCL, Integer> qb = schedularDao.queryBuilder();

            // Returns only rows whose date column equals the given string exactly and whose status
            // is 1, 3 or 4. Rows with any other status are left out.
            qb.where().eq("date", date).and().in("status", 1, 3, 4);

            qb.orderBy("date", false);

            PreparedQuery<SchedularCL> preparedQuery = qb.prepare();

            schedularCLArrayList = (ArrayList<SchedularCL>) schedularDao.query(preparedQuery);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Null when the query fails; otherwise a list that may be empty.
        return schedularCLArrayList;
    }

    public ArrayList<String> GetUniqueDatesofAppointments()
    {

        ArrayList<String> list_dates ;
        GenericRawResults<String[]> rawResults ;

        try
        {
            if (schedularDao == null)
            {
                open();
            }

            // SQLite's Date() cuts each stored value down to its year-month-day part, and DISTINCT
            // removes repeats, so two appointments on one day give a single entry. Ordering uses
            // the full stored value, newest first.
            rawResults = schedularDao.queryRaw("Select DISTINCT Date(date)  from Schedular group by date order by strftime('%Y-%m-%d %H:%M:%S', date) desc ");
            list_dates = new ArrayList<String>();

        }
        catch (Exception e)
        {
            // A failed query returns null rather than an empty list, so callers must handle both.
            return null;
        }


        try
        {
            for (String[] resultArray : rawResults)
            {

                list_dates.add(resultArray[0]);
            }

            // Closing the raw results releases the underlying cursor. If iteration throws, this
            // close is skipped and the method returns null.
            rawResults.close();

            return list_dates;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<SchedularCL> GetDetailsbyCaseID(String CaseId)
    {
        ArrayList<SchedularCL> schedularArrayList = null;
        try
        {
            if (schedularDao == null)
            {
                open();
            }

            QueryBuilder<SchedularCL, Integer> qb = schedularDao.queryBuilder();
            // Returns every appointment of one case, in no set order; the result is null if the
            // query fails.
            qb.where().eq(KEY_CASE_ID, CaseId);
            PreparedQuery<SchedularCL> preparedQuery = qb.prepare();
            schedularArrayList = (ArrayList<SchedularCL>) schedularDao.query(preparedQuery);

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return schedularArrayList;
    }

    public SchedularCL GetDetailsbySchedularID(String SchedularID)
    {
        SchedularCL schedularArrayList = null;
        ArrayList<SchedularCL> schedularArrayList1;
        try
        {
            if (schedularDao == null)
            {
                open();
            }

            QueryBuilder<SchedularCL, Integer> qb = schedularDao.queryBuilder();
            qb.where().eq(KEY_SCHEDULAR_ID, SchedularID);
            PreparedQuery<SchedularCL> preparedQuery = qb.prepare();
            schedularArrayList1 = (ArrayList<SchedularCL>) schedularDao.query(preparedQuery);

            // When several rows share the SchedularID, only the first match is returned; no match
            // gives null.
            if (schedularArrayList1.size() > 0)
            {
                schedularArrayList = schedularArrayList1.get(0);
            }

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return schedularArrayList;
    }

    public SchedularCL GetDetailsbyCreatedDate(String date,String time)
    {
        SchedularCL schedularArrayList = null;
        ArrayList<SchedularCL> schedularArrayList1;
        try
        {
            if (schedularDao == null)
            {
                open();
            }

            QueryBuilder<SchedularCL, Integer> qb = schedularDao.queryBuilder();
            // Both strings must match the stored text exactly, because no date parsing is done
            // here.
            qb.where().eq(KEY_EVENT_DATE_TIME, date).and().eq("time",time);
            PreparedQuery<SchedularCL> preparedQuery = qb.prepare();
            schedularArrayList1 = (ArrayList<SchedularCL>) schedularDao.query(preparedQuery);

            if (schedularArrayList1.size() > 0)
            {
                schedularArrayList = schedularArrayList1.get(0);
            }


        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return schedularArrayList;
    }





    public boolean InsertUpdateSchedular(SchedularCL schedular)
    {

        boolean retval = false;
        // This lookup decides between insert and update. A null result, including one caused by a
        // query error, leads to an insert.
        SchedularCL m_schedular = GetDetailsbySchedularID(schedular._SchedularID);

        if (m_schedular == null)
        {
            retval = InsertSchedular(schedular);
        }
        else
        {
            // Copying the stored _id makes UpdateSchedular target the existing row instead of
            // whatever _id the incoming object held.
            schedular._id = m_schedular._id;
            schedular._SchedularID = m_schedular._SchedularID;
            retval = UpdateSchedular(schedular);
        }

        return retval;

    }


    public boolean InsertUpdateSchedularbyDate(SchedularCL schedular)
    {

        boolean retval = false;
        // Matches on the date and time pair rather than on SchedularID.
        SchedularCL m_schedular = GetDetailsbyCreatedDate(schedular.date,schedular.time);

        if (m_schedular == null)
        {
            // A new row always gets a fresh random SchedularID, replacing any value the incoming
            // object held.
            schedular._SchedularID = UUID.randomUUID().toString();
            retval = InsertSchedular(schedular);
        }
        else
        {

            // The stored row is replaced only when Utility.CompareDate returns true for the stored
            // and incoming ModifiedDate. Otherwise nothing is written and false is returned, the
            // same result as a failed write.
            if (Utility.CompareDate(m_schedular.ModifiedDate, schedular.ModifiedDate))
            {
                schedular._id = m_schedular._id;
                schedular._SchedularID = m_schedular._SchedularID;
                retval = UpdateSchedular(schedular);
            }
        }



        return retval;

    }

    public ArrayList<SchedularCL> GetUnUploadedAppointmentInfo()
    {
        ArrayList<SchedularCL> AppointmentInfoArrayList = new ArrayList<>();
        try
        {
            if (schedularDao == null)
            {
                open();
            }

            // Rows with isUploaded equal to 0 are the ones selected here. An error leaves the
            // initial empty list, never null.
            AppointmentInfoArrayList = (ArrayList<SchedularCL>) schedularDao.queryForEq(KEY_UPDATED_TO_SITE, 0);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return AppointmentInfoArrayList;
    }



    public boolean UpdatetoSite(int updatedParam, int updatedValue, String appointmentId)
    {
        boolean returnValue = false;

        try
        {
            if (schedularDao == null)
            {
                open();
            }

            UpdateBuilder<SchedularCL, Integer> updateBuilder = schedularDao.updateBuilder();

            // Sets isUploaded to updatedValue on every row with the given SchedularID. It returns
            // true once the statement runs, even if no row matched.
            updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, updatedValue);
            updateBuilder.where().eq("SchedularID", appointmentId);
            updateBuilder.update();

            returnValue = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return returnValue;
    }

    public boolean UpdateStatus(int updatedParam, String appointmentId)
    {
        boolean returnValue = false;

        try
        {
            if (schedularDao == null)
            {
                open();
            }

            UpdateBuilder<SchedularCL, Integer> updateBuilder = schedularDao.updateBuilder();

            // Changing the status also sets isUploaded to 0 and stamps the modified date and
            // source, so GetUnUploadedAppointmentInfo picks the row up again.
            updateBuilder.updateColumnValue("status", updatedParam);
            updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE,0);
            updateBuilder.updateColumnValue("modifieddate", Utility.currentUTCDateTime());
            updateBuilder.updateColumnValue("modifiedfrom", "Mobile");
            updateBuilder.where().eq("SchedularID", appointmentId);
            updateBuilder.update();

            returnValue = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return returnValue;
    }
}
