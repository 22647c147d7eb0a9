package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

/**
 * Wraps the DAO for BloodGroupCL rows. Each data method opens the DAO on first use. Every method
 * swallows SQLException and reports failure as false, null or nothing.
 */
public class BloodGroupAdapter {
	private DatabaseHelper dbHelper;
	Dao<BloodGroupCL, Integer> bloodgroupDao = null;
	private Context context;
	public static final String KEY_BLOODGROUP_ID = "BloodgroupID";
	/**
	 * Must match the column ORMLite derives for the investigationCL field in BloodGroupCL.
	 * Renaming that field breaks every query that uses this key.
	 */
	public static final String KEY_INVESTIGATION_ID = "investigationCL_InvestigationID";

	public BloodGroupAdapter(Context c) {
		this.context = c;
	}

	public boolean open() {
		try {
			bloodgroupDao = getHelper().getBloodgroupDao();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private DatabaseHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = DatabaseHelper.getHelper(context);
		}
		return dbHelper;
	}

	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	public boolean InsertBloodGroupDetails(BloodGroupCL objBloodGroupCL) {

		try {
			if (bloodgroupDao == null) {
				open();
			}
			// Insert the object in to the database

			int iRetval = bloodgroupDao.create(objBloodGroupCL);
			// create returns the number of rows inserted, so any value above zero means the row
			// was written.
			if (iRetval > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean UpdateBloodGroupDetails(BloodGroupCL objBloodGroupCL) {
		try {
			if (bloodgroupDao == null) {
				open();
			}
			// Updated the record
			int iRetval = -1;
			// ORMLite finds the row to change by _id, so _id must already hold the stored row's
			// value. If zero rows change, this returns false.
			iRetval = bloodgroupDao.update(objBloodGroupCL);
			if (iRetval > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the first matching row or null. A failed query also returns null, so callers cannot
	 * tell "not found" from an error.
	 */
	public BloodGroupCL GetDetailsbyInvestigationID(String ivestigationID) {
		try {
			BloodGroupCL objBloodGroupCL = null;
			if (bloodgroupDao == null) {
				open();
			}

			QueryBuilder<BloodGroupCL, Integer> qb = bloodgroupDao
					.queryBuilder();
			// if the where-clause involves more than 1 field, can use and/or
			Where<BloodGroupCL, Integer> wc = qb.where();

			wc.eq(KEY_INVESTIGATION_ID, ivestigationID);

			PreparedQuery<BloodGroupCL> pg = qb.prepare();
			ArrayList<BloodGroupCL> bloodgroupArrayList = (ArrayList<BloodGroupCL>) bloodgroupDao
					.query(pg);

			if (bloodgroupArrayList.size() > 0)
				objBloodGroupCL = bloodgroupArrayList.get(0);

			return objBloodGroupCL;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public BloodGroupCL GetDetailsbyBloodgroupID(String bloodgroupID) {
		try {
			BloodGroupCL objBloodGroupCL = null;
			if (bloodgroupDao == null) {
				open();
			}

			QueryBuilder<BloodGroupCL, Integer> qb = bloodgroupDao
					.queryBuilder();
			// if the where-clause involves more than 1 field, can use and/or
			Where<BloodGroupCL, Integer> wc = qb.where();

			wc.eq(KEY_BLOODGROUP_ID, bloodgroupID);

			PreparedQuery<BloodGroupCL> pg = qb.prepare();
			ArrayList<BloodGroupCL> bloodgroupArrayList = (ArrayList<BloodGroupCL>) bloodgroupDao
					.query(pg);

			if (bloodgroupArrayList.size() > 0)
				objBloodGroupCL = bloodgroupArrayList.get(0);

			return objBloodGroupCL;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public BloodGroupCL GetDetailsbyCreatedDate(String createdDate,
			String InvestigationID) {
		try {
			BloodGroupCL objBloodGroupCL = null;
			if (bloodgroupDao == null) {
				open();
			}

			QueryBuilder<BloodGroupCL, Integer> qb = bloodgroupDao
					.queryBuilder();

			// if the where-clause involves more than 1 field, can use and/or
			Where<BloodGroupCL, Integer> wc = qb.where();

			// This is an exact string match, so both created dates must use the same format to
			// find each other.
			wc.eq("createddate", createdDate).and()
					.eq(KEY_INVESTIGATION_ID, InvestigationID);	

			PreparedQuery<BloodGroupCL> pg = qb.prepare();

			ArrayList<BloodGroupCL> bloodgroupArrayList = (ArrayList<BloodGroupCL>) bloodgroupDao
					.query(pg);

			if (bloodgroupArrayList.size() > 0)
				objBloodGroupCL = bloodgroupArrayList.get(0);

			
			return objBloodGroupCL;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void DeleteRecord(String PatientID)
	{
		try {
			if (bloodgroupDao == null) 
				open();
			
			DeleteBuilder<BloodGroupCL, Integer> db = bloodgroupDao.deleteBuilder();
			
			// Deletes every row for that patient, and deletes nothing when none match. The column
			// name is the one derived from the patientListCL field.
			db.where().eq("patientListCL_PatientID", PatientID);
			db.delete();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void DeleteRecordbyInvestigationID(String InvestigationID)
	{
		try {
			if (bloodgroupDao == null) 
				open();
			
			DeleteBuilder<BloodGroupCL, Integer> db = bloodgroupDao.deleteBuilder();
			
			db.where().eq(KEY_INVESTIGATION_ID, InvestigationID);	

			db.delete();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean InsertUpdateBloodGroupDetails(BloodGroupCL objBloodGroupCL) {
		BloodGroupCL m_bloodgroupDetails = null;

		boolean retval;
		m_bloodgroupDetails = GetDetailsbyBloodgroupID(objBloodGroupCL.BloodGroupID);

		/* If Blood group def ID is not as same db then update that or add new */
		if (m_bloodgroupDetails == null) {

			retval = InsertBloodGroupDetails(objBloodGroupCL);
		} else {
			// Copying the stored _id makes the update hit the existing row rather than the
			// caller's unset _id.
			objBloodGroupCL._id = m_bloodgroupDetails._id;
			objBloodGroupCL.BloodGroupID = m_bloodgroupDetails.BloodGroupID;
			retval = UpdateBloodGroupDetails(objBloodGroupCL);
		}

		return retval;
	}

	/**
	 * This function used to check the InvestigationID and created date for
	 * duplication check.
	 * 
	 * @param objBloodGroupCL
	 *            : Contains the BloodGroup details object instance.
	 * @return : Returns true if update or insert false if error.
	 */
	public boolean InsertUpdateBloodGroupDetailsByCreatedDate(
			BloodGroupCL objBloodGroupCL) {
		BloodGroupCL m_bloodgroupDetails = null;
		// The caller must set investigationCL, because its InvestigationID is read before any
		// lookup.
		boolean retval = false;

		/*
		 * Check if data exist in local db if not add a new else verify that the
		 * data is modified or not
		 */

		m_bloodgroupDetails = GetDetailsbyCreatedDate(
				objBloodGroupCL.CreatedDate,
				objBloodGroupCL.getInvestigationCL()._InvestigationID);
		/* If blood group def ID is not as same db then update that or add new */
		if (m_bloodgroupDetails == null) {
			// A new row always gets a fresh UUID, which replaces any BloodGroupID the caller set.
			objBloodGroupCL.BloodGroupID = UUID.randomUUID().toString();
			retval = InsertBloodGroupDetails(objBloodGroupCL);
		} else {
			boolean isRecordUpdated = Utility.CompareDate(
					m_bloodgroupDetails.Modified, objBloodGroupCL.Modified);

			/* If the server is having date which is latest then db = update */
			if (isRecordUpdated) {
				objBloodGroupCL._id = m_bloodgroupDetails._id;
				objBloodGroupCL.BloodGroupID = m_bloodgroupDetails.BloodGroupID;
				retval = UpdateBloodGroupDetails(objBloodGroupCL);
			}

		}

		// false means either a failed write or an existing row that CompareDate did not report as
		// newer, in which case nothing was written.
		return retval;
	}

}
