/*
 * Reads and writes rows of the ANM table through an ORMLite DAO from DatabaseHelper, following the
 * same pattern as ANCDetailsAdapter. Each method using the DAO opens it lazily while anmdetailsDao
 * is null. InsertUpdateANMDetails looks a row up by anmid and then inserts or updates it, while
 * the isUploaded column is read by GetUnUploadedANMDetails for rows holding 0 and written by
 * UpdatetoSite. SQL failures are caught and turned into false, null or an empty list.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

/***
 * ANMAdapter is used to transfer the ANM data between the application and the SQLite database.
 * It handles connect /disconnect, and provides convenience methods for accessing the
 * underlying ANM table.
 */
public class ANMAdapter
{
	// database field names. used in create / read etc methods
	public static final String KEY_ANM_ID = "anmid";
	public static final String KEY_UPDATED_TO_SITE = "isUploaded";
	
	private DatabaseHelper dbHelper;
	Dao<ANMCL, Integer> anmdetailsDao = null;
	private Context context;

	public ANMAdapter(Context context)
	{
		this.context = context;
	}

	public boolean open()
	{
		boolean bReturn = true;
		try 
		{
			anmdetailsDao = getHelper().getANMCLDao();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
			bReturn = false;
		}

		return bReturn;
	}

	private DatabaseHelper getHelper() 
	{
		if (dbHelper == null) {
			dbHelper = DatabaseHelper.getHelper(context);
		}

		return dbHelper;
	}

	/**
	 * Clears only the helper; anmdetailsDao stays set, so later calls reuse it without reopening.
	 */
	public void close() 
	{

		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	public boolean InsertANMDetails(ANMCL anmDetailsCL)
	{
		boolean retval = false;
		
		int result = -1;
		try
		{
			if(anmdetailsDao ==null)
				open();
			// create returns the number of rows added; anything but a positive count, or an
			// SQLException, yields false.
			result = anmdetailsDao.create(anmDetailsCL);
			if(result>0)
				retval = true;
			else
				retval = false;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return retval;
	}
	/**
	 * Returns an empty list, not null, when the query fails or no row has isUploaded 0.
	 */
	public ArrayList<ANMCL> GetUnUploadedANMDetails()
	{
		ArrayList<ANMCL> ANMDetailsArrayList = new ArrayList<ANMCL>();
		try
		{
			if (anmdetailsDao == null)
				open();
			ANMDetailsArrayList = (ArrayList<ANMCL>) anmdetailsDao.queryForEq(KEY_UPDATED_TO_SITE, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ANMDetailsArrayList;
	}

	public boolean UpdateANMDetails(ANMCL anmCL) 
	{
		int result = -1;
		try
		{
			if(anmdetailsDao ==null)
				open();
			// Matches by the generated _id, so the object must carry the stored key.
			result = anmdetailsDao.update(anmCL);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		if(result>0)
			return true;
		else
			return false;
	}

	public ANMCL GetDetailsbyANMID(String anmID)
	{
		ANMCL anmCL = null;
		try 
		{
			if(anmdetailsDao ==null)
				open();
			QueryBuilder<ANMCL, Integer> qb = anmdetailsDao.queryBuilder();
			qb.where().eq(KEY_ANM_ID,anmID);
			PreparedQuery<ANMCL> preparedQuery = qb.prepare();
			ArrayList<ANMCL> ANMArrayList= (ArrayList<ANMCL>) anmdetailsDao.query(preparedQuery);
			if(ANMArrayList.size() > 0)
			{
				anmCL = ANMArrayList.get(0);
			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return anmCL;

	}
	/**
	 * Upsert by ANMID: a missing row is inserted; otherwise the stored _id is copied in so update
	 * targets that row.
	 */
	public boolean InsertUpdateANMDetails(ANMCL anmcl)
	{
		boolean retval = false;
		ANMCL m_anmDetails = GetDetailsbyANMID(anmcl.ANMID);
		if(m_anmDetails == null)
		{
			retval = InsertANMDetails(anmcl);
		}
		else
		{
			anmcl._id = m_anmDetails._id;
			anmcl.ANMID = m_anmDetails.ANMID;
			retval = UpdateANMDetails(anmcl);
		}
		return retval;
	}
	
	/**
	 * Sets isUploaded to value for rows with this anmid; true means the statement ran, not that a
	 * row matched, and an exception gives false without logging.
	 */
	public boolean UpdatetoSite(int isUploaded, int value, String anmid) {
		try 
		{        
			if(anmdetailsDao ==null)
				open();
			UpdateBuilder<ANMCL, Integer> updateBuilder = anmdetailsDao.updateBuilder();
			updateBuilder.updateColumnValue(KEY_UPDATED_TO_SITE, value);
			updateBuilder.where().eq(KEY_ANM_ID, anmid);
			updateBuilder.update();
			return true;
		} catch (Exception e) 
		{
			return false;
		}
	}

}
