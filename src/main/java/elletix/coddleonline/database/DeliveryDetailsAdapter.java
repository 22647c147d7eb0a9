/*
 * Stores and fetches DeliveryDetails rows through an ORMLite DAO, with lookups by case ID, by
 * delivery ID, or by created date plus case ID, and upserts built on those lookups. The DAO is
 * taken lazily from a DatabaseHelper cached per adapter, and every data method calls open() itself
 * while the DAO is null, so callers may skip open(). The isUploaded column tracks sync state:
 * GetUnUploadedDeliveryDetails returns rows holding 0, and UpdatetoSite writes a new value for one
 * delivery ID. Errors are printed and become false, null or an empty list instead of being thrown.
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

public class DeliveryDetailsAdapter {

    /**
     * Null until open() succeeds; close() releases the helper but leaves this reference set, so
     * later calls reuse it without reopening.
     */
    Dao<DeliveryDetails, Integer> deliverydetailsDao = null;

    /**
     * Column names used by the query builders below; they must match the column names mapped on
     * DeliveryDetails.
     */
    public static final String KEY_DELIVERY_ID="deliveryID";
    public static final String KEY_CASE_ID="CaseID";
    public static final String KEY_UPDATED_TO_SITE="isUploaded";

    private DatabaseHelper dbHelper;
    private Context context;

    public DeliveryDetailsAdapter(Context context) {
        this.context=context;
    }

    public boolean open() {
        boolean success;
        try {
            deliverydetailsDao = getHelper().getdeliveryDao();
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
            success=false;
        }
        return success;
    }
    /**
     * Fetches the shared helper once and keeps it until close() clears it, so repeated open()
     * calls reuse the same helper.
     */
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

    public boolean InsertDeliveryDetails(DeliveryDetails deliveryDetails)
    {
        boolean retval=false;
        try {
            if(deliverydetailsDao==null)
                open();
            // create reports the number of rows written, so only a positive count means success.
            if (deliverydetailsDao.create(deliveryDetails)>0)
                retval=true;
            else
                retval=false;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval;
    }
    public ArrayList<DeliveryDetails> GetUnUploadedDeliveryDetails()
    {
        ArrayList<DeliveryDetails> DeliveryDetailsArrayList = new ArrayList<>();
        try {
            if (deliverydetailsDao==null)
                open();

            // Rows with isUploaded equal to 0 are the ones not yet sent; on any exception the
            // empty list created above is returned.
            DeliveryDetailsArrayList = (ArrayList<DeliveryDetails>) deliverydetailsDao.queryForEq(KEY_UPDATED_TO_SITE, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return DeliveryDetailsArrayList;
    }

    public boolean UpdateDeliveryDetails(DeliveryDetails deliveryDetails)
    {
        // Starts at -1 so that a thrown update ends as false in the comparison below.
        int retval=-1;
        try {
            if(deliverydetailsDao==null)
                open();
            // ORMLite matches the row by the object's id field, so _id must already hold the
            // stored row's id.
            retval=deliverydetailsDao.update(deliveryDetails);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval > 0;
    }

    public void DeleteRecord(String caseID){
        try {
            if(deliverydetailsDao==null) open();
            DeleteBuilder<DeliveryDetails, Integer> deleteBuilder = deliverydetailsDao.deleteBuilder();
            // Removes every row with this case ID, not just one; nothing is reported if none match
            // or the delete fails.
            deleteBuilder.where().eq(KEY_CASE_ID, caseID);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public DeliveryDetails GetDetailsbyCaseID(String caseID)
    {
        DeliveryDetails deliveryDetails = null;
        try {
            if(deliverydetailsDao==null)
                open();
            QueryBuilder<DeliveryDetails, Integer> qb =deliverydetailsDao.queryBuilder();
            qb.where().eq(KEY_CASE_ID, caseID);
            PreparedQuery<DeliveryDetails> preparedQuery = qb.prepare();
            ArrayList<DeliveryDetails> DeliveryDetailsArrayList = (ArrayList<DeliveryDetails>) deliverydetailsDao.query(preparedQuery);
            // Only the first match is returned when several rows share a case ID; null means no
            // match or a query error.
            if (DeliveryDetailsArrayList.size()>0)
                deliveryDetails = DeliveryDetailsArrayList.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deliveryDetails;
    }

    public DeliveryDetails GetDetailsbyDeliveryID(String deliverydetailsID)
    {
        DeliveryDetails deliveryDetailsCL = null;
        try {
            if(deliverydetailsDao==null)
                open();
            QueryBuilder<DeliveryDetails, Integer> qb =deliverydetailsDao.queryBuilder();
            qb.where().eq(KEY_DELIVERY_ID, deliverydetailsID);
            PreparedQuery<DeliveryDetails> preparedQuery = qb.prepare();
            ArrayList<DeliveryDetails> DeliveryDetailsArrayList = (ArrayList<DeliveryDetails>) deliverydetailsDao.query(preparedQuery);
            if (DeliveryDetailsArrayList.size()>0)
                deliveryDetailsCL = DeliveryDetailsArrayList.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deliveryDetailsCL;
    }

    public boolean InsertUpdateDeliveryDetails(DeliveryDetails deliveryDetails){
        boolean retval;
        // Upsert keyed on the delivery ID: a null lookup means insert, otherwise update. Example:
        // if the stored row has _id 7, the incoming object gets _id 7 and the update overwrites
        // that row.
        DeliveryDetails m_deliveryDetails = GetDetailsbyDeliveryID(deliveryDetails._deliveryID);
        if (m_deliveryDetails==null)
            retval= InsertDeliveryDetails(deliveryDetails);
        else {
            deliveryDetails._id = m_deliveryDetails._id ;
            retval= UpdateDeliveryDetails(deliveryDetails);
        }
        return retval;
    }

    public DeliveryDetails GetDetailsbyCreatedDate(String createddate,String caseID)
    {
        DeliveryDetails deliveryDetails = null;
        try {
            if(deliverydetailsDao==null)
                open();
            QueryBuilder<DeliveryDetails, Integer> qb =deliverydetailsDao.queryBuilder();
            // Both conditions must hold, so a row is found only when created date and case ID
            // match together.
            qb.where().eq("createddate", createddate).and().eq(KEY_CASE_ID,caseID);
            PreparedQuery<DeliveryDetails> preparedQuery = qb.prepare();
            ArrayList<DeliveryDetails> deliArrayList = (ArrayList<DeliveryDetails>) deliverydetailsDao.query(preparedQuery);
            if (deliArrayList.size()>0)
                deliveryDetails = deliArrayList.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deliveryDetails;
    }
    public boolean InsertUpdateDeliveryDetailsByCreatedDate(DeliveryDetails deliveryDetails){
        boolean retval=false;
        DeliveryDetails m_deliveryDetails = GetDetailsbyCreatedDate(deliveryDetails._CreatedDate,deliveryDetails.CaseID);
        if (m_deliveryDetails==null) {
            // A fresh random UUID becomes the delivery ID of a new row, replacing any ID the
            // caller set.
            deliveryDetails._deliveryID= UUID.randomUUID().toString();
            retval = InsertDeliveryDetails(deliveryDetails);
        } else {
            // The stored row is replaced only when Utility.CompareDate accepts the stored and
            // incoming _Modified values; otherwise nothing is written and false is returned.
            if (Utility.CompareDate(m_deliveryDetails._Modified, deliveryDetails._Modified)) {
                deliveryDetails._id = m_deliveryDetails._id;
                // Keeps the stored delivery ID so later lookups by delivery ID still find this
                // row.
                deliveryDetails._deliveryID = m_deliveryDetails._deliveryID;
                retval = UpdateDeliveryDetails(deliveryDetails);
            }
        }
        return retval;
    }
    public boolean UpdatetoSite(int isUploaded, int value, String deliverydetails_id)
    {
        boolean success = false;
        try {
            if (deliverydetailsDao==null)
                open();
            UpdateBuilder<DeliveryDetails,Integer> updateBuilder = deliverydetailsDao.updateBuilder();
            // Only the isUploaded column changes, set to value on rows whose delivery ID matches.
            updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value);
            updateBuilder.where().eq(KEY_DELIVERY_ID, deliverydetails_id);
            updateBuilder.update();
            // Set whenever no exception occurs, even if no row had that delivery ID.
            success = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return success;
    }

}
