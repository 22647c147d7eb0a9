/*
 * Wraps an ORMLite DAO for Immunization rows. It supports inserts, updates, deletes by case,
 * several lookups and upload-flag handling. Each data method first opens the DAO while the field
 * is still null, then runs one query or statement built with ORMLite builders. A SQLException is
 * printed and turned into false, null, no effect or, for the unuploaded list, an empty list. The
 * two upsert methods call a lookup first and then InsertImmunization or UpdateImmunization, so the
 * lookup decides between a new row and an overwrite. The DatabaseHelper is fetched lazily and
 * dropped by close().
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

public class ImmunizationAdapter {

    /**
     * Column names passed to ORMLite where clauses and queryForEq; each must match a column of the
     * Immunization table for the filters to find rows.
     */
    public static final String KEY_IMMUNIZATION_ID = "immunizationID";
    public static final String KEY_CASE_ID = "CaseID";
    public static final String KEY_UPDATED_TO_SITE = "isUploaded";

    /**
     * Set by open(). Each data method calls open() only while this is null, so after the first
     * success the same DAO is reused, even after close() has dropped the helper.
     */
    Dao<Immunization, Integer> immunizationDao = null;
    private DatabaseHelper dbHelper;
    private Context context;

    public ImmunizationAdapter(Context ctx)  {
        this.context = ctx;

    }

    /**
     * Returns true once the DAO is obtained. On SQLException the trace is printed, the field keeps
     * its previous value and false comes back.
     */
    public boolean open()  {
        boolean retval = false;
        try  {
            immunizationDao = getHelper().getImmunizationDao();
            retval = true;

        } catch ( SQLException e ) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * Fetches the helper only on first use and keeps it until close() clears it.
     */
    private DatabaseHelper getHelper()  {
        if ( dbHelper == null ) {
            dbHelper = DatabaseHelper.getHelper(context);
        }
        return dbHelper;
    }

    /**
     * Closes the helper and forgets it so the next open() fetches one again; a second call does
     * nothing because of the null check.
     */
    public void close()  {
        if ( dbHelper != null ) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * create returns the number of rows inserted, so true means a row was written; a SQLException
     * gives false.
     */
    public boolean InsertImmunization(Immunization immunization)  {

        boolean retval = false;
        try  {
            if(immunizationDao == null)
                open();

           int num = immunizationDao.create(immunization);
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
     * Returns rows whose isUploaded column is 0. Any exception, not only SQLException, leaves the
     * empty list made on the first line, so callers get an empty list rather than null.
     */
    public ArrayList<Immunization> GetUnUploadedImmunizaion() {
        ArrayList<Immunization> ImmunizationDetailsArrayList = new ArrayList<Immunization>();
        try {
            if(immunizationDao == null)
                open();

            ImmunizationDetailsArrayList = (ArrayList<Immunization>) immunizationDao.queryForEq(KEY_UPDATED_TO_SITE, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ImmunizationDetailsArrayList;
    }

    /**
     * ORMLite update finds the row by its generated _id, so the object must already carry the
     * stored _id. A count above 0 gives true, and the starting -1 stays on failure so false comes
     * back.
     */
    public boolean UpdateImmunization(Immunization immunization)  {

        int retval = -1;
        try  {
            if(immunizationDao == null)
                open();

            retval =immunizationDao.update(immunization);
        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return retval>0;
    }

    /**
     * Removes every row whose CaseID equals the argument. Nothing is returned and errors are only
     * printed, so a caller cannot tell zero deletions from a failure.
     */
    public void DeleteRecord(String caseID)  {

        try  {
            if(immunizationDao == null)
                open();

            DeleteBuilder<Immunization, Integer> deleteQb = immunizationDao.deleteBuilder();

            Where<Immunization, Integer> where = deleteQb.where();

            where.eq(KEY_CASE_ID, caseID);

            deleteQb.delete();

        }catch ( SQLException e ) {
            e.printStackTrace();

        }
    }

    /**
     * Returns all rows for the case, an empty list when none match, and null when the query throws
     * SQLException.
     */
    public ArrayList<Immunization> GetDetailsbyCaseID(String caseID)  {

        ArrayList<Immunization> ImmunizationArrayList = null;
        try  {
            if(immunizationDao == null)
                open();

            QueryBuilder<Immunization, Integer> qb = immunizationDao.queryBuilder();
            Where<Immunization, Integer> where = qb.where();
            where.eq(KEY_CASE_ID, caseID);

            PreparedQuery<Immunization> preparedQuery = qb.prepare();

            ImmunizationArrayList = (ArrayList<Immunization>) immunizationDao.query(preparedQuery);

        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return ImmunizationArrayList;
    }


    /**
     * Only the first match is returned when several rows share the ID; null means either no match
     * or a failed query.
     */
    public Immunization GetDetailsbyImmunizationID(String immunizationID)  {
        Immunization ImmunizationCL = null;
        try  {
            if(immunizationDao == null)
                open();

            QueryBuilder<Immunization, Integer> qb = immunizationDao.queryBuilder();
            Where<Immunization, Integer> where = qb.where();
            where.eq(KEY_IMMUNIZATION_ID, immunizationID);

            PreparedQuery<Immunization> preparedQuery = qb.prepare();

            ArrayList<Immunization> ImmunizationArrayList = (ArrayList<Immunization>) immunizationDao.query(preparedQuery);
            if(ImmunizationArrayList.size()>0)
                ImmunizationCL = ImmunizationArrayList.get(0);
        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return ImmunizationCL;
    }

    /**
     * Matches three columns at once: injectiondate equal to createddate, CaseID equal to caseid
     * and type equal to immunizationname. It returns the first such row, or null.
     */
    public Immunization GetDetailsbyCreatedDate(String createddate,String caseid,String immunizationname)  {
        Immunization ImmunizationCL = null;
        try  {
            if(immunizationDao == null)
                open();

            QueryBuilder<Immunization, Integer> qb = immunizationDao.queryBuilder();
            Where<Immunization, Integer> where = qb.where();
            where.eq("injectiondate",createddate).and().eq(KEY_CASE_ID,caseid).and().eq("type",immunizationname);

            PreparedQuery<Immunization> preparedQuery = qb.prepare();

            ArrayList<Immunization> ImmunizationArrayList = (ArrayList<Immunization>) immunizationDao.query(preparedQuery);
            if(ImmunizationArrayList.size()>0)
                ImmunizationCL = ImmunizationArrayList.get(0);
        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return ImmunizationCL;
    }


    /**
     * Upserts by immunization ID. With no stored row it inserts the object as given. Otherwise it
     * copies the stored _id into the object so update targets that row, then overwrites all its
     * columns with the incoming values.
     */
    public boolean InsertUpdateImmunization(Immunization immunization)  {

        boolean retval;
        Immunization m_immunization = null;

        m_immunization = GetDetailsbyImmunizationID(immunization._ImmunizationID);
        if(m_immunization==null){
            retval = InsertImmunization(immunization);
        }else{
            immunization._id = m_immunization._id;
            immunization._ImmunizationID = m_immunization._ImmunizationID;

            retval = UpdateImmunization(immunization);
        }

        return retval;
    }

    /**
     * Upserts keyed by injection date, case and type rather than by ID. A new record gets a fresh
     * random UUID as its immunization ID before insert, so any incoming ID is replaced. For an
     * existing row the update runs only when Utility.CompareDate returns true for the stored and
     * incoming Modified values; when it returns false nothing is written and false comes back, the
     * same result as a failed write.
     */
    public boolean InsertUpdateImmunizationByCreatedDate(Immunization immunization)  {

        boolean retval = false;
        Immunization m_immunization = null;

        m_immunization = GetDetailsbyCreatedDate(immunization._Injectiondate,immunization.CaseID,immunization._Type);
        if(m_immunization==null){
            immunization._ImmunizationID = UUID.randomUUID().toString();
            retval = InsertImmunization(immunization);
        }else{
            boolean islateDate = Utility.CompareDate(m_immunization.Modified,immunization.Modified);
            if(islateDate) {
                immunization._id = m_immunization._id;
                immunization._ImmunizationID = m_immunization._ImmunizationID;

                retval = UpdateImmunization(immunization);
            }
        }

        return retval;
    }

    /**
     * Writes value into isUploaded on rows with the given immunization ID. True only means the
     * statement ran without an exception, even when no row had that ID.
     */
    public boolean UpdatetoSite(int isUploaded, int value, String immunizationID)  {
        boolean retval=false;
        try {

            if(immunizationDao == null)
                open();

            UpdateBuilder<Immunization, Integer> qb = immunizationDao.updateBuilder();
            qb.updateColumnValue(KEY_UPDATED_TO_SITE, value);
            Where<Immunization, Integer> where = qb.where();
            where.eq(KEY_IMMUNIZATION_ID, immunizationID);

            qb.update();
            retval = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }



}
