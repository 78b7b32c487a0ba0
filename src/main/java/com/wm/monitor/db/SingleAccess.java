/*
 * Runs single read or update statements against a named connection pool and commits each one right
 * after it succeeds. Results come back as a BasicList, a count, one value, a byte stream, bytes, a
 * byte array per row, one string row or an update count. Methods taking a query string validate it
 * through DbUtil, take their own connection from the ISDataSource built in the constructor, and
 * close statement and connection in finally. Methods taking a PreparedStatement work on the
 * connection that statement already carries. The getList and getCustomList overloads fill in
 * defaults (the 200-row cap, the session locale, no filter) and end in one of the two full getList
 * methods.
 */
package com.wm.monitor.db;

import com.wm.app.b2b.server.InvokeState;
import com.wm.monitor.common.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

/**
 * The instance holds only the data source and the default row cap, so no connection, statement or
 * result set is kept from one call to the next.
 */
public class SingleAccess {
// Connection is obtained from DBIs connection pool
// used for commands that do not need rollback

	protected DataSource _ds = null;
	/**
	 * Row cap used when a caller gives none or a negative maxRows: -1 becomes 200, while 0 is
	 * passed through to setMaxRows, which JDBC reads as no limit.
	 */
	int DEF_MAXROWS = 200;

	/**
	 * The pool name is only handed to ISDataSource; each String-based method asks it for one
	 * connection per call and closes that connection before returning.
	 */
	public SingleAccess(String poolName) {
		_ds = new ISDataSource(poolName);
	}

	public BasicList getList(PreparedStatement stmt, ListInfo li)
				throws SQLException {
		// With no session bound to the current invocation the locale passed on is null; otherwise
		// the session's locale goes to BasicList.
		if (InvokeState.getCurrentSession() == null) {
			return getList(stmt,li,DEF_MAXROWS,null);
		}
		else {
			return getList(stmt,li,DEF_MAXROWS,InvokeState.getCurrentSession().getLocale());
		}
	}
	
	/**
	 * isGetAll true keeps setMaxRows from being called, so every row the query returns reaches
	 * BasicList, and DEF_MAXROWS has no effect.
	 */
	public BasicList getList(PreparedStatement stmt, ListInfo li, boolean isGetAll)
				throws SQLException {
		return getList(stmt,li,DEF_MAXROWS,InvokeState.getCurrentSession().getLocale(),isGetAll,null,null);
	}

	public BasicList getList(PreparedStatement stmt, ListInfo li, int maxRows)
				throws SQLException {
		return getList(stmt,li,maxRows,InvokeState.getCurrentSession().getLocale());
	}
	
	/**
	 * When filterKey and filter are both set and filter lacks "INCLUDEALL", no driver-side cap is
	 * set and maxRows goes to the filtering BasicList constructor instead.
	 */
	public BasicList getList(PreparedStatement stmt, ListInfo li, int maxRows, String filterKey,List<String> filter)
			throws SQLException {
	return getList(stmt,li,maxRows,InvokeState.getCurrentSession().getLocale(),false,filterKey,filter);
}

	public BasicList getList(PreparedStatement stmt, ListInfo li, Locale loc)
				throws SQLException {
		return getList(stmt,li,DEF_MAXROWS,loc);
	}

	public BasicList getList(PreparedStatement stmt, ListInfo li, int maxRows, Locale loc)
				throws SQLException {
    	return getList(stmt, li, maxRows, loc, false,null,null);
	}
    
    /**
     * Custom lists always pass isGetAll true with no filter, so neither this maxRows nor the
     * default 200 ever becomes a cap and every row is read.
     */
    public BasicList getCustomList(PreparedStatement stmt, ListInfo li, Locale loc)
            throws SQLException {
        return getCustomList(stmt,li,DEF_MAXROWS,loc);
    }

    public BasicList getCustomList(PreparedStatement stmt, ListInfo li, int maxRows, Locale loc)
                throws SQLException {
        return getList(stmt, li, maxRows, loc, true,null,null);
    }
    
    /**
     * Full form behind every PreparedStatement list overload; the statement must already have its
     * parameters bound, since it is only executed here.
     */
    public BasicList getList(PreparedStatement stmt, ListInfo li, int maxRows, Locale loc, boolean isGetAll,String filterKey,List<String> filter)
    throws SQLException {
    	Debug.logDebugPlus(5,1,120,"SingleAccess.getList(PS)");
        BasicList bl = null;
        ResultSet rs = null;
        // The connection belongs to the caller's statement; both are committed and closed in this
        // call, so neither can be used again afterwards.
        Connection conn = stmt.getConnection();
        
        if (conn instanceof ISConnection) {
        	Debug.logDebugPlus(3,25,120,((ISConnection) conn).getHandle());
        } 
        
        try {
            // mr only replaces a negative value: maxRows -5 gives 200, maxRows 50 stays 50.
            int mr = (maxRows < 0)?DEF_MAXROWS:maxRows;
            // Cap set only for a plain capped read: with isGetAll false and filter null, default
            // arguments lead to setMaxRows(200).
            if ( !isGetAll && ! filteringIsRequired(filterKey,filter))  stmt.setMaxRows(mr);
            rs = stmt.executeQuery();
            
            // The list is built while rs is still open, before commit and before finally closes
            // the result set.
            bl = (!filteringIsRequired(filterKey,filter))?new BasicList(rs, li, loc):new BasicList(rs, li, loc,maxRows,filterKey,filter);
            Debug.logDebugPlus(5,0,120,"results: " + bl);
            // Committing after a pure read ends the transaction the query opened, so the pooled
            // connection goes back without pending work.
            conn.commit();
            
        } catch (SQLException e) {
        	// The connection is flagged before the database-type check, so it is marked even when
        	// the exception is then swallowed.
        	if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            
        	// On this database type a failed transaction resume is only logged, not rethrown
        	int dbType = DbUtil.getDBTypeForAlias("Archiving");
                
        	// The message is lowercased before the match, so any letter case of that text counts.
        	// When it is swallowed the method returns bl as it stands, which is null if the
        	// failure came before or while the list was built.
        	if ( (dbType == 2) && (e.getMessage().toLowerCase().contains("server failed to resume the transaction")) ) {
        			Debug.logDebugPlus(3,0,120,"SingleAccess.getList(PS): " + e);
        	}
        	else {
        		throw (e);
        	}
        } finally {
            
            // Closed in order result set, statement, connection, each only if it was obtained; a
            // close failure here replaces any exception from the try block.
            if (rs != null) rs.close();
            if (stmt != null) stmt.close();
            if (conn != null) conn.close();
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getList(PS)");
        return (bl);
    }
	

	/**
	 * Like the other String overloads without a Locale, this reads the locale from the current
	 * session; there is no null-locale fallback as in getList(stmt, li).
	 */
	public BasicList getList(String query)
				throws SQLException {
		return getList(query,null,DEF_MAXROWS,InvokeState.getCurrentSession().getLocale());
	}	

    public BasicList getCustomList(String query)
                throws SQLException {
        return getCustomList(query,null,DEF_MAXROWS,InvokeState.getCurrentSession().getLocale());
    }     
	public BasicList getList(String query, ListInfo li)
				throws SQLException {
		return getList(query,li,DEF_MAXROWS,InvokeState.getCurrentSession().getLocale());
	}

	public BasicList getList(String query, ListInfo li, int maxRows)
				throws SQLException {
		return getList(query,li,maxRows,InvokeState.getCurrentSession().getLocale());
	}

	public BasicList getList(String query, int maxRows)
				throws SQLException {
		return getList(query,null,maxRows,InvokeState.getCurrentSession().getLocale());
	}

	public BasicList getList(String query, Locale locale)
				throws SQLException {
		return getList(query,null,DEF_MAXROWS,locale);
	}	
	
	public BasicList getList(String query, ListInfo li, Locale locale)
				throws SQLException {
		return getList(query,li,DEF_MAXROWS,locale);
	}

	public BasicList getList(String query, int maxRows, Locale loc)
				throws SQLException {
		return getList(query,null,maxRows,loc);
	}
	
	public BasicList getList(String query, ListInfo li, int maxRows, Locale loc)
				throws SQLException {
		return getList(query,li,maxRows,loc,false,null,null);
	}
    

    /**
     * isGetAll true, so maxRows is carried along but never applied as a cap.
     */
    public BasicList getCustomList(String query, ListInfo li, int maxRows, Locale loc)
                throws SQLException {
        return getList(query,li,maxRows,loc,true,null,null);
    }


	public BasicList getList(String query, boolean isGetAll)
			throws SQLException {
		return getList(query,null,DEF_MAXROWS,InvokeState.getCurrentSession().getLocale(),isGetAll,null,null);
	}
	
    /**
     * Full form behind every String list overload; unlike the PreparedStatement form it rethrows
     * every SQLException without a database-type check.
     */
    public BasicList getList(String query, ListInfo li, int maxRows, Locale loc, boolean isGetAll,String filterKey,List<String> filter)
	throws SQLException {
		Debug.logDebugPlus(5,1,120,"SingleAccess.getList()");
	    // Same defaulting as the prepared form: a negative maxRows becomes 200, anything else is
	    // kept.
	    int mr = (maxRows < 0)?DEF_MAXROWS:maxRows;
	    Debug.logDebugPlus(3,20,120,query);
	    // Validation runs before a connection is taken, so a query rejected here never draws on
	    // the pool.
	    DbUtil.validateSQL(query);
	    Debug.logDebugPlus(4,21,120,new Integer(mr));
        ResultSet rs = null;
        BasicList bl = null;	
        Connection conn = null;
        Statement stmt = null;		
        try {
	        // One fresh connection per call; it is returned in finally whether the query succeeds
	        // or fails.
	        conn=_ds.getConnection();
	        stmt = conn.createStatement();
	        if ( !isGetAll&& ! filteringIsRequired(filterKey,filter)) stmt.setMaxRows(mr);  
	        rs = stmt.executeQuery(query);
	        
	        // With filtering, BasicList receives the caller's maxRows as given rather than mr,
	        // since no driver cap was set.
	        bl = (!filteringIsRequired(filterKey,filter))?new BasicList(rs, li, loc):new BasicList(rs, li, loc,maxRows,filterKey,filter);
	        Debug.logDebugPlus(5,0,120,"results: " + bl);
	        conn.commit();
	        
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        } finally {
            
            // Statement is closed before its connection, which closes the result set with it under
            // JDBC rules.
            if (stmt != null) stmt.close();
            if (conn != null) conn.close();
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getList()");
        return (bl);
    }
	
	/**
	 * True only when both arguments are non-null and the list has no "INCLUDEALL": key "STATUS"
	 * with ["A","B"] gives true, the same key with ["A","INCLUDEALL"] gives false, and a null key
	 * gives false.
	 */
	private boolean filteringIsRequired(String filterKey, List<String> filter) {
		return filterKey != null && filter != null && ! filter.contains("INCLUDEALL");
	}


	/**
	 * Reads the first column of the first row as an int; the caller's statement and connection are
	 * committed but left open here.
	 */
	public int getCount(PreparedStatement stmt)
				throws SQLException {
		Debug.logDebugPlus(5,1,120,"SingleAccess.getCount(PS)");
        Connection conn = stmt.getConnection();
        
        if (conn instanceof ISConnection) {
        	Debug.logDebugPlus(3,25,120,((ISConnection) conn).getHandle());
        } 
        
        int count = 0;
        try {
        	ResultSet rs = stmt.executeQuery();
        	// The result of next() is not checked, so a query returning no row makes getInt throw,
        	// and that is flagged and rethrown like any other SQLException.
        	rs.next();
        	// A SQL NULL count reads as 0 under JDBC's getInt rules.
        	count = rs.getInt(1);	
            Debug.logDebugPlus(5,0,120,"results: " + count);
            conn.commit();
    	} catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
    	} 
        Debug.logDebugPlus(5,2,120,"SingleAccess.getCount(PS)");
        return (count);
    }	
	
	/**
	 * Same single-int read as the prepared form, but on a validated query string and a connection
	 * taken and closed within the call.
	 */
	public int getCount(String query)
				throws SQLException {
        Debug.logDebugPlus(5,1,120,"SingleAccess.getCount()");
    	Debug.logDebugPlus(3,20,120,query);
    	DbUtil.validateSQL(query);
       	Connection conn = null;
       	Statement stmt = null;       	
        
        int count = 0;
        
        try{
	        conn = _ds.getConnection();
	        stmt = conn.createStatement();
	        ResultSet rs = stmt.executeQuery(query);
	        rs.next();
	        count = rs.getInt(1);
	        Debug.logDebugPlus(5,0,120,"results: " + count);
	        conn.commit();
            
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        } finally {
            
            if (stmt != null) stmt.close();
            if (conn != null) conn.close();
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getCount()");
        return (count);
    }	
	
	/**
	 * Returns the first column of the first row as the driver's object type; null both when there
	 * is no row and when that value is SQL NULL.
	 */
	public Object getValue(PreparedStatement stmt)
				throws SQLException {
		Debug.logDebugPlus(5,1,120,"SingleAccess.getValue(PS)");
        Connection conn = stmt.getConnection();
        if (conn instanceof ISConnection) {
        	Debug.logDebugPlus(3,25,120,((ISConnection) conn).getHandle());
        } 
        
        Object value = null;
        try {
        	ResultSet rs = stmt.executeQuery();
	        if (rs.next())
	            value = rs.getObject(1);
        	Debug.logDebugPlus(5,0,120,"results: " + value);
            conn.commit();
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            
            throw e;
                
        } 
        Debug.logDebugPlus(5,2,120,"SingleAccess.getValue(PS)");
        return value;
    }
	
	/**
	 * String counterpart of getValue(PreparedStatement), with its own connection closed in
	 * finally.
	 */
	public Object getValue(String query)
				throws SQLException {
        Debug.logDebugPlus(5,1,120,"SingleAccess.getValue()");
        Debug.logDebugPlus(3,20,120,query);
        DbUtil.validateSQL(query);
        Connection conn = null;
        Statement stmt = null;
        
        Object value = null;
        
        try{
	        conn = _ds.getConnection();
            stmt = conn.createStatement();
	        ResultSet rs = stmt.executeQuery(query);
	        if (rs.next())
	            value = rs.getObject(1);
	        Debug.logDebugPlus(5,0,120,"results: " + value);
	        conn.commit();
            
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        } finally {
            
            if (stmt != null) stmt.close();
            if (conn != null) conn.close();
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getValue()");
        return (value);
    }

	/**
	 * Returns the first row's first column as the driver's binary stream, or null when there is no
	 * row; this method closes neither the result set nor the statement.
	 */
	public InputStream getStream(PreparedStatement stmt)
				throws SQLException {
		Debug.logDebugPlus(5,1,120,"SingleAccess.getStream(PS)");
        Connection conn = stmt.getConnection();
        if (conn instanceof ISConnection) {
        	Debug.logDebugPlus(3,25,120,((ISConnection) conn).getHandle());
        } 
        
        InputStream stream = null;
        
        try {
        	ResultSet rs = stmt.executeQuery();
	        if (rs.next())
	        	stream = rs.getBinaryStream(1);
            Debug.logDebugPlus(5,0,120,"results: " + stream);
            conn.commit();
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getStream(PS)");
        return (stream);
    }

	/**
	 * Reads the first row's first column in full into memory, so the returned stream does not
	 * depend on the closed connection.
	 */
	public InputStream getStream(String query)
				throws SQLException {
        Debug.logDebugPlus(5,1,120,"SingleAccess.getStream()");
        Debug.logDebugPlus(3,20,120,query);
        DbUtil.validateSQL(query);
        Connection conn = null;
        Statement stmt = null;
        
        InputStream stream = null;        
        
        try {
	        conn = _ds.getConnection();
            stmt = conn.createStatement();
	        ResultSet rs = stmt.executeQuery(query);
	        // The statement and connection are closed below, so the bytes are read before that.
	        byte[] bytes = rs.next() ? rs.getBytes(1) : null;
	        // A missing row and a SQL NULL value both give null rather than an empty stream.
	        if (bytes != null)
	            stream = new ByteArrayInputStream(bytes);
	        Debug.logDebugPlus(5,0,120,"results: " + stream);
	        conn.commit();
            
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        } finally {
            
            if (stmt != null) stmt.close();
            if (conn != null) conn.close();
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getStream()");
        return (stream);
    }
	
	/**
	 * Returns the first non-null first-column value across the rows: rows holding null, null,
	 * {1,2} give {1,2}; no rows, or only null values, give null.
	 */
	public byte[] getBytes(PreparedStatement stmt)
				throws SQLException {
		Debug.logDebugPlus(5,1,120,"SingleAccess.getBytes(PS)");
        Connection conn = stmt.getConnection();
        if (conn instanceof ISConnection) {
        	Debug.logDebugPlus(3,25,120,((ISConnection) conn).getHandle());
        }
        
        byte[] ba = null;        
        try {
	        ResultSet rs = stmt.executeQuery();
	        while (ba==null && rs.next()) {
	            // rows with a null value are skipped until
	            // the first non-null one is found.
	            ba = rs.getBytes(1);
	        }
            Debug.logDebugPlus(5,0,120,"results: " + ba);
            conn.commit();
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getBytes(PS)");
        return (ba);
    }


	/**
	 * Collects the first column of every row, keeping SQL NULL values as null elements.
	 */
	public byte[][] getBytesArray(PreparedStatement stmt)
				throws SQLException {
		Debug.logDebugPlus(5,1,120,"SingleAccess.getBytes(PS)");
        Connection conn = stmt.getConnection();
        if (conn instanceof ISConnection) {
        	Debug.logDebugPlus(3,25,120,((ISConnection) conn).getHandle());
        }
        
        byte[][] ba = null;
        //copy trimmed to the number of rows read.
        byte[][] tba = null;
        int i=0;
        int initialCapacity = 1000;
        
        try {
	        ResultSet rs = stmt.executeQuery();
	        // Starts with room for 1000 rows; the 1001st row doubles the buffer to 2000, the
	        // 2001st to 4000, and so on.
	        ba = new byte[initialCapacity][];           
	        while (rs.next()) {
	            if (i == ba.length) {
	                ba = Arrays.copyOf(ba, ba.length * 2);
	            }
	            ba[i] = rs.getBytes(1);
	            i++;
	        }
	        
	        // The result is copied into an array of exactly i entries: 3 rows give length 3, and
	        // no rows give an empty array, not null.
	        tba = new byte[i][];
	        for (int j=0;j<i;j++){
                   tba[j]=ba[j];
	        }
            Debug.logDebugPlus(5,0,120,"results: " + ba);
            conn.commit();
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getBytesArray(PS)");
        return (tba);
    }

	
	/**
	 * Only the first row is read here, so a SQL NULL in that row gives null even if later rows
	 * hold bytes, unlike getBytes(PreparedStatement).
	 */
	public byte[] getBytes(String query)
				throws SQLException {
		Debug.logDebugPlus(5,1,120,"SingleAccess.getBytes()");
        Debug.logDebugPlus(3,20,120,query);
        DbUtil.validateSQL(query);
        Connection conn = null;
        Statement stmt = null;
        
        byte[] ba = null;
        
        try {
	        conn = _ds.getConnection();
            stmt = conn.createStatement();
	        ResultSet rs = stmt.executeQuery(query);
	        if (rs.next())
	            ba = rs.getBytes(1);
	        Debug.logDebugPlus(5,0,120,"results: " + ba);
	        conn.commit();
            
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        } finally {
            
            if (stmt != null) stmt.close();
            if (conn != null) conn.close();
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getBytes()");
        return (ba);
    }

	/**
	 * Returns the first row's columns as strings; the caller's statement and connection are
	 * committed and left open.
	 */
	public String[] getStringRow(PreparedStatement stmt)
				throws SQLException {
		Debug.logDebugPlus(5,1,120,"SingleAccess.getStream(PS)");
        Connection conn = stmt.getConnection();
        if (conn instanceof ISConnection) {
        	Debug.logDebugPlus(3,25,120,((ISConnection) conn).getHandle());
        } 
        
        
        String[] row = null;
        
        try {
        	ResultSet rs = stmt.executeQuery();
        	// The array is sized from the metadata before next(), so a query of 3 columns with no
        	// row returns {null, null, null}, not null.
        	int numCols = rs.getMetaData().getColumnCount();
            row = new String[numCols];
            
            if (rs.next()) {
            	for (int i=0; i < numCols; i++) {
            		row[i] = rs.getString(i+1);
            	}
            }        	
            
            Debug.logDebugPlus(5,0,120,"results: " + row);
            conn.commit();
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        } 
        Debug.logDebugPlus(5,2,120,"SingleAccess.getStream(PS)");
        return (row);
    }
	
	/**
	 * String-query form of getStringRow, with the same sizing from metadata and the same result
	 * when no row is found.
	 */
	public String[] getStringRow(String query)
				throws SQLException {
        Debug.logDebugPlus(5,1,120,"SingleAccess.getStream()");
        Debug.logDebugPlus(3,20,120,query);
        DbUtil.validateSQL(query);
        Connection conn = null;
        Statement stmt = null;
        
        

        String[] row = null;
        
        try {
	        conn = _ds.getConnection();
            stmt = conn.createStatement();
	        ResultSet rs = stmt.executeQuery(query);
	        int numCols = rs.getMetaData().getColumnCount();
            row = new String[numCols];
            
            if (rs.next()) {
            	for (int i=0; i < numCols; i++) {
            		row[i] = rs.getString(i+1);
            	}
            }
	        Debug.logDebugPlus(5,0,120,"results: " + row);
	        conn.commit();
            
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        } finally {
            
            if (stmt != null) stmt.close();
            if (conn != null) conn.close();
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.getStream()");
        return (row);
    }
	
	/**
	 * Returns the driver's affected-row count and commits it at once, so there is no later
	 * rollback.
	 */
	public int execUpdate(PreparedStatement stmt)
				throws SQLException {
		Debug.logDebugPlus(5,1,120,"SingleAccess.execUpdate(PS)");
        Connection conn = stmt.getConnection();
        if (conn instanceof ISConnection) {
        	Debug.logDebugPlus(3,25,120,((ISConnection) conn).getHandle());
        } 
        
        int rows = 0;
        
        try {
            rows = stmt.executeUpdate();
            Debug.logDebugPlus(4,0,120,"results: " + rows);
            conn.commit();
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.execUpdate(PS)");
        return (rows);
    }

	/**
	 * Validates the SQL, runs it on its own connection, commits, and closes statement and
	 * connection in finally; an exception skips the commit.
	 */
	public int execUpdate(String sql)
				throws SQLException {
        Debug.logDebugPlus(5,1,120,"SingleAccess.execUpdate()");
        Debug.logDebugPlus(3,20,120,sql);
        DbUtil.validateSQL(sql);
        Connection conn = null;
        Statement stmt = null;
        
        int rows = 0;
        
        try {
	        conn = _ds.getConnection();
            stmt = conn.createStatement();
	        rows = stmt.executeUpdate(sql);
	        Debug.logDebugPlus(4,0,120,"results: " + rows);
	        conn.commit();
            
        } catch (SQLException e) {
            if (conn instanceof ISConnection) {
                ((ISConnection) conn).setErrorsEncountered(true);
            }
            throw e;
        } finally {
            
            if (stmt != null) stmt.close();
            if (conn != null) conn.close();
        }
        Debug.logDebugPlus(5,2,120,"SingleAccess.execUpdate()");
        return (rows);
    }

	/**
	 * The same data source the String-based methods draw their connections from.
	 */
	public DataSource getDataSource(){
		return _ds;
	    }	

}
