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
 * Wraps the DAO for CBCCL rows. The DAO is opened on first use, and every SQLException is
 * swallowed and reported as false, null or nothing.
 */
public class CBCCLAdapter {

	private DatabaseHelper dbHelper;
	Dao<CBCCL, Integer> cbcDao = null;
	private Context context;
	public static final String KEY_CBC_ID = "CBCID";
	/**
	 * Must match the column ORMLite derives for the investigationCL field in CBCCL. Renaming that
	 * field breaks these queries.
	 */
	public static final String KEY_INVESTIGATION_ID = "investigationCL_InvestigationID";

	public CBCCLAdapter(Context c) {
		this.context = c;
	}

	public boolean open() {
		try {
			cbcDao = getHelper().getCBCDao();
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

	public boolean InsertCBCDetails(CBCCL objCBCCL) {

		try {
			if (cbcDao == null) {
				open();
			}
			// Insert the object in to the database

			int iRetval = cbcDao.create(objCBCCL);
			// Any row count above zero from create means the row was inserted.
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

	public boolean UpdateCBCDetails(CBCCL objCBCCL) {
		try {
			if (cbcDao == null) {
				open();
			}
			// Updated the record
			int iRetval = -1;
			// The row is matched by _id. If no stored row has that _id, nothing changes and the
			// method returns false.
			iRetval = cbcDao.update(objCBCCL);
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

	public CBCCL GetDetailsbyInvestigationID(String ivestigationID) {
		try {
			CBCCL objCbccl = null;
			if (cbcDao == null) {
				open();
			}

			QueryBuilder<CBCCL, Integer> qb = cbcDao.queryBuilder();
			// if the where-clause involves more than 1 field, can use and/or
			Where<CBCCL, Integer> wc = qb.where();

			wc.eq(KEY_INVESTIGATION_ID, ivestigationID);

			PreparedQuery<CBCCL> pg = qb.prepare();
			ArrayList<CBCCL> cbcArrayList = (ArrayList<CBCCL>) cbcDao.query(pg);

			if (cbcArrayList.size() > 0)
				objCbccl = cbcArrayList.get(0);

			return objCbccl;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the first match or null. A query error also gives null.
	 */
	public CBCCL GetDetailsbyCBCID(String CBCID) {
		try {
			CBCCL objCbccl = null;
			if (cbcDao == null) {
				open();
			}

			QueryBuilder<CBCCL, Integer> qb = cbcDao.queryBuilder();
			// if the where-clause involves more than 1 field, can use and/or
			Where<CBCCL, Integer> wc = qb.where();

			wc.eq(KEY_CBC_ID, CBCID);

			PreparedQuery<CBCCL> pg = qb.prepare();
			ArrayList<CBCCL> cbcArrayList = (ArrayList<CBCCL>) cbcDao.query(pg);

			if (cbcArrayList.size() > 0)
				objCbccl = cbcArrayList.get(0);

			return objCbccl;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void DeleteRecord(String PatientID)
	{
		try 
		{
			if(cbcDao==null)
			{
				open();
			}
			
			DeleteBuilder<CBCCL, Integer> db = cbcDao.deleteBuilder();
			// Removes all CBC rows for the patient. The column name comes from the patientListCL
			// field.
			db.where().eq("patientListCL_PatientID", PatientID);
			db.delete();			
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	public void DeleteRecordbyInvestigationID(String InvestigationID)
	{
		try {
			if (cbcDao == null) 
				open();
			
			DeleteBuilder<CBCCL, Integer> db = cbcDao.deleteBuilder();
			
			db.where().eq(KEY_INVESTIGATION_ID, InvestigationID);	
			db.delete();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public CBCCL GetDetailsbyCreatedDate(String createdDate,
			String InvestigationID) {
		try {
			CBCCL objCbccl = null;
			if (cbcDao == null) {
				open();
			}

			QueryBuilder<CBCCL, Integer> qb = cbcDao.queryBuilder();

			// if the where-clause involves more than 1 field, can use and/or
			Where<CBCCL, Integer> wc = qb.where();

			// Created dates match only when both strings are formatted identically.
			wc.eq("createddate", createdDate).and()
					.eq(KEY_INVESTIGATION_ID, InvestigationID);	

			

			PreparedQuery<CBCCL> pg = qb.prepare();

			ArrayList<CBCCL> cbcArrayList = (ArrayList<CBCCL>) cbcDao.query(pg);

			if (cbcArrayList.size() > 0)
				objCbccl = cbcArrayList.get(0);

			
			return objCbccl;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean InsertUpdateCBCDetails(CBCCL objCBCCL) {
		CBCCL m_cbcDetails = null;

		boolean retval;
		m_cbcDetails = GetDetailsbyCBCID(objCBCCL._CBCID);

		/* If CBC def ID is not as same db then update that or add new */
		if (m_cbcDetails == null) {

			retval = InsertCBCDetails(objCBCCL);
		} else {
			// Taking the stored _id makes the update target the existing row.
			objCBCCL._id = m_cbcDetails._id;
			objCBCCL._CBCID = m_cbcDetails._CBCID;
			retval = UpdateCBCDetails(objCBCCL);
		}

		return retval;
	}

	/**
	 * This function used to check the InvestigationID and created date for
	 * duplication check.
	 * 
	 * @param objCBCCL
	 *            : Contains the CBC details object instance.
	 * @return : Returns true if update or insert false if error.
	 */
	public boolean InsertUpdateCBCDetailsByCreatedDate(CBCCL objCBCCL) {
		CBCCL m_cbcDetails = null;
		// investigationCL must be set on the argument, because it is dereferenced before the
		// lookup.
		boolean retval = false;

		/*
		 * Check if data exist in local db if not add a new else verify that the
		 * data is modified or not
		 */

		m_cbcDetails = GetDetailsbyCreatedDate(objCBCCL.CreatedDate,
				objCBCCL.getInvestigationCL()._InvestigationID);
		/* If CBC def ID is not as same db then update that or add new */
		if (m_cbcDetails == null) {
			// Inserted rows always receive a new random _CBCID.
			objCBCCL._CBCID = UUID.randomUUID().toString();
			retval = InsertCBCDetails(objCBCCL);
		} else {
			boolean isRecordUpdated = Utility.CompareDate(m_cbcDetails.Modified, objCBCCL.Modified);
			
			/* If the server is having date which is latest then db = update */
			if (isRecordUpdated) {
				objCBCCL._id = m_cbcDetails._id;
				objCBCCL._CBCID = m_cbcDetails._CBCID;
				retval = UpdateCBCDetails(objCBCCL);
			}

		}

		// Returns false both on a failed write and when the stored row is not older, so nothing
		// was written.
		return retval;
	}

}
