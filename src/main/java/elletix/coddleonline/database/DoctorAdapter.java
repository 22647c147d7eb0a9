/*
 * Manages DoctorCL rows through ORMLite: insert, update, lookup by docid, an upsert keyed on
 * docid, a query for rows with isUploaded 0, and single-column updates for upload state and the
 * photo. The DAO is obtained lazily from a helper cached per adapter and opened on demand by each
 * data method. UpdateImage chains into UpdatetoSite, so a new image also sets the upload flag.
 * Errors are printed and become false, null or an empty list.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

import elletix.coddleonline.utility.Utility;

public class DoctorAdapter {

    /**
     * Null until open() runs; close() releases the helper but keeps this reference.
     */
    Dao<DoctorCL, Integer> doctordetailsDao = null;

    public static final String KEY_DOCTOR_ID="docid";
    public static final String KEY_UPDATED_TO_SITE="isUploaded";

    private DatabaseHelper dbHelper;
    private Context context;

    public DoctorAdapter(Context context) {
        this.context=context;
    }

    public boolean open() {
        boolean success;
        try {
            doctordetailsDao = getHelper().getDoctorDao();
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

    public boolean InsertDoctorDetails(DoctorCL doctorCL)
    {
        boolean retval=false;
        try {
            if(doctordetailsDao==null)
                open();
            // Success requires create to report at least one row written.
            if (doctordetailsDao.create(doctorCL)>0)
                retval=true;
            else
                retval=false;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public ArrayList<DoctorCL> GetUnUploadedDoctorInfo()
    {
        ArrayList<DoctorCL> DoctorInfoArrayList = new ArrayList<>();
        try {
            if (doctordetailsDao==null)
                open();

            // Pending rows are those with isUploaded equal to 0; the empty list above is returned
            // on any exception.
            DoctorInfoArrayList = (ArrayList<DoctorCL>) doctordetailsDao.queryForEq(KEY_UPDATED_TO_SITE, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return DoctorInfoArrayList;
    }

    public boolean UpdateDoctorDetails(DoctorCL doctorCL)
    {
        // -1 makes a thrown update return false.
        int retval=-1;
        try {
            if(doctordetailsDao==null)
                open();
            retval=doctordetailsDao.update(doctorCL);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retval > 0;
    }

    public DoctorCL GetDetailsbyDoctorID(String doctorID)
    {
        DoctorCL doctorCL = null;
        try {
            if(doctordetailsDao==null)
                open();
            QueryBuilder<DoctorCL, Integer> qb =doctordetailsDao.queryBuilder();
            qb.where().eq(KEY_DOCTOR_ID, doctorID);
            PreparedQuery<DoctorCL> preparedQuery = qb.prepare();
            ArrayList<DoctorCL> DoctorArrayList = (ArrayList<DoctorCL>) doctordetailsDao.query(preparedQuery);
            // First match, or null if no row has this docid or the query fails.
            if (DoctorArrayList.size()>0)
                doctorCL = DoctorArrayList.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return doctorCL;
    }

    public boolean InsertUpdateDoctorDetails(DoctorCL doctorCL){
        boolean retval;
        // Upsert keyed on docid: a missing row means insert; otherwise the stored _id is copied so
        // the update replaces that row.
        DoctorCL m_doctorDetails = GetDetailsbyDoctorID(doctorCL.DocID);
        if (m_doctorDetails==null)
            retval= InsertDoctorDetails(doctorCL);
        else {
            doctorCL._id = m_doctorDetails._id ;
            doctorCL.DocID = m_doctorDetails.DocID ;
            retval= UpdateDoctorDetails(doctorCL);
        }
        return retval;
    }

    public boolean UpdatetoSite(int isUploaded, int value, String doctorinfoId)
    {
        boolean success = false;
        try {
            if (doctordetailsDao==null)
                open();
            UpdateBuilder<DoctorCL,Integer> updateBuilder = doctordetailsDao.updateBuilder();
            // Writes value into isUploaded on rows with this docid; success means only that no
            // exception was thrown, even when no row matched.
            updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value);
            updateBuilder.where().eq(KEY_DOCTOR_ID, doctorinfoId);
            updateBuilder.update();
            success = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return success;
    }

    public boolean UpdateImage(byte[] value, String id,int isuploaded)
    {
        boolean success = false;
        try {
            if (doctordetailsDao==null)
                open();
            UpdateBuilder<DoctorCL,Integer> updateBuilder = doctordetailsDao.updateBuilder();
            updateBuilder.updateColumnValue("imageBytes", value);
            // The modified date is stamped with the current UTC time in the same statement as the
            // image bytes.
            updateBuilder.updateColumnValue("modifieddate", Utility.currentUTCDateTime());
            updateBuilder.where().eq(KEY_DOCTOR_ID, id);
            updateBuilder.update();
            // Sets the upload flag to isuploaded in a second statement; its result is not checked,
            // so success reflects only the image update.
            UpdatetoSite(0,isuploaded,id);
            success = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return success;
    }

}
