/*
 * Wraps an ORMLite DAO for MedicationCL rows, obtained lazily through a DatabaseHelper built from
 * an Android Context; each data method opens the DAO itself if it is still null. Unlike the
 * single-record lookups, GetDetailsbyCaseID returns every medication for a case. The date-based
 * upsert matches an existing row by the same calendar day of createddate, the same CaseID and the
 * medication name, gives new rows a random UUID, and overwrites only when Utility.CompareDate
 * accepts the modified dates. SQL errors are printed and swallowed, and isUploaded value 0 marks
 * rows still to be uploaded.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

public class MedicationAdapter {
	/* Fields */
	public static final String KEY_CASE_ID = "CaseID";
	private DatabaseHelper dbHelper;
	public static final String KEY_MEDICATION_ID = "medicationID";
	public static final String KEY_UPDATED_TO_SITE = "isUploaded";
	private Context context;
	/**
	 * Null until open() succeeds; close() does not reset it.
	 */
	Dao<MedicationCL, Integer> medicationDao = null;

	public MedicationAdapter(Context context) {
		this.context = context;
	}

	public boolean open() {
		boolean opened = false;
		try {
			this.medicationDao = getHelper().getMeidcationDao();
			opened = true;
		} catch (SQLException e) {
			opened = false;
			e.printStackTrace();
		}
		return opened;
	}

	private DatabaseHelper getHelper() {
		if (this.dbHelper == null)
			this.dbHelper = DatabaseHelper.getHelper(this.context);

		return dbHelper;
	}

	public void close() {
		if (this.dbHelper != null) {
			this.dbHelper.close();
			// Dropping the helper makes the next getHelper call fetch one again.
			this.dbHelper = null;
		}
	}

	/**
	 * Removes every medication row for the case; no match is a silent no-op.
	 */
	public void DeleteRecord(String caseID) {
		try {
			if (this.medicationDao == null) {
				this.open();
			}
			DeleteBuilder<MedicationCL, Integer> deleteBuilder = medicationDao
					.deleteBuilder();
			deleteBuilder.where().eq(KEY_CASE_ID, caseID);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows with isUploaded 0; an empty list is returned on any exception.
	 */
	public ArrayList<MedicationCL> GetUnUploadedMedication() {
		ArrayList<MedicationCL> MedicationArrayList = new ArrayList<MedicationCL>();
		try {
			if (this.medicationDao == null) {
				this.open();
			}
			MedicationArrayList = (ArrayList<MedicationCL>) medicationDao
					.queryForEq(KEY_UPDATED_TO_SITE, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MedicationArrayList;
	}

	/**
	 * True only when create reports at least one inserted row.
	 */
	public boolean InsertMedication(MedicationCL MedicationCL) {
		boolean retval = false;
		try {
			if (this.medicationDao == null) {
				this.open();
			}
			if (this.medicationDao.create(MedicationCL) > 0)
				retval = true;
			else
				retval = false;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retval;
	}

	/**
	 * Matches by _id, so callers must set the stored _id first; false on error or when no row
	 * changed.
	 */
	public boolean UpdateMedication(MedicationCL medicationCL) {
		int retval = -1;
		try {
			if (this.medicationDao == null) {
				this.open();
			}
			retval = this.medicationDao.update(medicationCL);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retval > 0;
	}

	/**
	 * Returns all matching rows, but null rather than an empty list when an SQLException occurs,
	 * so callers must check for null.
	 */
	public ArrayList<MedicationCL> GetDetailsbyCaseID(String caseID) {
		ArrayList<MedicationCL> medicationArrayList = null;
		try {
			if (this.medicationDao == null) {
				this.open();
			}
			QueryBuilder<MedicationCL, Integer> qb = medicationDao
					.queryBuilder();
			qb.where().eq(KEY_CASE_ID, caseID);
			PreparedQuery<MedicationCL> preparedQuery = qb.prepare();
			medicationArrayList = (ArrayList<MedicationCL>) medicationDao
					.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return medicationArrayList;
	}

	public MedicationCL GetDetailsbyMedicationID(String medicationID) {
		MedicationCL medicationCL = null;
		try {
			if (this.medicationDao == null) {
				this.open();
			}
			QueryBuilder<MedicationCL, Integer> qb = medicationDao
					.queryBuilder();
			qb.where().eq(KEY_MEDICATION_ID, medicationID);
			PreparedQuery<MedicationCL> preparedQuery = qb.prepare();
			ArrayList<MedicationCL> medicationArrayList = (ArrayList<MedicationCL>) medicationDao
					.query(preparedQuery);
			if (medicationArrayList.size() > 0)
				medicationCL = medicationArrayList.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return medicationCL;
	}

	/**
	 * Throws nothing: an unparseable or null createdDate is caught, the result is null, and the
	 * upsert then inserts a new row.
	 */
	public MedicationCL GetDetailsbyMedicationIDByCreatedDate(
			String createdDate, String caseID, String name) {
		MedicationCL medicationCL = null;
		try {
			if (this.medicationDao == null) {
				this.open();
			}
			QueryBuilder<MedicationCL, Integer> qb = medicationDao
					.queryBuilder();
			// Parses with MM/dd/yyyy HH:mm:ss and reformats as MM/dd/yyyy, so the LIKE pattern
			// becomes that day followed by %, matching any time on that day.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			c.setTime(df.parse(createdDate));
			SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
			String formattedDate = df1.format(c.getTime());

			// Match any record created on the same day
			qb.where()
					.like("createddate", formattedDate + "%")
					.and()
					.eq(KEY_CASE_ID, caseID)
					.and()
					.like("medicationname", name);

			// The name is compared with LIKE and no added wildcards, so it matches the whole name,
			// while a % or _ inside it acts as a wildcard.
			PreparedQuery<MedicationCL> preparedQuery = qb.prepare();
			ArrayList<MedicationCL> medicationArrayList = (ArrayList<MedicationCL>) medicationDao
					.query(preparedQuery);
			if (medicationArrayList.size() > 0)
				medicationCL = medicationArrayList.get(0);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return medicationCL;
	}

	/**
	 * Upsert keyed on _MedicationID; the found row's _id is copied so update() rewrites that row
	 * instead of adding one.
	 */
	public boolean InsertUpdateMedication(MedicationCL medicationCL) {
		boolean retval;
		MedicationCL m_medicationCL = GetDetailsbyMedicationID(medicationCL._MedicationID);
		if (m_medicationCL == null) {
			retval = this.InsertMedication(medicationCL);
		} else {
			medicationCL._id = m_medicationCL._id;
			medicationCL._MedicationID = m_medicationCL._MedicationID;
			retval = this.UpdateMedication(medicationCL);
		}
		return retval;
	}

	/**
	 * A new row always gets a fresh UUID; an existing one is overwritten only when
	 * CompareDate(stored, incoming) holds, keeping its _id and ID, else false is returned and
	 * nothing changes.
	 */
	public boolean InsertUpdateMedicationByCreatedDate(MedicationCL medicationCL) {
		boolean retval=false;
		MedicationCL m_medicationCL = GetDetailsbyMedicationIDByCreatedDate(medicationCL.CreatedDate
				,medicationCL.CaseID,medicationCL._Name);
		if (m_medicationCL == null) {
			medicationCL._MedicationID = java.util.UUID.randomUUID().toString();
			retval = this.InsertMedication(medicationCL);
		} else {
			if (Utility.CompareDate(m_medicationCL.Modified,
					medicationCL.Modified)) {
				medicationCL._id = m_medicationCL._id;
				medicationCL._MedicationID = m_medicationCL._MedicationID;
				retval = this.UpdateMedication(medicationCL);
			}
		}
		return retval;
	}

	/**
	 * Sets isUploaded to value for rows with this medicationID; true whenever no exception occurs,
	 * even if no row matched.
	 */
	public boolean UpdatetoSite(int isUploaded, int value, String MedicationID) {
		boolean updated = false;
		try {
			if (this.medicationDao == null) {
				this.open();
			}
			UpdateBuilder<MedicationCL, Integer> updateBuilder = this.medicationDao
					.updateBuilder();
			updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value);
			updateBuilder
					.where()
					.eq(
							elletix.coddleonline.database.MedicationAdapter.KEY_MEDICATION_ID,
							MedicationID);
			updateBuilder.update();
			updated = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updated;
	}

}
