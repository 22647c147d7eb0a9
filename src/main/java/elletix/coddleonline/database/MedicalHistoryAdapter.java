/*
 * Wraps an ORMLite DAO for MedicalHistoryCL rows, which it obtains lazily through a DatabaseHelper
 * built from an Android Context. Every data method first calls open() itself when the DAO is still
 * null, so callers need not open explicitly. Lookups return the first matching row or null, writes
 * report success as a boolean, and SQL errors are printed and swallowed rather than thrown. Two
 * insert-or-update paths exist: one keyed on medicalhistoryID, and one keyed on createddate plus
 * CaseID, which issues a fresh UUID for new rows and overwrites an existing row only when
 * Utility.CompareDate accepts the two modified dates. The isUploaded column tracks upload state: 0
 * selects pending rows, and UpdatetoSite writes it.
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

public class MedicalHistoryAdapter {
	/* Fields */
	public static final String KEY_CASE_ID = "CaseID";
	/**
	 * Created on the first getHelper call and cleared by close().
	 */
	private DatabaseHelper dbHelper;
	public static final String KEY_MEDICALHISTORY_ID = "medicalhistoryID";
	public static final String KEY_UPDATED_TO_SITE = "isUploaded";
	private Context context;
	/**
	 * Null until open() succeeds; each data method checks it before use.
	 */
	Dao<MedicalHistoryCL, Integer> medicalHistoryDao = null;

	public MedicalHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns false and leaves the DAO unchanged when the helper throws SQLException.
	 */
	public boolean open() {
		boolean opened = false;
		try {
			this.medicalHistoryDao = getHelper().getMedicalHistoryDao();
			opened = true;
		} catch (SQLException e) {
			opened = false;
			e.printStackTrace();
		}
		return opened;
	}

	/**
	 * Caches the helper from DatabaseHelper.getHelper so repeated opens share one instance until
	 * close().
	 */
	private DatabaseHelper getHelper() {
		if (this.dbHelper == null)
			this.dbHelper = DatabaseHelper.getHelper(this.context);

		return dbHelper;
	}

	/**
	 * Only the helper reference is dropped; medicalHistoryDao keeps its value, so later data calls
	 * do not call open() again.
	 */
	public void close() {
		if (this.dbHelper != null) {
			this.dbHelper.close();
			this.dbHelper = null;
		}
	}

	/**
	 * Removes every row whose CaseID equals caseID; no match is a silent no-op and nothing is
	 * reported back.
	 */
	public void DeleteRecord(String caseID) {
		try {
			if (this.medicalHistoryDao == null) {
				this.open();
			}
			DeleteBuilder<MedicalHistoryCL, Integer> deleteBuilder = medicalHistoryDao
					.deleteBuilder();
			deleteBuilder.where().eq(KEY_CASE_ID, caseID);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when create reports at least one inserted row; an SQLException leaves the result
	 * false.
	 */
	public boolean InsertMedicalHistory(MedicalHistoryCL medicalHistoryCL) {
		boolean retval = false;
		try {
			if (this.medicalHistoryDao == null) {
				this.open();
			}
			if (this.medicalHistoryDao.create(medicalHistoryCL) > 0)
				retval = true;
			else
				retval = false;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retval;
	}

	/**
	 * Selects rows whose isUploaded is 0; on any exception the empty list created above is
	 * returned.
	 */
	public ArrayList<MedicalHistoryCL> GetUnUploadedMedicalHistory() {
		ArrayList<MedicalHistoryCL> MedicalHistoryArrayList = new ArrayList<MedicalHistoryCL>();
		try {
			if (this.medicalHistoryDao == null) {
				this.open();
			}
			MedicalHistoryArrayList = (ArrayList<MedicalHistoryCL>) medicalHistoryDao
					.queryForEq(KEY_UPDATED_TO_SITE, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MedicalHistoryArrayList;
	}

	/**
	 * ORMLite matches the row by its _id, so the object must carry the stored _id; retval stays -1
	 * on error, giving false, as does an update touching no rows.
	 */
	public boolean UpdateMedicalHistory(MedicalHistoryCL medicalHistoryCL) {
		int retval = -1;
		try {
			if (this.medicalHistoryDao == null) {
				this.open();
			}
			retval = this.medicalHistoryDao.update(medicalHistoryCL);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retval > 0;
	}

	/**
	 * When several rows share a case ID, only the first one the query returns is used.
	 */
	public MedicalHistoryCL GetDetailsbyCaseID(String caseID) {
		MedicalHistoryCL medicalHistory = null;
		try {
			if (this.medicalHistoryDao == null) {
				this.open();
			}
			QueryBuilder<MedicalHistoryCL, Integer> qb = medicalHistoryDao
					.queryBuilder();
			qb.where().eq(KEY_CASE_ID, caseID);
			PreparedQuery<MedicalHistoryCL> preparedQuery = qb.prepare();
			ArrayList<MedicalHistoryCL> medicalHistoryArrayList = (ArrayList<MedicalHistoryCL>) medicalHistoryDao
					.query(preparedQuery);
			if (medicalHistoryArrayList.size() > 0)
				medicalHistory = medicalHistoryArrayList.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return medicalHistory;
	}

	public MedicalHistoryCL GetDetailsbyMedicalHistoryID(
			String medicalHistoryID) {
		MedicalHistoryCL medicalHistoryCL = null;
		try {
			if (this.medicalHistoryDao == null) {
				this.open();
			}
			QueryBuilder<MedicalHistoryCL, Integer> qb = medicalHistoryDao
					.queryBuilder();
			qb.where().eq(KEY_MEDICALHISTORY_ID, medicalHistoryID);
			PreparedQuery<MedicalHistoryCL> preparedQuery = qb.prepare();
			ArrayList<MedicalHistoryCL> medicalHistoryArrayList = (ArrayList<MedicalHistoryCL>) medicalHistoryDao
					.query(preparedQuery);
			if (medicalHistoryArrayList.size() > 0)
				medicalHistoryCL = medicalHistoryArrayList.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return medicalHistoryCL;
	}

	/**
	 * Upsert keyed on _MedicalHistoryID: for example, if stored row _id 7 holds the same ID, the
	 * incoming object takes _id 7 and update() overwrites every column of that row.
	 */
	public boolean InsertUpdateMedicalHistory(MedicalHistoryCL medicalHistoryCL) {
		boolean retval;
		MedicalHistoryCL m_medicalHistoryCL = GetDetailsbyMedicalHistoryID(medicalHistoryCL._MedicalHistoryID);
		if (m_medicalHistoryCL == null) {
			retval = this.InsertMedicalHistory(medicalHistoryCL);
		} else {
			medicalHistoryCL._id = m_medicalHistoryCL._id;
			retval = this.UpdateMedicalHistory(medicalHistoryCL);
		}
		return retval;
	}

	/**
	 * Both createddate and CaseID must match exactly as strings.
	 */
	public MedicalHistoryCL GetDetailsbyCreatedDate(String createddate,
			String caseID) {
		MedicalHistoryCL medicalHistory = null;
		try {
			if (this.medicalHistoryDao == null) {
				this.open();
			}
			QueryBuilder<MedicalHistoryCL, Integer> qb = medicalHistoryDao
					.queryBuilder();
			qb.where().eq("createddate", createddate).and()
					.eq(KEY_CASE_ID, caseID);
			PreparedQuery<MedicalHistoryCL> preparedQuery = qb.prepare();
			ArrayList<MedicalHistoryCL> medicalHistoryArrayList = (ArrayList<MedicalHistoryCL>) medicalHistoryDao
					.query(preparedQuery);
			if (medicalHistoryArrayList.size() > 0)
				medicalHistory = medicalHistoryArrayList.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return medicalHistory;
	}

	/**
	 * A new row always gets a random UUID, replacing any ID the caller set; an existing row is
	 * updated with its own _id and ID only when CompareDate(stored, incoming) is true, otherwise
	 * nothing is written and false is returned.
	 */
	public boolean InsertUpdateMedicalHistoryByCreatedDate(MedicalHistoryCL medicalHistoryCL) {
		boolean retval=false;
		MedicalHistoryCL m_medicalHistoryCL = GetDetailsbyCreatedDate(medicalHistoryCL.CreatedDate, medicalHistoryCL.CaseID);
		if (m_medicalHistoryCL == null) {
			medicalHistoryCL._MedicalHistoryID = java.util.UUID.randomUUID().toString();
			retval = this.InsertMedicalHistory(medicalHistoryCL);
		} else {
			if (Utility.CompareDate(m_medicalHistoryCL.ModifiedDate, medicalHistoryCL.ModifiedDate)) {
				medicalHistoryCL._id = m_medicalHistoryCL._id;
				medicalHistoryCL._MedicalHistoryID = m_medicalHistoryCL._MedicalHistoryID;
				retval= this.UpdateMedicalHistory(medicalHistoryCL);
			}	
		}
		return retval;
	}

	/**
	 * Sets isUploaded to value on every row whose medicalhistoryID matches; returns true whenever
	 * the statement runs without an exception, even if no row matched.
	 */
	public boolean UpdatetoSite(int isUploaded, int value, String medicalhistoryid) {
		boolean updated = false;
		try {
			if (this.medicalHistoryDao == null) {
				this.open();
			}
			UpdateBuilder<MedicalHistoryCL, Integer> updateBuilder = this.medicalHistoryDao.updateBuilder();
			updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value);
			updateBuilder.where().eq(MedicalHistoryAdapter.KEY_MEDICALHISTORY_ID, medicalhistoryid);
			updateBuilder.update();
			updated = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updated;
	}

}
