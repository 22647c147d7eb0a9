/*
 * Stores and looks up obstetric chart rows (ObstetricCL) through an ORMLite DAO taken from the
 * shared DatabaseHelper. Each method that touches the DAO first calls open() when the DAO field is
 * still null, so callers need not open the adapter themselves. close() drops the helper reference,
 * so the next getHelper() fetches it from DatabaseHelper again. The upsert methods look up a
 * stored row, copy its generated _id and ObstetricID onto the incoming object and then update, or
 * insert when no row matches. SQL errors are printed and reported as false, null or an empty list
 * rather than thrown.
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

public class ObstetricAdapter {

	public static final String KEY_OBSTETRIC_ID = "ObstetricID";
	public static final String KEY_CASE_ID = "CaseID";
	/**
	 * Column holding the upload flag; GetUnUploadedObstetricChart treats 0 as not yet uploaded,
	 * and UpdatetoSite writes the new value here.
	 */
	public static final String KEY_UPDATED_TO_SITE = "isUploaded";

	private DatabaseHelper dbHelper;	
	Dao<ObstetricCL, Integer> obstetricDao = null;
	private Context context;

	public ObstetricAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Obtains the obstetric DAO from the database helper.
	 * 
	 * @return true if the DAO could be obtained, false otherwise
	 */
	public boolean open() {
		boolean isopened = false;
		try {
			// getHelper reuses the helper this adapter holds, or fetches one from DatabaseHelper
			// on first use.
			obstetricDao = getHelper().getObstetricDao();
			isopened = true;
			
		} catch (SQLException e) {
			e.printStackTrace();
			isopened = false;
		}
		return isopened; 		
	}

	private DatabaseHelper getHelper() {		
		if(dbHelper == null){
			dbHelper = DatabaseHelper
					.getHelper(context);			
		}
		
		
		return dbHelper;
	}
		

	public  void close() {
	
		if(dbHelper != null){
			dbHelper.close();
			dbHelper = null;
		}

	}
	
	
	/**
	 * Removes every row whose CaseID equals the argument, so all charts of that case go, not a
	 * single chart by ObstetricID; failures are only printed.
	 */
	public void DeleteRecord(String uuid){	
		try {
			
			if(obstetricDao == null){
				open();
			}
			DeleteBuilder<ObstetricCL, Integer> deletebuilder = obstetricDao.deleteBuilder();
			deletebuilder.where().eq(KEY_CASE_ID, uuid);
			deletebuilder.delete();
	
		} catch (SQLException e) {
			e.printStackTrace();

		}
	}

	public boolean InsertObstetric(ObstetricCL obstetricCL) {
		boolean retval = false;

		try {
			if(obstetricDao == null){
				open();
			}
		
			// create returns the number of rows inserted, so anything above zero counts as
			// success.
			if (obstetricDao.create(obstetricCL) > 0) {
				retval = true;
			} else {
				retval = false;

			}
		} catch (SQLException e) {
			e.printStackTrace();

		}

		return retval;
	}
	
	
	public ArrayList<ObstetricCL> GetUnUploadedObstetricChart() {
		ArrayList<ObstetricCL> ObstetricArrayList = new ArrayList<ObstetricCL>();
		try {
			if(obstetricDao == null){
				open();
			}
			
			// Rows with isUploaded 0 are the ones still to upload; on any exception the empty list
			// made above is returned instead.
			ObstetricArrayList =(ArrayList<ObstetricCL>) obstetricDao.queryForEq(KEY_UPDATED_TO_SITE, 0);
	         

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ObstetricArrayList;
	}



	public boolean UpdateObstetric(ObstetricCL obstetricCL) {
		int retval = -1;
		try {
			if(obstetricDao == null){
				open();
			}
			
			// update finds the row by its generated _id, which is why the upsert methods copy _id
			// from the stored row first; retval stays -1 if this throws, giving false.
			retval = obstetricDao.update(obstetricCL);

		} catch (SQLException e) {
			e.printStackTrace();

		}

		return retval > 0;
	}

	/**
	 * Returns the first row with this CaseID, or null when there is none or the query fails;
	 * further rows for the same case are ignored.
	 */
	public ObstetricCL GetDetailsbyCaseID(String uuid) {
		ObstetricCL obstetricCL = null;
		try {

			if(obstetricDao == null){
				open();
			}
			QueryBuilder<ObstetricCL, Integer> qb = obstetricDao.queryBuilder();
			qb.where().eq(KEY_CASE_ID, uuid);
			PreparedQuery<ObstetricCL> preparedQuery = qb.prepare();
			
			
			ArrayList<ObstetricCL> obstetricArrayList = (ArrayList<ObstetricCL>) obstetricDao.query(preparedQuery);

			if (obstetricArrayList.size() > 0) {
			
				obstetricCL = obstetricArrayList.get(0);
			} else {
				obstetricCL = null;
			}

		} catch (SQLException e) {
			e.printStackTrace();

		}

		return obstetricCL;
	}
	
	/**
	 * Treats createddate together with CaseID as the key of one chart entry and returns the first
	 * match, or null.
	 */
	public ObstetricCL GetDetailsbyCreatedDate(String createddate, String caseid) {
		ObstetricCL obstetricCL = null;
		try {

			if(obstetricDao == null){
				open();
			}
			QueryBuilder<ObstetricCL, Integer> qb = obstetricDao.queryBuilder();
			qb.where().eq("createddate", createddate).and().eq(KEY_CASE_ID, caseid);
			PreparedQuery<ObstetricCL> preparedQuery = qb.prepare();
			
			
			ArrayList<ObstetricCL> obstetricArrayList = (ArrayList<ObstetricCL>) obstetricDao.query(preparedQuery);

			if (obstetricArrayList.size() > 0) {
			
				obstetricCL = obstetricArrayList.get(0);
			} else {
				obstetricCL = null;
			}

		} catch (SQLException e) {
			e.printStackTrace();

		}

		return obstetricCL;
	}

	/**
	 * Looks a chart up by its string ObstetricID, the key InsertUpdateObstetric uses to decide
	 * between insert and update.
	 */
	public ObstetricCL GetDetailsbyObstetricID(String uuid) {
		ObstetricCL obstetricCL = null;
		try {

			if(obstetricDao == null){
				open();
			}
			
			QueryBuilder<ObstetricCL, Integer> qb = obstetricDao.queryBuilder();
			qb.where().eq(KEY_OBSTETRIC_ID, uuid);
			PreparedQuery<ObstetricCL> preparedQuery = qb.prepare();
		
			ArrayList<ObstetricCL> obstetricArrayList = (ArrayList<ObstetricCL>) obstetricDao.query(preparedQuery);

			if (obstetricArrayList.size() > 0) {
			
				obstetricCL = obstetricArrayList.get(0);
			} else {
				obstetricCL = null;
			}

		} catch (SQLException e) {
			e.printStackTrace();

		}

		return obstetricCL;
	}
	
	

	/**
	 * Inserts when no row has this ObstetricID; otherwise takes the stored _id so the update
	 * rewrites that row. Example: if ObstetricID "X" is stored as _id 5, the incoming chart
	 * overwrites row 5 instead of adding a second "X" row.
	 */
	public boolean InsertUpdateObstetric(ObstetricCL obstetricCL) {
		boolean insertretval = false;
		ObstetricCL m_obstetricCL = this.GetDetailsbyObstetricID(obstetricCL._ObstetricID);
		if (m_obstetricCL == null) {
			insertretval = this.InsertObstetric(obstetricCL);
			
		} else {
			
			obstetricCL._id = m_obstetricCL._id;
			obstetricCL._ObstetricID = m_obstetricCL._ObstetricID;
			insertretval = this.UpdateObstetric(obstetricCL);
			
		}
			
		return insertretval;
	}
	
	/**
	 * Upserts by createddate plus CaseID instead of ObstetricID.
	 */
	public boolean InsertUpdateObstetricByCreatedDate(ObstetricCL obstetricCL) {
		boolean insertretval = false;
		ObstetricCL m_obstetricCL = this.GetDetailsbyCreatedDate(obstetricCL.CreatedDate, obstetricCL.CaseID);
		
		if (m_obstetricCL == null) {
			// A new row always gets a fresh random UUID as its ObstetricID, replacing any value
			// the caller set.
			obstetricCL._ObstetricID = UUID.randomUUID().toString();
			insertretval = this.InsertObstetric(obstetricCL);			
		} else {
			// Overwrites only when Utility.CompareDate accepts the stored and incoming
			// ModifiedDate in that order; otherwise nothing is written and the method returns
			// false.
			if(Utility.CompareDate(m_obstetricCL.ModifiedDate, obstetricCL.ModifiedDate)) {
				obstetricCL._id = m_obstetricCL._id;
				obstetricCL._ObstetricID = m_obstetricCL._ObstetricID;
				insertretval = this.UpdateObstetric(obstetricCL);				
			}						
		}
			
		return insertretval;
	}
	

	
	// The first argument is not used; the second is written to the upload flag.
	public boolean UpdatetoSite(int fetchedall, int caseupdatedtosite, String caseid) {

		boolean isupdated = false;
		try {
			if(obstetricDao == null){
				open();
			}
			
			UpdateBuilder<ObstetricCL, Integer> updatebuilder = obstetricDao.updateBuilder();
			updatebuilder.updateColumnValue(KEY_UPDATED_TO_SITE, caseupdatedtosite);
			updatebuilder.where().eq(ObstetricAdapter.KEY_OBSTETRIC_ID, caseid);
			updatebuilder.update();
			// True means the update ran without an exception, even if no row matched the given id.
			isupdated = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isupdated;
	}

}
