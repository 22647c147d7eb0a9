/*
 * Wraps ORMLite access to the documenttable rows mapped by DocumentsCL: insert, update, delete by
 * case, and lookups by case, by document id, or by creation date within a case. Each data method
 * first checks the DAO and calls open(), which gets it from a DatabaseHelper that is fetched once
 * and kept until close(). SQL errors are printed and turned into false or null results instead of
 * being thrown. The two InsertUpdate methods look for an existing row, copy its generated _id and
 * DocumentID onto the incoming object, and then update it, or insert when nothing matches.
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

public class DocumentsAdapter 
{

	/**
	 * Filter column names; each must equal a columnName declared on DocumentsCL, or the query
	 * fails.
	 */
	public static final String KEY_CASE_ID = "CaseID";
	public static final String KEY_DOCUMENTS_ID = "documentid";

	private DatabaseHelper dbHelper;
	/**
	 * Null until open() succeeds; each data method checks it and calls open() when it is still
	 * null.
	 */
	Dao<DocumentsCL, Integer> documentsDao = null;
	private Context context;

	public DocumentsAdapter(Context context) 
	{
		this.context = context;
	}

	/**
	 * Returns false and leaves the DAO null when the helper cannot supply it; the error is only
	 * printed.
	 */
	public boolean open() 
	{
		boolean isOpened=false;
		try {
			documentsDao = getHelper().getDocumentsDao();
			isOpened=true;
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}

		return isOpened;

	}

	private DatabaseHelper getHelper() {
		if (dbHelper == null) 
		{
			dbHelper = DatabaseHelper.getHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Clears the helper field so the next getHelper() fetches it again; documentsDao keeps its
	 * value, so later calls use it without reopening.
	 */
	public void close() {

		if( dbHelper!=null )
		{
			dbHelper.close();
			dbHelper = null;
		}
	}

	public boolean InsertDocumnets( DocumentsCL documentsCL )
	{
		boolean retval=false;
		try
		{
			if( documentsDao ==null )
				open();
			// create() returns the number of rows inserted, so anything above zero counts as
			// success; ORMLite also writes the generated _id into documentsCL.
			if( documentsDao.create( documentsCL ) > 0 )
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

	public boolean UpdateDocuments(DocumentsCL documentsCL)
	{
		int retval = -1;
		try
		{
			if( documentsDao ==null )
				open();
			// ORMLite updates by the _id field, so the object must carry the id of a stored row;
			// zero rows changed returns false.
			retval = documentsDao.update(documentsCL);
		}
		catch ( SQLException e)
		{
			e.printStackTrace();
		}
		return retval > 0;
	}

	//select documentcl details from documenttable where CaseID 
	public ArrayList<DocumentsCL> GetDetailsbyCaseID( String caseID )
	{
		ArrayList<DocumentsCL> documentsArrayList = null;

		try
		{
			if( documentsDao ==null )
				open();

			QueryBuilder<DocumentsCL, Integer> qb =  documentsDao.queryBuilder();

			qb.where().eq( KEY_CASE_ID, caseID );

			PreparedQuery<DocumentsCL> preparedQuery = qb.prepare();

			// Returns null when the query throws, and an empty list when the case has no rows.
			documentsArrayList = (ArrayList) documentsDao.query(preparedQuery);


		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}

		return documentsArrayList;
	}

	public void DeleteRecord( String caseID )
	{
		try
		{
			if( documentsDao ==null )
				open();
			DeleteBuilder<DocumentsCL, Integer> deleteBuilder = documentsDao.deleteBuilder();
			deleteBuilder.where().eq( KEY_CASE_ID, caseID );
			// Removes every document row of the case; the caller gets no count or status back.
			deleteBuilder.delete();

		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}

	//select documentCL details from documenttable where DocumentID
	public DocumentsCL GetDetailsbyDocumentID(String documentdetailsID )
	{

		DocumentsCL documentsCL  = null;
		try
		{
			if( documentsDao ==null )
				open();

			QueryBuilder<DocumentsCL, Integer> qb =  documentsDao.queryBuilder();
			qb.where().eq(KEY_DOCUMENTS_ID, documentdetailsID );
			PreparedQuery<DocumentsCL> preparedQuery = qb.prepare();
			ArrayList<DocumentsCL> DocumentsArrayList = (ArrayList<DocumentsCL>) documentsDao.query(preparedQuery);
			// Only the first row is returned when several share the document id; null when none
			// match.
			if( DocumentsArrayList.size() >0 )
				documentsCL = DocumentsArrayList.get(0);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return documentsCL;
	}

	public boolean InsertUpdateDocuments(DocumentsCL documentsCL)
	{
		boolean retval;
		// The incoming DocumentID is the match key; a null result, from no row or from a query
		// error, leads to an insert.
		DocumentsCL m_documentsDetails = GetDetailsbyDocumentID(documentsCL.DocumentID);
		if( m_documentsDetails == null )
			retval = InsertDocumnets( documentsCL);
		else
		{
			// Copying the stored _id makes update() rewrite the existing row and not the caller's
			// _id, which is 0 on an object built with new and never saved.
			documentsCL._id = m_documentsDetails._id;
			documentsCL.DocumentID = m_documentsDetails.DocumentID;
			retval = UpdateDocuments( documentsCL );
		}
		return retval;

	
	}

	public DocumentsCL GetDetailsbyCreatedDate(String createddate, String caseID ) 
	{
		DocumentsCL documentsCL  = null;
		try
		{
			if( documentsDao ==null )
				open();

			QueryBuilder<DocumentsCL, Integer> qb =  documentsDao.queryBuilder();
			qb.where().eq("createddate", createddate).and().eq(KEY_CASE_ID, caseID);
			PreparedQuery<DocumentsCL> preparedQuery = qb.prepare();
			ArrayList<DocumentsCL> docmentArrayList = (ArrayList<DocumentsCL>) documentsDao.query(preparedQuery);
			if( docmentArrayList.size() >0 )
				documentsCL = docmentArrayList.get(0);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return documentsCL;
	}
	
	public boolean InsertUpdateDocumentsByCreatedDate(
			DocumentsCL documentsCL) 
	{
		boolean retval=false;
		// Rows match only on identical createddate text within the same case, so both sides must
		// format the date the same way.
		DocumentsCL m_documentsCL = GetDetailsbyCreatedDate(documentsCL.CreatedDate , documentsCL.CaseID);
		if(m_documentsCL == null)
		{
			// A new row gets a random UUID string as its DocumentID.
			documentsCL.DocumentID = UUID.randomUUID().toString();
			retval = InsertDocumnets(documentsCL);
			
		}else if(Utility.CompareDate(m_documentsCL.Modified, documentsCL.Modified))
		{
			// Reached only when Utility.CompareDate returns true for the stored and incoming
			// Modified values; otherwise nothing is written and false is returned.
			documentsCL._id = m_documentsCL._id;
			documentsCL.DocumentID = m_documentsCL.DocumentID;
			retval = UpdateDocuments(documentsCL);
		}
		return retval;
	}	
}
