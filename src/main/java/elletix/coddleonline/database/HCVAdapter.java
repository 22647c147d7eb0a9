/*
 * Gives ORMLite access to HCV rows mapped by HCVCL, keyed by HCVID and tied to an investigation
 * and a patient through foreign columns. It follows the shared adapter pattern: open() is called
 * on first use, and errors are printed and mapped to false or null. Records can be deleted per
 * patient or per investigation, looked up by HCVID, by investigation, or by creation date within
 * an investigation, and saved through two upserts that copy the stored _id and HCVID before
 * updating.
 */
package elletix.coddleonline.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import elletix.coddleonline.utility.Utility;

public class HCVAdapter 
{
	public static final String KEY_HCV_ID = "HCVID";
	
	/**
	 * Column used as the filter in every lookup and delete by investigation.
	 */
	public static final String KEY_INVESTIGATION_ID= "investigationCL_InvestigationID";
	private DatabaseHelper dbHelper;
	/**
	 * Null until open() succeeds; each data method calls open() when it is still null.
	 */
	Dao<HCVCL, Integer> hcvDao = null;
	private Context context;

	public HCVAdapter(Context context) 
	{
		this.context = context;
	}

	public boolean open() 
	{
		boolean isOpened=false;
		try 
		{
			hcvDao = getHelper().getHCVDao();
			isOpened = true;
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return isOpened;
	}
	
	private DatabaseHelper getHelper() 
	{
		if (dbHelper == null) 
		{
			dbHelper = DatabaseHelper.getHelper(context);
		}
		return dbHelper;
	}
	
	public void close() 
	{
		if( dbHelper!=null )
		{
			dbHelper.close();
			dbHelper = null;
		}
	}

	public boolean InsertHCV( HCVCL hcvcl )
	{
		boolean retval=false;
		try
		{
			if( hcvDao ==null )
				open();
			// On success ORMLite writes the generated _id into hcvcl.
			if( hcvDao.create(hcvcl) > 0 )
				retval=true;
			else
				retval=false;
		}
		catch ( SQLException e)
		{
			e.printStackTrace();
		}
		return retval;
	}
	
	public void DeleteRecord( String patientID )
	{
		try
		{
			if( hcvDao ==null )
				open();
			DeleteBuilder<HCVCL, Integer> deleteBuilder = hcvDao.deleteBuilder();
			// Deletes every HCV row whose patientListCL_PatientID column equals patientID.
			deleteBuilder.where().eq( "patientListCL_PatientID", patientID );
			deleteBuilder.delete();
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void DeleteRecordbyInvestigationID( String investigationId )
	{
		try
		{
			if( hcvDao ==null )
				open();
			DeleteBuilder<HCVCL, Integer> deleteBuilder = hcvDao.deleteBuilder();
			deleteBuilder.where().eq( KEY_INVESTIGATION_ID, investigationId );
			deleteBuilder.delete();
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	public boolean UpdateHCV(HCVCL hcvcl)
	{
		int retval = -1;
		try
		{
			if( hcvDao ==null )
				open();
			// Matches the row by _id; returns false when no row has that id or when the update
			// throws.
			retval = hcvDao.update( hcvcl );
		}
		catch ( SQLException e)
		{
			e.printStackTrace();
		}
		return retval > 0;
	}
	
	public HCVCL GetDetailsbyInvestigationID(String investigationID )
	{
		HCVCL hcvcl = null;
		try
		{
			if( hcvDao ==null )
				open();
			QueryBuilder<HCVCL, Integer> qb =  hcvDao.queryBuilder();
			qb.where().eq(KEY_INVESTIGATION_ID, investigationID );
			PreparedQuery<HCVCL> preparedQuery = qb.prepare();
			ArrayList<HCVCL> hcvArrayList = (ArrayList<HCVCL>) hcvDao.query(preparedQuery);
			// Only the first row is returned when several match the investigation.
			if( hcvArrayList.size() >0 )
				hcvcl = hcvArrayList.get(0);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return hcvcl;
	}
	
	public HCVCL GetDetailsbyHCVCLID(String HCVID )
	{
		HCVCL hcvcl  = null;
		try
		{
			if( hcvDao ==null )
				open();
			QueryBuilder<HCVCL, Integer> qb =  hcvDao.queryBuilder();
			qb.where().eq(KEY_HCV_ID, HCVID );
			PreparedQuery<HCVCL> preparedQuery = qb.prepare();
			ArrayList<HCVCL> hcvArrayList = (ArrayList<HCVCL>) hcvDao.query(preparedQuery);
			if( hcvArrayList.size() >0 )
				hcvcl = hcvArrayList.get(0);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return hcvcl;
	}
	
	public HCVCL GetDetailsbyCreatedDate(String createdDate, String InvestigationID) 
	{
		HCVCL hcvcl  = null;		
		try
		{
			if( hcvDao ==null )
				open();
			QueryBuilder<HCVCL, Integer> qb =  hcvDao.queryBuilder();
			qb.where().eq("createddate", createdDate).and().eq(KEY_INVESTIGATION_ID, InvestigationID);
			PreparedQuery<HCVCL> preparedQuery = qb.prepare();
			ArrayList<HCVCL> hcvArrayList = (ArrayList<HCVCL>) hcvDao.query(preparedQuery);
			if( hcvArrayList.size() >0 )
				hcvcl = hcvArrayList.get(0);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return hcvcl;
	}
	
	public boolean InsertUpdateHCVCL(HCVCL hcv)
	{
		boolean retval;
		// A null result, from no match or a query error, leads to an insert that keeps the
		// caller's HCVID.
		HCVCL m_hcv = GetDetailsbyHCVCLID(hcv.HCVID);
		if( m_hcv == null )
			retval = InsertHCV(hcv);
		else
		{
			hcv._id = m_hcv._id;
			hcv.HCVID = m_hcv.HCVID;
			retval = UpdateHCV(hcv);
		}		
		return retval;
	}
	
	public boolean InsertUpdateHCVCLByCreatedDate(HCVCL hcv) 
	{
		// Precondition: hcv must have its investigation set, because its _InvestigationID is read
		// here before any check.
		HCVCL m_hcv = GetDetailsbyCreatedDate(hcv.CreatedDate, hcv.getInvestigationCL()._InvestigationID);
		boolean retval=false;
		if(m_hcv == null)
		{
			// A new row gets a random UUID string as its HCVID.
			hcv.HCVID = UUID.randomUUID().toString();
			retval = InsertHCV(hcv);
			
		}else if(Utility.CompareDate(m_hcv.Modified, hcv.Modified))
		{
			// Runs only when Utility.CompareDate returns true for the stored and incoming Modified
			// values; otherwise nothing is written and false is returned.
			hcv._id = m_hcv._id;
			hcv.HCVID = m_hcv.HCVID;
			retval = UpdateHCV(hcv);
		}
		return retval;
	}
}
