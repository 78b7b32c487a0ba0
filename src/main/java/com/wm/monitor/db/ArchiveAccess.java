/*
 * Runs the monitor's archiving work on the database reached through the "Archiving" alias and
 * reads back the records that work leaves behind. Each of the five archive methods opens a
 * connection from _ds and picks a stored-procedure call by the numeric database type code for that
 * alias. It binds days, the cut-off time, the action and, where the method takes them, a status
 * list and a batch size, then executes and commits. Each closes the statement and connection in
 * finally, and a failure inside the call block is rolled back and rethrown as MonitorException.
 * The read methods query OPERATION_LOG, OPERATION_CONTROL and OPERATION_PARAMETER for operation
 * code MONITOR_ARCHIVE through getList, and processArchive reads DBO_PROCESSES through
 * getArchiveParameter before it chooses its status codes.
 */
package com.wm.monitor.db;

import com.wm.monitor.common.util.DbMsgUtil;
import com.wm.monitor.common.util.Debug;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.db.querygeneration.Column;
import com.wm.monitor.db.querygeneration.PSParameter;
import com.wm.monitor.db.querygeneration.Query;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

public class ArchiveAccess extends SingleAccess implements Constants, TableConstants, ArchiveConstants
{
	public ArchiveAccess() throws SQLException
	{
		// The alias "Archiving" is the same one each archive method passes to
		// DbUtil.getDBTypeForAlias when it chooses its procedure call syntax.
		super("Archiving");
		// initialize must run here so that OPLOG_SELECT_COLS is set before getArchiveResults
		// builds its cached query from it.
		initialize();
	}
	
	private void initialize()
	{
	    Column[] oplogCols = {OPLOG_COL_OP_CD, 
	                          OPLOG_COL_PROCNAME,
	                          OPLOG_COL_STATUS_CD,
	                          OPLOG_COL_EVT_TXT,
				    		  OPLOG_COL_INSERT_DT,
				    		  OPLOG_COL_UPDATE_DT,
				    		  OPLOG_COL_LOGID};
	    // The list is assigned to a static field, so each construction replaces it for every
	    // instance. The cached query in getArchiveResults reflects only the list present on its
	    // first call.
	    OPLOG_SELECT_COLS = new Vector<Column>(Arrays.asList(oplogCols));
	}
			
    /**
     * Column list for the operation-log select. It stays null until an ArchiveAccess has been
     * constructed.
     */
    public static Vector<Column> OPLOG_SELECT_COLS = null;
    
	// Cached query text and list layout for getArchiveResults
	private static String _sOpLog = null;
	/**
	 * _liOpLog stays null until the first successful getArchiveResults run; after that, the stored
	 * layout is handed to getList on every later call.
	 */
	private static ListInfo _liOpLog = null;
	
	/**
	 * 	Get the archive status from operation_log
	 *  @param startDate date at which query should start	
	 *	@return BasicList result set containing operation_log information
	 */
	public BasicList getArchiveResults(long startDate) throws SQLException
	{
		// The query text is built once and held in a static field, so later calls from any
		// instance reuse it and only rebind the date.
		if (_sOpLog == null)
		{
			Query q = new Query(OPLOG_SELECT_COLS);
			q.setQueryDistinct();

			// The insert-date bound is a placeholder, which makes it parameter 1 of the prepared
			// statement, while the operation code is written into the SQL text.
			q.addWhereCriterion(OPLOG_COL_INSERT_DT, ">=", new PSParameter());			
			q.addWhereCriterion(OPLOG_COL_OP_CD, "=", "MONITOR_ARCHIVE");
			q.addOrderByColumn(OPLOG_COL_LOGID, 1);

			_sOpLog = q.toString();
		}

		PreparedStatement ps = null;
	    try
	    {
            Debug.logDebugPlus(4,201,120,"getArchiveResults");
            ps = new ISPreparedStatement(_ds,_sOpLog);
			ps.clearParameters();
        
			// A startDate of zero or less falls back to DbUtil.getBeginRecent(). For example, 0
			// binds that default, while a positive millisecond value becomes a java.sql.Date built
			// from it.
			if ( startDate > 0)
				ps.setDate(1, new java.sql.Date(startDate));
			else
			    ps.setDate(1, new java.sql.Date(DbUtil.getBeginRecent()));
            
			BasicList bl = getList(ps,_liOpLog);
			// The layout returned with the first list is kept, so later calls pass it to getList
			// instead of null.
			if (_liOpLog == null)
				_liOpLog = bl.getListInfo();
			
            return bl;
	    }
	    catch(SQLException e)
		{
	        // The full stack trace is logged, and the same exception is rethrown so callers still
	        // receive the SQLException.
	        Debug.logDebugPlus(2, 0, 120, Debug.stackTraceToString(e));
			throw e;
		}    
		finally
		{
			if (ps != null)
				ps.close();
		}
	}

	
	/**
	 *  Execute Process Archive
	 *  @param days Number of days older than what won't be archived
	 *  @param todate Date at which work is to be done to	
	 *	@param action Archive or Delete
     *  @param status Completed or Completed-Failed 
     *  @param batchSize Number of rows per batch
     *  @param modelIdArr model ids
     *  
	 *	@return Nothing
	 */
	public void processArchive(String days, long todate, String action, String status, String batchSize, String[] modelIdArr) throws SQLException, MonitorException 
	{
		// Base status code list. The DBO_PROCESSES branch replaces it, and either branch may
		// append extra codes or set it to null.
		String strStatus = "2";
		String strbatchSize = null;
		StringBuffer modelIds = null;
		
		// Get DBO_PROCESSES parameter
		String dboProcesses=null;

		// This call is outside the try, so a SQLException here propagates unchanged rather than
		// being wrapped in MonitorException.
		dboProcesses = getArchiveParameter("DBO_PROCESSES");
		
		// Only a value equal to TRUE, ignoring case, selects the 102 code set; a null or any other
		// value keeps the 2 code set.
		if (dboProcesses != null && dboProcesses.toUpperCase().equals("TRUE"))
		{	
			strStatus = "102";
			// A null or empty status sends a null status list to the procedure. Any value other
			// than COMPLETED-FAILED keeps only the base code, so Completed gives "102" and
			// COMPLETED-FAILED gives "102,103,104".
			if (status != null && !status.equals(""))
			{
				if (status.toUpperCase().equals("COMPLETED-FAILED"))
					strStatus += ",103,104";
			}
			else
				strStatus = null;
		}
		else
		{
			// Same rule on the default codes: COMPLETED-FAILED gives "2,4,1024,32768,33030",
			// Completed gives "2", and null or empty gives null.
			if (status != null && !status.equals(""))
			{
				if (status.toUpperCase().equals("COMPLETED-FAILED"))
					strStatus += "," + "4,1024,32768,33030";
			}
			else
				strStatus = null;
		}

		// A negative batch size is dropped, so parameter 5 receives null. A non-numeric string
		// makes Integer.parseInt throw NumberFormatException before the try, so that error is not
		// wrapped.
		if (batchSize != null && !batchSize.equals("") && Integer.parseInt(batchSize) >-1)
		{
			strbatchSize=batchSize;  
		}
	    
		// strToDate is used only in the debug log; parameter 2 always receives the raw todate,
		// including zero.
		String strToDate = null;
		if (todate > 0)
			strToDate = new Long(todate).toString();

		// Model ids are joined with commas, so {"7","9"} gives "7,9". A null or empty array leaves
		// modelIds null, and an empty string is bound as parameter 6.
		if (modelIdArr != null && modelIdArr.length > 0)
		{ 
			modelIds = new StringBuffer();
			for (int i=0;i<modelIdArr.length;i++)
			{
				if (i > 0)
					modelIds.append(',');
			
				modelIds.append(modelIdArr[i]);
			}
		}
		
		Debug.logDebugPlus(4, 0, 120,"ArchiveAccess.ProcessArchive");

		CallableStatement cstmt = null;
		Connection conn = null;
		try
		{
			conn = _ds.getConnection();
			DatabaseMetaData db = conn.getMetaData();

			Debug.logDebugPlus(5, 765, 120,conn);

        	Debug.logDebugPlus(5, 766, 120,
        		new String[] {days, strToDate, action, strStatus, strbatchSize});
           
			// Type code 1 calls the dotted procedure name and codes 2, 3, 5 and 6 call the
			// underscore name. Any other code leaves cstmt null, so nothing executes and the
			// method returns without error.
			if (DbUtil.getDBTypeForAlias("Archiving")== 1)
				cstmt = conn.prepareCall("{call PROCESS_ARCHIVE.START_PROCESSARCHIVE(?, ?, ?, ?, ?, ?)}");
			else if(DbUtil.getDBTypeForAlias("Archiving")== 2 || DbUtil.getDBTypeForAlias("Archiving")== 3 || DbUtil.getDBTypeForAlias("Archiving") == 5 || DbUtil.getDBTypeForAlias("Archiving") == 6)
				cstmt = conn.prepareCall("{call PROCESS_ARCHIVE_START_PROCESSARCHIVE(?, ?, ?, ?, ?, ?)}");

			if (cstmt != null)
        {
            	cstmt.setString(1, days);
        
        // Type code 3 binds the cut-off as a BigDecimal; every other type binds it as a long.
        if(DbUtil.getDBTypeForAlias("Archiving")== 3)
        	cstmt.setBigDecimal(2, BigDecimal.valueOf(todate));
        else
        	cstmt.setLong(2, todate);
        
            	cstmt.setString(3, action);
            	cstmt.setString(4, strStatus);
            	// Only type code 6 binds the batch size as an integer, using SQL NULL when it is
            	// absent. Other types pass the string, which may be null.
            	if (DbUtil.getDBTypeForAlias("Archiving")== 6){
            		if (null != strbatchSize)
            			cstmt.setInt(5, Integer.valueOf(strbatchSize).intValue());
            		else
            			cstmt.setNull(5, Types.INTEGER);
            	}else{
            		cstmt.setString(5, strbatchSize);
            	}
            	if (modelIds != null)
            		cstmt.setString(6, modelIds.toString());
            	else
            		cstmt.setString(6, "");

			// Read-uncommitted isolation is requested only when the driver's metadata reports
			// support for it.
			if (db.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED))
			    conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            
            // Type code 5 turns auto-commit off, so the explicit commit after execute ends its
            // work. Other types run with auto-commit on.
            if(DbUtil.getDBTypeForAlias("Archiving")== 5)
                conn.setAutoCommit(false);
        	else
        		conn.setAutoCommit(true);   
                        
			cstmt.execute();
            conn.commit();
        }
    }
    catch (Exception e)
    {
    	// Any exception inside the try is logged, including a failed getConnection. The connection
    	// is rolled back if one was opened, and a MonitorException built only from the DbMsgUtil
    	// message is thrown.
    	Debug.logError(760,120,e);
    	Debug.logDebugPlus(4, 0, 120,Debug.stackTraceToString(e));
    	if (conn != null)
		conn.rollback();

		throw new MonitorException(DbMsgUtil.msg("120.760"));
    }
    finally
    {
        // The statement is closed before its connection, on both the success and failure paths.
        if (cstmt != null)
            cstmt.close();
        if (conn != null)
            conn.close();
    }
	}
	
	/**
	 *  Execute Service Archive
	 *  @param days Number of days older than what won't be archived
	 *  @param todate Date at which work is to be done to	
	 *	@param action Archive or Delete
	 *  @param status Unmonitored-Failed or Selected
     *  @param batchSize Number of rows per batch
	 *	@return Nothing
	 */
	public void serviceArchive(String days, long todate, String action, String status, String batchSize) throws SQLException, MonitorException 
	{
		// No need to do a mapping or participation to select the proper status for service
		String strStatus = status;
	    String strToDate = null;
		
        // strToDate exists only for the debug log; parameter 2 always gets the raw todate.
        if (todate > 0)
            strToDate = new Long(todate).toString();
        
		Debug.logDebugPlus(4, 0, 120,"ArchiveAccess.ServiceArchive");
        CallableStatement cstmt = null;
        Connection conn = null;
        try
        {
            conn = _ds.getConnection();
            DatabaseMetaData db = conn.getMetaData();

            Debug.logDebugPlus(5, 765, 120,conn);
            Debug.logDebugPlus(5, 766, 120,
                new String[] {days, strToDate, action, strStatus, batchSize});
            // Procedure selection follows the same type codes as processArchive, and an unlisted
            // code skips execution without error.
            if (DbUtil.getDBTypeForAlias("Archiving")== 1)
                cstmt = conn.prepareCall("{call SERVICE_ARCHIVE.START_SERVICEARCHIVE(?, ?, ?, ?, ?)}");
        	else if(DbUtil.getDBTypeForAlias("Archiving")== 2 || DbUtil.getDBTypeForAlias("Archiving")== 3 || DbUtil.getDBTypeForAlias("Archiving") == 5 || DbUtil.getDBTypeForAlias("Archiving") == 6)
            	cstmt = conn.prepareCall("{call SERVICE_ARCHIVE_START_SERVICEARCHIVE(?, ?, ?, ?, ?)}");

            if (cstmt != null)
            {
                cstmt.setString(1, days);
                
                if(DbUtil.getDBTypeForAlias("Archiving")== 3)
                	cstmt.setBigDecimal(2, BigDecimal.valueOf(todate));
                else
                	cstmt.setLong(2, todate);
                
                cstmt.setString(3, action);
                cstmt.setString(4, strStatus);
                // batchSize is not checked before this point. For type code 6, a non-numeric value
                // makes Integer.valueOf throw inside the try, which surfaces as MonitorException;
                // other types pass the string as given.
                if (DbUtil.getDBTypeForAlias("Archiving")== 6){
                	if (null != batchSize)
                		cstmt.setInt(5, Integer.valueOf(batchSize).intValue());
                	else
                		cstmt.setNull(5, Types.INTEGER);
                }else{
                	cstmt.setString(5, batchSize);
                }
            	if (db.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED))
            	    conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                if(DbUtil.getDBTypeForAlias("Archiving")== 5)
                    conn.setAutoCommit(false);
            	else
            		conn.setAutoCommit(true);                
                cstmt.execute();
                conn.commit();
            }
        }
        catch (Exception e)
        {
        	// Error code 762 and message key 120.762 mark service archiving failures in the log
        	// and in the thrown exception.
        	Debug.logError(762,120,e);
            Debug.logDebugPlus(4, 0, 120,Debug.stackTraceToString(e));
        	if (conn != null)
				conn.rollback();
			throw new MonitorException(DbMsgUtil.msg("120.762"));
        }
        finally
        {
            if (cstmt != null)
                cstmt.close();
            if (conn != null)
                conn.close();
        }
	}
	
	/**
	 *  Execute Document Archive
	 *  @param days Number of days older than what won't be archived
	 *  @param todate Date at which work is to be done to	
	 *	@param action Archive or Delete
     *  @param batchSize Number of rows per batch
	 *	@return Nothing
	 */
	public void documentArchive(String days, long todate, String action, String batchSize) throws SQLException, MonitorException 
	{
		Debug.logDebugPlus(4, 0, 120,"ArchiveAccess.DocumentArchive");

        CallableStatement cstmt = null;
        Connection conn = null;
	    String strToDate = null;
		
        if (todate > 0)
            strToDate = new Long(todate).toString();
        
        try
        {
            conn = _ds.getConnection();
            DatabaseMetaData db = conn.getMetaData();
            
            Debug.logDebugPlus(5, 765, 120,conn);
            Debug.logDebugPlus(5, 767, 120,
                new String[] {days, strToDate, action, batchSize});

         	// This procedure takes four parameters and no status argument, so the batch size is
         	// bound as parameter 4.
         	if (DbUtil.getDBTypeForAlias("Archiving")== 1)
                cstmt = conn.prepareCall("{call DOCUMENT_ARCHIVE.START_DOCUMENTARCHIVE(?, ?, ?, ?)}");
            else if(DbUtil.getDBTypeForAlias("Archiving")== 2 || DbUtil.getDBTypeForAlias("Archiving")== 3 || DbUtil.getDBTypeForAlias("Archiving") == 5 || DbUtil.getDBTypeForAlias("Archiving") == 6)
        		cstmt = conn.prepareCall("{call DOCUMENT_ARCHIVE_START_DOCUMENTARCHIVE(?, ?, ?, ?)}");
	
            if (cstmt != null)
            {
                cstmt.setString(1, days);
                
                if(DbUtil.getDBTypeForAlias("Archiving")== 3)
                	cstmt.setBigDecimal(2, BigDecimal.valueOf(todate));
                else
                	cstmt.setLong(2, todate);
                
                cstmt.setString(3, action);
                // The batch-size rule matches the other archive methods: an integer or SQL NULL
                // for type code 6, and the raw string otherwise.
                if (DbUtil.getDBTypeForAlias("Archiving")== 6){
                	
                	if (null != batchSize)
                		cstmt.setInt(4, Integer.valueOf(batchSize).intValue());
                	else
                		cstmt.setNull(4, Types.INTEGER);
                }else{
                	cstmt.setString(4, batchSize);
                }
            	if (db.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED))
            	    conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                if(DbUtil.getDBTypeForAlias("Archiving")== 5)
                    conn.setAutoCommit(false);
            	else
            		conn.setAutoCommit(true);                
                cstmt.execute();
                conn.commit();
            }
        }
        catch (Exception e)
        {
        	Debug.logError(761,120,e);
            Debug.logDebugPlus(4, 0, 120,Debug.stackTraceToString(e));
        	if (conn != null)
				conn.rollback();
			throw new MonitorException(DbMsgUtil.msg("120.761"));
        }
        finally
        {
            if (cstmt != null)
                cstmt.close();
            if (conn != null)
                conn.close();
        }
	}

	/**
	 *  Execute Activation Archive
	 *  @param days Number of days older than what won't be archived
	 *  @param todate Date at which work is to be done to	
	 *	@param action Archive or Delete
     *  @param status Completed or Completed-Failed 
     *  @param batchSize Number of rows per batch
	 *	@return Nothing
	 */
	public void activationArchive(String days, long todate, String action, String status, String batchSize) throws SQLException, MonitorException 
	{
		String strStatus = "2";
	    String strToDate = null;
		
		// Only null clears the status list here, unlike processArchive: an empty string keeps "2",
		// and COMPLETED-FAILED in any case gives "2,4,32768".
		if (status == null)
			strStatus = null;
		else if (status.toUpperCase().equals("COMPLETED-FAILED"))
			strStatus += "," + "4,32768";
		
        if (todate > 0)
            strToDate = new Long(todate).toString();
        
     	Debug.logDebugPlus(4, 0, 120,"ArchiveAccess.ActivationArchive");

        CallableStatement cstmt = null;
        Connection conn = null;
        try
        {
            conn = _ds.getConnection();
            DatabaseMetaData db = conn.getMetaData();
			 
            Debug.logDebugPlus(5, 765, 120,conn);
            Debug.logDebugPlus(5, 766, 120,
                new String[] {days, strToDate, action, strStatus, batchSize});
            // Only type codes 1, 2 and 3 have a call here. For any other code cstmt stays null and
            // the method returns without running anything.
            if (DbUtil.getDBTypeForAlias("Archiving")== 1)
                cstmt = conn.prepareCall("{call ACTIVATION_ARCHIVE.START_ACTIVATIONARCHIVE(?, ?, ?, ?, ?)}");
        	else if(DbUtil.getDBTypeForAlias("Archiving")== 2 || DbUtil.getDBTypeForAlias("Archiving")== 3)
            	cstmt = conn.prepareCall("{call ACTIVATION_ARCHIVE_START_ACTIVATIONARCHIVE(?, ?, ?, ?, ?)}");

            if (cstmt != null)
            {
                cstmt.setString(1, days);
                
                if(DbUtil.getDBTypeForAlias("Archiving")== 3)
                	cstmt.setBigDecimal(2, BigDecimal.valueOf(todate));
                else
                	cstmt.setLong(2, todate);
                
                cstmt.setString(3, action);
                cstmt.setString(4, strStatus);
                // The batch size is always bound as a string here, with no type-specific integer
                // handling.
                cstmt.setString(5, batchSize);
            	if (db.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED))
            	    conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                // Auto-commit is turned on for every type code in this method.
                conn.setAutoCommit(true);                
                cstmt.execute();
                conn.commit();
            }
        }
        catch (Exception e)
        {
        	Debug.logError(763,120,e);
            Debug.logDebugPlus(4, 0, 120,Debug.stackTraceToString(e));
        	if (conn != null)
				conn.rollback();
			throw new MonitorException(DbMsgUtil.msg("119.763"));
        }
        finally
        {
            if (cstmt != null)
                cstmt.close();
            if (conn != null)
                conn.close();
        }
	}

	/**
	 *  Execute Server Archive
	 *  @param days Number of days older than what won't be archived
	 *  @param todate Date at which work is to be done to	
	 *	@param action Archive or Delete
     *  @param batchSize Number of rows per batch
	 *	@return Nothing
	 */
	public void serverArchive(String days, long todate, String action, String batchSize) throws SQLException, MonitorException 
	{
	    String strToDate = null;
		
		Debug.logDebugPlus(4, 0, 120,"ArchiveAccess.ServerArchive");

        CallableStatement cstmt = null;
        Connection conn = null;
        
        if (todate > 0)
            strToDate = new Long(todate).toString();
        
        try
        {
            conn = _ds.getConnection();
            DatabaseMetaData db = conn.getMetaData();
            
            Debug.logDebugPlus(4, 765, 120,conn);
            Debug.logDebugPlus(4, 767, 120,
                new String[] {days, strToDate, action, batchSize});

			// Same type-code selection as documentArchive, with the batch size again in parameter
			// 4.
			if (DbUtil.getDBTypeForAlias("Archiving")== 1)
				cstmt = conn.prepareCall("{call SERVER_ARCHIVE.START_SERVERARCHIVE(?, ?, ?, ?)}");
			else if(DbUtil.getDBTypeForAlias("Archiving")== 2 || DbUtil.getDBTypeForAlias("Archiving")== 3 || DbUtil.getDBTypeForAlias("Archiving") == 5 || DbUtil.getDBTypeForAlias("Archiving") == 6)
				cstmt = conn.prepareCall("{call SERVER_ARCHIVE_START_SERVERARCHIVE(?, ?, ?, ?)}");
			
            if (cstmt != null)
            {
                cstmt.setString(1, days);
                
                if(DbUtil.getDBTypeForAlias("Archiving")== 3)
                	cstmt.setBigDecimal(2, BigDecimal.valueOf(todate));
                else
                	cstmt.setLong(2, todate);
                
                cstmt.setString(3, action);
                if (DbUtil.getDBTypeForAlias("Archiving")== 6){
                	if (null != batchSize)
                		cstmt.setInt(4, Integer.valueOf(batchSize).intValue());
                	else
                		cstmt.setNull(4, Types.INTEGER);
                }else{
                	cstmt.setString(4, batchSize);
                }
            	if (db.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED))
            	    conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                if(DbUtil.getDBTypeForAlias("Archiving")== 5)
                    conn.setAutoCommit(false);
            	else
            		conn.setAutoCommit(true);                
                cstmt.execute();
                conn.commit();
            }
        }
        catch (Exception e)
        {
        	Debug.logError(764,120,e);
            Debug.logDebugPlus(4, 0, 120,Debug.stackTraceToString(e));
        	if (conn != null)
				conn.rollback();
			throw new MonitorException(DbMsgUtil.msg("120.764"));
        }
        finally
        {
            if (cstmt != null)
                cstmt.close();
            if (conn != null)
                conn.close();
        }
	}


	/**
	 * 	Get the archive status from operation_control
	 *	SELECT OPERATION_STATUS FROM OPERATION_CONTROL
	 *	WHERE OPERATION_CD = 'MONITOR_ARCHIVE'
	 *
	 *	@return BasicList containing OPERATION_STATUS
	 */
	public BasicList getArchiveStatus() throws SQLException
	{
	    // The operation code is a literal in the SQL, so the statement has no parameters to bind.
	    StringBuffer sb = new StringBuffer();
	    sb.append("SELECT OPERATION_STATUS FROM OPERATION_CONTROL ");
	    sb.append("WHERE OPERATION_CD = 'MONITOR_ARCHIVE'");
		PreparedStatement ps = null;
	    try
	    {
	    	Debug.logDebugPlus(4,201,120,"getArchiveStatus");
	    	ps = new ISPreparedStatement(_ds,sb.toString());
			// A null ListInfo is passed on each call, since this method keeps no cached layout.
			BasicList bl = getList(ps,null);
	        return bl;
	    }
	    catch(SQLException e)
		{
	    	Debug.logDebugPlus(3, 0, 120, "getArchiveStatus: " + e);
			throw e;
		}    
		finally
		{
			if (ps != null)
				ps.close();
		}
	}
    
    /**
     * 	Get the archive parameter value for the given parameter code
     *	@return PARAMETER_VALUE, or an empty string if there is none
     */
    public String getArchiveParameter(String paramName) throws SQLException
    {
           StringBuffer sb = new StringBuffer();
           sb.append("SELECT PARAMETER_VALUE FROM OPERATION_PARAMETER ");
           // The parameter code is bound as parameter 1, while the operation code is fixed in the
           // text.
           sb.append("WHERE PARAMETER_CD = ?");
           sb.append(" AND OPERATION_CD = 'MONITOR_ARCHIVE' ");
    	   PreparedStatement ps = null;
    	   BasicList bl = null;
           try
           {
        	   Debug.logDebugPlus(4,201,120,"getArchiveParameter");
        	   ps = new ISPreparedStatement(_ds,sb.toString());
        	   ps.setString(1, paramName);
        	   bl = getList(ps,null);
        	   String val = "";
           
        	   // Only the first column of the first row is returned. If getList yields null or no
        	   // rows, the empty string is returned, and further matching rows are ignored.
        	   if (bl!= null && bl.next() && bl.getRow() != null)	
               			val = (String)bl.getRow()[0];
        	   return val;
           }
           catch(SQLException e)
           {
        	   Debug.logDebugPlus(2, 0, 120, Debug.stackTraceToString(e));
        	   throw e;
           }
           finally
           {
        	   if (ps != null)
        		   ps.close();
           }
    }
    
	/**
	 * 	Select all archive information from operation_log
	 *	SELECT * FROM OPERATION_LOG
	 *	WHERE OPERATION_CD = 'MONITOR_ARCHIVE'
	 *  AND RTN_STATUS_CD > 0
	 *	ORDER BY LOG_ID DESC, CTRL_INSERT_DT DESC
	 *
	 *	@return BasicList containing * 
	 */
	public BasicList getArchiveError() throws SQLException
	{
	    StringBuffer sb = new StringBuffer();
	    sb.append("SELECT * FROM OPERATION_LOG ");
	    sb.append("WHERE OPERATION_CD = 'MONITOR_ARCHIVE' ");
	    // Only log entries with a return code above zero are kept, and the ordering puts the
	    // highest LOG_ID first.
	    sb.append("AND RTN_STATUS_CD > 0 ");
	    sb.append("ORDER BY LOG_ID DESC, CTRL_INSERT_DT DESC");
		PreparedStatement ps = null;
	    BasicList bl = null;
	    try
	    {
	    	Debug.logDebugPlus(4,201,120,"getArchiveError");
	    	ps = new ISPreparedStatement(_ds,sb.toString());
	    	// SELECT * makes the returned columns follow the table's own layout rather than
	    	// OPLOG_SELECT_COLS, and no layout is cached.
	    	bl = getList(ps,null);
	        return bl;
	    }
	    catch(SQLException e)
		{
	        Debug.logDebugPlus(2, 0, 120, Debug.stackTraceToString(e));
			throw e;
	    }     
		finally
		{
			if (ps != null)
				ps.close();
		}
	}
    
}
