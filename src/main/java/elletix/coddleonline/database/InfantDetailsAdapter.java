/*
 * Wraps an ORMLite DAO for InfantDetails rows. Each data method opens the DAO on first use, runs
 * one builder-made query or statement, and prints any SQLException, returning false, null, an
 * empty list or nothing. Lookups exist by case, by delivery, by infant ID and by child number
 * within a case. The two upsert methods use a lookup to choose between InsertInfantdetails and
 * UpdateInfantDetails. Upload state lives in the isUploaded column, which
 * GetUnUploadedInfantDetails reads and UpdatetoSite sets.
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

public class InfantDetailsAdapter {

    public static final String KEY_INFANTDETAILS_ID = "infantDetailsID";
    /**
     * Filter column for the delivery foreign link, used by GetDetailsbyDeliveryID.
     */
    public static final String KEY_DELIVERY_ID = "deliveryDetails_deliveryID";
    public static final String KEY_CASE_ID = "CaseID";
    public static final String KEY_UPDATED_TO_SITE = "isUploaded";


    /**
     * Set by open() and reused by every later call while non-null; close() drops the helper but
     * leaves this field set.
     */
    Dao<InfantDetails, Integer> infantdetailsDao = null;
    private DatabaseHelper dbHelper;
    private Context context;

    public InfantDetailsAdapter(Context ctx) {
        this.context = ctx;

    }

    /**
     * True once the DAO is obtained; a SQLException is printed and gives false.
     */
    public boolean open() {
        boolean retval = false;
        try {
            infantdetailsDao = getHelper().getInfantdetailsDao();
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
     * Closes and forgets the helper so the next open() fetches it again; repeated calls do
     * nothing.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }


    /**
     * create reports how many rows it inserted, so true means a row was written; a SQLException
     * gives false.
     */
    public boolean InsertInfantdetails(InfantDetails infantDetails) {

        boolean retval = false;
        try {

            if (infantdetailsDao == null)
                open();

          int num = infantdetailsDao.create(infantDetails);

            if (num>0) {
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
     * Rows with isUploaded 0. Any exception leaves the empty list created first, so the result is
     * never null.
     */
    public ArrayList<InfantDetails> GetUnUploadedInfantDetails() {
        ArrayList<InfantDetails> InfantDetailsArrayList = new ArrayList<InfantDetails>();
        try {
            if (infantdetailsDao == null)
                open();

            InfantDetailsArrayList = (ArrayList<InfantDetails>) infantdetailsDao.queryForEq(KEY_UPDATED_TO_SITE, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return InfantDetailsArrayList;
    }


    /**
     * Update finds the row by the object's _id, so that field must hold the stored value; true
     * only when at least one row changed.
     */
    public boolean UpdateInfantDetails(InfantDetails infantDetails) {

        int retval = -1;
        try {
            if (infantdetailsDao == null)
                open();

            retval = infantdetailsDao.update(infantDetails);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval>0;
    }

    /**
     * Deletes all infants of the case; zero matches and failures both end silently.
     */
    public void DeleteRecord(String caseID) {

        try {
            if (infantdetailsDao == null)
                open();

            DeleteBuilder<InfantDetails, Integer> deleteQb = infantdetailsDao.deleteBuilder();

            Where<InfantDetails, Integer> where = deleteQb.where();
            where.eq(KEY_CASE_ID, caseID);

            deleteQb.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty list means no infants for the case; null means the query threw SQLException.
     */
    public ArrayList<InfantDetails> GetDetailsbyCaseID(String caseID) {

        ArrayList<InfantDetails> InfantdetailsArrayList = null;
        try {
            if (infantdetailsDao == null)
                open();

            QueryBuilder<InfantDetails, Integer> qb = infantdetailsDao.queryBuilder();
            Where<InfantDetails, Integer> where = qb.where();
            where.eq(KEY_CASE_ID, caseID);

            PreparedQuery<InfantDetails> preparedQuery = qb.prepare();

            InfantdetailsArrayList = (ArrayList<InfantDetails>) infantdetailsDao.query(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return InfantdetailsArrayList;
    }

		/**
		 * Returns every infant row linked to the delivery ID, empty when none match and null on a
		 * SQLException.
		 */
		public  ArrayList<InfantDetails> GetDetailsbyDeliveryID(String deliveryID)  {

		ArrayList<InfantDetails> InfantdetailsArrayList = null;
        try  {
            if(infantdetailsDao == null)
                open();

            QueryBuilder<InfantDetails, Integer> qb = infantdetailsDao.queryBuilder();
            Where<InfantDetails, Integer> where = qb.where();
            where.eq(KEY_DELIVERY_ID, deliveryID);

            PreparedQuery<InfantDetails> preparedQuery = qb.prepare();

            InfantdetailsArrayList = (ArrayList<InfantDetails>) infantdetailsDao.query(preparedQuery);

        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return InfantdetailsArrayList;
    }	


    /**
     * Returns the first row with that infant ID, or null for no match or a failed query.
     */
    public InfantDetails GetDetailsbyInfantdetailsID(String infantdetailsID) {
        InfantDetails infantDetailsCL = null;
        try {
            if (infantdetailsDao == null)
                open();

            QueryBuilder<InfantDetails, Integer> qb = infantdetailsDao.queryBuilder();
            Where<InfantDetails, Integer> where = qb.where();
            where.eq(KEY_INFANTDETAILS_ID, infantdetailsID);

            PreparedQuery<InfantDetails> preparedQuery = qb.prepare();

            ArrayList<InfantDetails> InfantDetailsArrayList = (ArrayList<InfantDetails>) infantdetailsDao.query(preparedQuery);
            if (InfantDetailsArrayList.size() > 0)
                infantDetailsCL = InfantDetailsArrayList.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infantDetailsCL;
    }

    // Looks up the infant by its child number within the given case.
    public InfantDetails GetDetailsbyCreatedDate(int createddate,String caseid)  {
        // Child number and CaseID are joined with AND; when several rows match, the first returned
        // wins.
        InfantDetails infantdetailsCL = null;
        try  {
            if(infantdetailsDao == null)
                open();

            QueryBuilder<InfantDetails, Integer> qb = infantdetailsDao.queryBuilder();
            Where<InfantDetails, Integer> where = qb.where();
            where.eq("childnumber",createddate).and().eq(KEY_CASE_ID,caseid);

            PreparedQuery<InfantDetails> preparedQuery = qb.prepare();

            ArrayList<InfantDetails> InfantdetailsArrayList = (ArrayList<InfantDetails>) infantdetailsDao.query(preparedQuery);
            if(InfantdetailsArrayList.size()>0)
                infantdetailsCL = InfantdetailsArrayList.get(0);
        }catch ( SQLException e ) {
            e.printStackTrace();
        }
        return infantdetailsCL;
    }


    /**
     * Upserts by infant ID. A missing row is inserted as given. An existing one lends its _id to
     * the incoming object so the update overwrites that row with the incoming values.
     */
    public boolean InsertUpdateInfantDetails(InfantDetails infantDetails)  {

        boolean retval;
        InfantDetails m_infantdetails = null;

        m_infantdetails = GetDetailsbyInfantdetailsID(infantDetails._InfantDetailsID);
        if(m_infantdetails==null){
            retval = InsertInfantdetails(infantDetails);
        }else{
            infantDetails._id = m_infantdetails._id;
            infantDetails._InfantDetailsID = m_infantdetails._InfantDetailsID;

            retval = UpdateInfantDetails(infantDetails);
        }

        return retval;
    }

    /**
     * Upserts keyed by child number and case. Example: child number 2 in case C1 with no stored
     * row is inserted under a new random UUID, replacing any incoming ID. A later call with 2 and
     * C1 finds that row and updates it only when Utility.CompareDate returns true for the stored
     * and incoming Modified values; otherwise nothing is written and false comes back.
     */
    public boolean InsertUpdateInfantDetailsByChildNumber(InfantDetails infantDetails)  {

        boolean retval = false;
        InfantDetails m_infantdetails = null;

        m_infantdetails = GetDetailsbyCreatedDate(infantDetails._Childnumber,infantDetails.CaseID);
        if(m_infantdetails==null){
            infantDetails._InfantDetailsID = UUID.randomUUID().toString();
            retval = InsertInfantdetails(infantDetails);
        }else {
            boolean islateDate = Utility.CompareDate(m_infantdetails.Modified, infantDetails.Modified);
            if (islateDate){
                infantDetails._id = m_infantdetails._id;
                infantDetails._InfantDetailsID = m_infantdetails._InfantDetailsID;

                retval = UpdateInfantDetails(infantDetails);
            }
        }
        return retval;
    }

    /**
     * Writes value into isUploaded for rows with the given infant ID. True only means no exception
     * occurred, even if no row matched.
     */
    public  boolean UpdatetoSite(int isUploaded,int value,String infantDetailsID) {
        boolean retval=false;
        try {

            if(infantdetailsDao == null)
                open();

            UpdateBuilder<InfantDetails, Integer> qb = infantdetailsDao.updateBuilder();
            qb.updateColumnValue(KEY_UPDATED_TO_SITE, value);
            Where<InfantDetails, Integer> where = qb.where();
            where.eq(KEY_INFANTDETAILS_ID, infantDetailsID);

            qb.update();
            retval = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }


}
