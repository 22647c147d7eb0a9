/*
 * Gives insert, update, delete and lookup access to VDRLCL rows through an ORMLite DAO. The DAO is
 * fetched lazily: each data method calls open() while vdrlDao is still null. Lookups return the
 * first matching row or null. The two InsertUpdate methods use those lookups to choose between
 * inserting and updating: when a row is found they copy its _id onto the incoming object so
 * update() overwrites it. SQLExceptions are printed and become false or null results instead of
 * being thrown.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

import elletix.coddleonline.utility.Utility;

public class VDRLAdapter {
	public static final String KEY_INVESTIGATION_ID = "investigationCL_InvestigationID";
	public static final String KEY_URINE_ID = "VDRLID";
	
	private Context context = null;
	private DatabaseHelper dbHelper;
	
	/**
	 * Package-visible and null until open() succeeds; every data method checks it before use.
	 */
	Dao<VDRLCL,Integer> vdrlDao = null;
	
	public VDRLAdapter(Context context){
		this.context = context;
	}
	
    /**
     * Returns true once the DAO is obtained; on SQLException it prints the trace, returns false
     * and leaves vdrlDao as it was.
     */
    public boolean open(){
        
		boolean flag = false;
    	
		try {
			vdrlDao = getHelper().getVDRLDao();
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
		return flag;
		
	}
	
	/**
	 * Asks DatabaseHelper for a helper on first use and reuses it until close() clears it.
	 */
	private DatabaseHelper getHelper(){

		if (dbHelper == null){
			dbHelper = DatabaseHelper.getHelper(context);
		}	
		
		return dbHelper;
	}
	
	/**
	 * Dropping the reference makes the next getHelper() request a helper again.
	 */
	public void close(){
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	public boolean InsertVDRL(VDRLCL vdrl){
		boolean retval = false;
		int result = 0;
		try{
			if(vdrlDao == null){
				open();
			}
			// create() returns the number of rows inserted, so 1 maps to true and 0 to false.
			result = vdrlDao.create(vdrl);
			if(result>0)
				retval = true;
			else
				retval = false;
			
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		return retval;
	}
	
	public void DeleteRecord(String patientID) {
		try{
			if(vdrlDao == null){
				open();
			}
			DeleteBuilder<VDRLCL, Integer> deleteBuilder = vdrlDao.deleteBuilder();
			// Matches on the patient foreign key column, so every VDRL row of that patient is
			// removed.
			deleteBuilder.where().eq("patientListCL_PatientID", patientID);
			deleteBuilder.delete();
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	public void DeleteRecordbyInvestigationID(String InvestigationID) {
		try{
			if(vdrlDao == null){
				open();
			}
			DeleteBuilder<VDRLCL, Integer> deleteBuilder = vdrlDao.deleteBuilder();
			deleteBuilder.where().eq(KEY_INVESTIGATION_ID, InvestigationID);
			deleteBuilder.delete();
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public boolean UpdateVDRL(VDRLCL vdrl){
		
		int retval = -1;
		
		try {
			if(vdrlDao == null){
				open();
			}
			// ORMLite updates by the generated _id, so the object must carry the stored row's _id;
			// the -1 default makes an exception return false.
			retval = vdrlDao.update(vdrl);
		} catch (SQLException e) {
			e.printStackTrace();
		}		
		
		return (retval>0);
	}
	
	public VDRLCL GetDetailsbyInvestigationID(String InvestigationID) {
		
		VDRLCL vdrl = null;

		try {
			if(vdrlDao == null){
				open();
			}
	        QueryBuilder<VDRLCL, Integer> qb = vdrlDao.queryBuilder();
	        qb.where().eq(KEY_INVESTIGATION_ID, InvestigationID);
	        PreparedQuery<VDRLCL> preparedQuery = qb.prepare();
	        ArrayList<VDRLCL> vdrlArrayList = (ArrayList<VDRLCL>)vdrlDao.query(preparedQuery);
	        // Only the first match is returned; further rows with the same value are ignored.
	        if(vdrlArrayList.size() > 0)
	        	vdrl = vdrlArrayList.get(0);
	        
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return vdrl;
		
	}
	public VDRLCL GetDetailsbyVDRLCLID(String VDRLID) {
		
		VDRLCL vdrl = null;

		try {
			if(vdrlDao == null){
				open();
			}
	        QueryBuilder<VDRLCL, Integer> qb = vdrlDao.queryBuilder();
	        qb.where().eq(KEY_URINE_ID, VDRLID);
	        PreparedQuery<VDRLCL> preparedQuery = qb.prepare();
	        ArrayList<VDRLCL> vdrlArrayList = (ArrayList<VDRLCL>)vdrlDao.query(preparedQuery);
	        if(vdrlArrayList.size() > 0)
	        	vdrl = vdrlArrayList.get(0);
	        
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return vdrl;
		
	}
	
	public VDRLCL GetDetailsbyCreatedDAte(String CreatedDate, String InvestigationID) {
		
		VDRLCL vdrl = null;
		
		try {
			if(vdrlDao == null){
				open();
			}

	        QueryBuilder<VDRLCL, Integer> qb = vdrlDao.queryBuilder();
	        qb.where().eq("createddate",CreatedDate).and().eq(KEY_INVESTIGATION_ID, InvestigationID);
	        
	        PreparedQuery<VDRLCL> preparedQuery = qb.prepare();
	        ArrayList<VDRLCL> vdrlArrayList = (ArrayList<VDRLCL>)vdrlDao.query(preparedQuery);
	        if(vdrlArrayList.size() > 0)
	        	vdrl = vdrlArrayList.get(0);
	        
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return vdrl;
		
	}
	
	/**
	 * Example: an incoming record with _id 0 whose VDRLID matches stored row _id 12 takes _id 12,
	 * and that row is updated; with no match it is inserted and gets a new generated _id.
	 */
	public boolean InsertUpdateVDRLCL(VDRLCL vdrl) {

		boolean retval = false;
		VDRLCL m_vdrl = GetDetailsbyVDRLCLID(vdrl.VDRLID);
		if (m_vdrl == null)
			retval = InsertVDRL(vdrl);
		else {
			vdrl._id = m_vdrl._id;
			vdrl.VDRLID = m_vdrl.VDRLID;
			retval = UpdateVDRL(vdrl);
		}

		return retval;

	}
	public boolean InsertUpdateVDRLCLByCreatedDate(VDRLCL vdrl) {

		boolean retval = false;
		// getInvestigationCL() must be non-null here because its _InvestigationID is read
		// directly.
		VDRLCL m_vdrl = GetDetailsbyCreatedDAte(vdrl.CreatedDate,vdrl.getInvestigationCL()._InvestigationID);
		if (m_vdrl == null)
			retval = InsertVDRL(vdrl);
		else {
			// When Utility.CompareDate returns false nothing is written and the method returns
			// false.
			if(Utility.CompareDate(m_vdrl.Modified, vdrl.Modified)){
				vdrl._id = m_vdrl._id;
				vdrl.VDRLID = m_vdrl.VDRLID;
				retval = UpdateVDRL(vdrl);
			}
		}

		return retval;

	}

}
