/*
 * Builds an in-memory table of rows, each an Object array, either from a JDBC ResultSet or from
 * given labels, types and rows. While reading a result set it decodes, formats or converts each
 * cell according to its column label, and it can filter rows and cap how many are kept. A row
 * cursor (index) and a page window (pageNum, pageSize, pageBegin, pageEnd) share state: every
 * change to the row count or page recomputes the window through setPageVars or setPageBounds,
 * which also moves the cursor to just before the page's first row. Sorting, filtering, removal and
 * appends all rewrite the backing list and then recompute paging.
 */
package com.wm.monitor.db;

import com.wm.monitor.common.util.DBMessages;
import com.wm.monitor.common.util.DbMsgUtil;
import com.wm.monitor.common.util.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/////////////////////////////////////////////////////////////////////////
//
// BasicList is a simple List wrapper class. It merges some of the
// concepts found in PagedList/java.sql.ResultSet with the Collections
// framework.
//
//
public class BasicList implements Constants, TableConstants, Serializable {

	/**
	 * Only this exact value disables the cap; with a cap of 0 or any other negative value the read
	 * loop adds no rows.
	 */
	private static final int NO_MAX_ROWS = -1;
	
	private static final long serialVersionUID = 8445726153583706826L;
	
	/**
	 * Kept equal to _list.size() after every change to the list, since paging and cursor bounds
	 * read this field rather than the list.
	 */
	protected int _numRows = 0;
	/**
	 * One Object array per row, each as wide as the field count; sort replaces this list with a
	 * new one.
	 */
	protected List _list = null;
	protected ListInfo _linfo = null;
	private Locale _loc = null;
	/**
	 * Message bundle for _loc, the source of the date patterns and of the decode labels.
	 */
	private ResourceBundle _dbrb = null;

	public String[] getFields() { return _linfo.getFieldLabels(); }

	public int getFieldCount() { return _linfo.getFieldCount(); }

	public int getRowCount() { return _numRows; }

	public BasicList() {}
	
	/**
	 * The shorter constructors all delegate to the full one, defaulting to localize true,
	 * isArchive false, no row cap and no filter.
	 */
	public BasicList(ResultSet rs) throws SQLException {
		this(rs, null, null);
	}
	
	public BasicList(ResultSet rs, boolean localize) throws SQLException{
		this(rs, null, null, localize,false,NO_MAX_ROWS, null, null);
	}
	
	public BasicList(ResultSet rs,  boolean localize, boolean isArchive) throws SQLException {
		this(rs, null, null, localize, isArchive, NO_MAX_ROWS, null, null);
	}
	
	public BasicList(ResultSet rs, ListInfo li) throws SQLException {
		this(rs, li, null);	
	}
	
	public BasicList(ResultSet rs, ListInfo li, Locale loc) throws SQLException {
		this(rs, li, loc, true, false, NO_MAX_ROWS, null, null);
	}
	
	public BasicList(ResultSet rs,ListInfo li, Locale loc, int maxRows, String filterKey, List<String> filter) throws SQLException {
		this(rs, li, loc, true, false, maxRows, filterKey, filter);

	}

	public BasicList(ResultSet rs, ListInfo li, Locale loc, boolean localize, boolean isArchive, int maxRows, String filterKey, List<String> filter)	throws SQLException {

		// If the list info wasn't provided, use the metadata from the RS; otherwise,
		// there's not much that can be gleaned from java.sql.ResultSet besides data
		// types; it would be nice if there way a way to recognize which columns were
		// labels for other columns (like "EVENTID" with "EVENTIDDECODE")...
		//
		_linfo = li==null ? _linfo : li;
		// _linfo is still null at this point, so when no ListInfo is passed the columns are read
		// from the result set's metadata.
		if(_linfo==null) {
			Debug.logDebugPlus(3,50,120);
			_linfo = new ListInfo(rs);
		}

		// Set the locale - use default JVM Locale if none provided.
		//
		if(loc==null) {
			_loc = Locale.getDefault();
			_dbrb = ResourceBundle.getBundle(DBMessages.class.getName(), _loc);		
		} else {
			_loc = loc;
			_dbrb = ResourceBundle.getBundle(DBMessages.class.getName(), _loc);
		}

		// Set up date formatting
		//
		SimpleDateFormat fmtMillis = new SimpleDateFormat(_dbrb.getString("timestrMillis"), _loc);
		// The time strings are formatted from millis already shifted to local wall-clock time, so
		// no zone is applied a second time.
		fmtMillis.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Unlike fmtMillis, these two keep the JVM's default zone.
		SimpleDateFormat fmtSecs = new SimpleDateFormat(_dbrb.getString("timestrSeconds"), _loc);
		SimpleDateFormat fmtMins = new SimpleDateFormat(_dbrb.getString("timestrMinutes"), _loc);

		_list = new ArrayList();
		int numFlds = _linfo.getFieldCount();
		Debug.logDebugPlus(3,51,120, new Integer(numFlds));	
		// Reused for every reflective getter call; it holds the column number, which JDBC counts
		// from 1.
		Object[] params = new Object[1];

		int rowCounter = 0;
		// rowCounter counts only rows kept after filtering, so rejected rows don't use up maxRows.
		// rs.next() is evaluated before the cap test, so when the cap is reached one more row is
		// consumed from the result set without being stored.
		while (rs.next() && (maxRows == NO_MAX_ROWS || rowCounter < maxRows)) {	
			Object[] arr = new Object[numFlds];
			for (int i = 0; i < numFlds; i++) {
				params[0] = new Integer(i+1);
				// ListInfo supplies the result-set getter for column i; if the call throws, the
				// failure is logged and the cell is read as null.
				Method m = _linfo.getGetMethod(i);
				Object o = null;
				try {
					o = m.invoke(rs, params);
				} catch(Exception e) {
					Debug.logDebugPlus(3,67,120,new Object[]{m,rs,params[0],e});
					o = null;
				}
				
				// Matches any label that contains the text in upper or in all-lower case, such as
				// LASTSTATUSDECODE. Branches are tried in order, so the first match wins; a
				// non-numeric code decodes as status 0.
				if(_linfo.getFieldLabel(i).indexOf("STATUSDECODE")>=0 || _linfo.getFieldLabel(i).indexOf(("STATUSDECODE").toLowerCase())>=0){
					try {
						arr[i] = DbUtil.getStatusDecode(Integer.parseInt((String)o), _dbrb);
					} catch (NumberFormatException n) {
						arr[i] = DbUtil.getStatusDecode(0, _dbrb);
					}
				} else if (_linfo.getFieldLabel(i).equalsIgnoreCase("ACTIONDECODE")) {
					arr[i] = DbUtil.getActionDecode(Integer.parseInt((String)o), _dbrb);					
				} else if (localize && _linfo.getFieldLabel(i).equalsIgnoreCase("ENTRYTYPE")) {
					arr[i] = DbUtil.getEntTypeDecode((Integer)o, _dbrb);
				} else if (_linfo.getFieldLabel(i).equalsIgnoreCase("PROCESSKEYDECODE")) {
					arr[i] = DbUtil.getProcessLabel((String)o);	
				} else if(_linfo.getFieldLabel(i).equalsIgnoreCase("SYSTEMDECODE")){
					arr[i] = DbUtil.getSystemDecode(Integer.parseInt((String)o));
				} else if(_linfo.getFieldLabel(i).equalsIgnoreCase("AUDITTYPEDECODE")){
					arr[i] = DbUtil.getStatus4Decode(Integer.parseInt((String)o));
				} else if(_linfo.getFieldLabel(i).equalsIgnoreCase("CTRL_INSERT_DT") || _linfo.getFieldLabel(i).equalsIgnoreCase("CTRL_UPDATE_DT")){
					// Stored as text in the seconds pattern, not as a number.
					arr[i] = (o==null ? null : fmtSecs.format((Timestamp)o));
				}
				else if (_linfo.getFieldLabel(i).equalsIgnoreCase("AUDITTIMESTAMP") || _linfo.getFieldLabel(i).equalsIgnoreCase("ENQUEUETIMESTAMP")|| _linfo.getFieldLabel(i).equalsIgnoreCase("LASTTIME")|| _linfo.getFieldLabel(i).equalsIgnoreCase("DEPLOYMENTTIME")
						|| _linfo.getFieldLabel(i).equalsIgnoreCase("DEPLOYMENTTIMESTAMP")|| _linfo.getFieldLabel(i).equalsIgnoreCase("FIRSTTIME")) {
					// These columns become Long millis shifted by the default zone's raw and DST
					// offsets at that instant. With a one-hour raw offset and one hour of DST, a
					// stamp of 1000 ms is stored as 1000 + 3600000 + 3600000 = 7201000. A null
					// value leaves the cell null.
					if(o!=null){
						long millis = ((Timestamp)o).getTime();
						GregorianCalendar cal = new GregorianCalendar();
						cal.setTimeInMillis(millis);
						Date localTime = new Date(millis+cal.get(GregorianCalendar.ZONE_OFFSET)+cal.get(GregorianCalendar.DST_OFFSET));
						arr[i] = localTime.getTime();
					}
				}
				else if(_linfo.getFieldLabel(i).equalsIgnoreCase("DATEVALUE")){
					// Archive lists get the same shifted Long as above; other lists get
					// seconds-pattern text.
					if(isArchive){
						if(o!=null){
							long millis = ((Timestamp)o).getTime();
							GregorianCalendar cal = new GregorianCalendar();
							cal.setTimeInMillis(millis);
							Date localTime = new Date(millis+cal.get(GregorianCalendar.ZONE_OFFSET)+cal.get(GregorianCalendar.DST_OFFSET));
							arr[i] = localTime.getTime();
						}
					} else {
						arr[i] = (o==null ? null : fmtSecs.format((Timestamp)o));
					}
				}
				else if (_linfo.getFieldLabel(i).indexOf("TIMESTRING")>0 || _linfo.getFieldLabel(i).indexOf(("TIMESTRING").toLowerCase())>0
					|| _linfo.getFieldLabel(i).equalsIgnoreCase("INST_STRT_EPOCH_STRING") || _linfo.getFieldLabel(i).equalsIgnoreCase("INST_COMP_EPOCH_STRING") 
					||_linfo.getFieldLabel(i).equalsIgnoreCase("INST_FAIL_EPOCH_STRING") ) {
					// The TIMESTRING test uses indexOf > 0, so the text must follow at least one
					// other character; a label that is exactly TIMESTRING falls through to the
					// generic branch.
					if(o!=null){
						long millis = ((Timestamp)o).getTime();
						GregorianCalendar cal = new GregorianCalendar();
						cal.setTimeInMillis(millis);
						Date localTime = new Date(millis+cal.get(GregorianCalendar.ZONE_OFFSET)+cal.get(GregorianCalendar.DST_OFFSET));
						arr[i] = fmtMillis.format(localTime);
					}
				} 
				else if(_linfo.getFieldLabel(i).equalsIgnoreCase("DEPL_EPOCH_STRING")) {
					// The value is epoch millis held as a decimal string; it is formatted in the
					// minutes pattern in the JVM's zone.
					Date dt = new Date(new Long((String)o).longValue());
					arr[i] = fmtMins.format(dt);
				}				
				else if(ListInfo.BIN_COLS.contains(_linfo.getFieldLabel(i).toUpperCase()))  {
					ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
					try {
						InputStream is = (InputStream)o;
						if (is != null) {
							byte[] b = new byte[1024];
							int count = 0;      
							while( (count=is.read(b,0,b.length)) > -1) {
								baos.write(b, 0, count);
							}
							baos.close();
							arr[i] = baos.toByteArray();
						}
					} catch (IOException ioe) {
						Debug.logDebug(0,120, Debug.stackTraceToString(ioe));
						Debug.logError(31, 119, ioe.toString());
					}
				} 
				else {
					// Padded text such as "  abc " is stored as "abc", so later filters and sorts
					// see the trimmed value.
					if (o instanceof String) {
						arr[i] = ((String)o).trim();
					} else {
						arr[i] = o;
					}
				}
			}
			
			// Filtering runs on the fully converted row, so filter values must match the decoded
			// or formatted cell text, not the raw database value.
			if(filteringIsRequired(filterKey, filter)) {
				if(filterIncludesRow(arr,filterKey,filter)) {
					_list.add(arr);
					rowCounter++;
				}
			}
			else
			{
				_list.add(arr);
				rowCounter++;
			}
		}
		_numRows = _list.size();
		Debug.logDebugPlus(3,54, 120, new Integer(_numRows));
		// pageNum starts at 0 here, so a newly read list opens on its first page.
		setPageVars();
	}

	private boolean filteringIsRequired(String filterKey, List<String> filter)
	{
		// Filtering is skipped when the key or the list is null, or when the list holds
		// INCLUDEALL.
		return filterKey != null && filter != null && !filter.contains("INCLUDEALL");
	}

	public BasicList(String[] fldLabels, int[] types) {
		this(fldLabels, types, null);
	}

	public BasicList(String[] fldLabels, int[] types, Locale loc) {
		_linfo = new ListInfo(fldLabels, types);
		_list = new ArrayList();
		_loc = loc;
		
		// Set the locale - use default JVM Locale if none provided.
		//
		if(loc==null) {
			_loc = Locale.getDefault();
			_dbrb = ResourceBundle.getBundle(DBMessages.class.getName(), _loc);		
		} else {
			_loc = loc;
			_dbrb = ResourceBundle.getBundle(DBMessages.class.getName(), _loc);
		}

		_numRows = _list.size();
		setPageVars();
	}

	public BasicList(String[] fldLabels, Object[] sampleRow) {
		this(fldLabels, sampleRow, null);
	}
	
	/**
	 * The sample row is used only to infer the column types and is not added to the list.
	 */
	public BasicList(String[] fldLabels, Object[] sampleRow, Locale loc) {
		_linfo = new ListInfo(fldLabels, sampleRow);
		_list = new ArrayList();
		_loc = loc;
		
		// Set the locale - use default JVM Locale if none provided.
		//
		if(loc==null) {
			_loc = Locale.getDefault();
			_dbrb = ResourceBundle.getBundle(DBMessages.class.getName(), _loc);		
		} else {
			_loc = loc;
			_dbrb = ResourceBundle.getBundle(DBMessages.class.getName(), _loc);
		}

		_numRows = _list.size();
		setPageVars();
	}

	public BasicList(String[] fldLabels, List values) {
		this(fldLabels, values, null);
	}
	
	public BasicList(String[] fldLabels, List values, Locale loc) {
		// values must hold at least one row, since its first element is the type sample. The
		// caller's list then becomes the backing list itself, so changes made through either are
		// seen by both.
		this(fldLabels, (Object[]) values.get(0), loc);
		_list = values;
		_numRows = _list.size();
		setPageVars();
	}

	public ListInfo getListInfo() { return _linfo; }
	public void useWsColumnNames() {
		// The ListInfo may be shared with other lists (ArchiveAccess keeps one), so a copy is renamed.
		this._linfo = new ListInfo(_linfo.getFieldLabels(), _linfo.getFieldTypes());
		this._linfo.useWsColumnNames();
	}
	
	/**
	 * Absolute row cursor, where -1 means before the first row; it is shared by row and page
	 * navigation, so either kind of move affects the other.
	 */
	int index = -1;
	public BasicList absolute(int index) {
		// Clamps to the valid range: with 5 rows, absolute(9) gives 4 and absolute(-3) gives -1.
		this.index = index<0 ? -1 : index>=_numRows ? (_numRows-1) : index;
		return this;
	}
	public BasicList beforeFirst() { index  = -1; return this; }
	public BasicList first() { index = 0; return this; }
	public BasicList last() { index = _numRows-1; return this; }
	public boolean next() {
		// Moves across page boundaries; with zero rows the test is -1 < -1 and fails at once.
		if(index<_numRows-1) {index++; return true;}
		else {return false;}
	}
	public boolean previous() {
		if(index>0) {index--; return true;}
		else {return false;}
	}

	/**
	 * pageBegin is inclusive and pageEnd exclusive.
	 */
	int pageSize = 20, pageNum, totalPages, pageBegin, pageEnd;
	private void setPageVars() {
		// Ceiling division: 45 rows at 20 per page give 3 pages, 40 rows give 2, and 0 rows give 0
		// pages, for which the clamp below yields page 0.
		totalPages = (_numRows%pageSize)>0 ? (_numRows/pageSize)+1 : (_numRows/pageSize);
		// A page outside the pages, after a new page size or row count, becomes the nearest one.
		pageNum = Math.max(0, Math.min(pageNum, totalPages-1));
		setPageBounds();
	}

	private void setPageBounds() {
		// For page 2 of 45 rows at size 20, begin is 40 and end is 45, and the cursor is set to 39
		// so that nextInPage lands on row 40.
		pageBegin = pageNum*pageSize;
		pageEnd = (pageBegin+pageSize)>=_numRows ? _numRows : pageBegin+pageSize;
		index = pageBegin-1;
		Debug.logDebugPlus(4, 56,120, new Integer(pageBegin), new Integer(pageEnd));
		Debug.logDebugPlus(4, 57,120, new Integer(pageNum), new Integer(pageSize));
		Debug.logDebugPlus(4, 55,120, new Integer(index));
	}

	public void setPageSize(int size) { 
		// Non-positive sizes fall back to 20. pageNum is kept up to the last page, and the bounds
		// are recomputed for it.
		pageSize = size>0 ? size : 20; 
		setPageVars(); 	
	}
	public int getPageSize() { return pageSize; }
	public int getCurrentPage() { return pageNum; }
	public int getTotalPages() { return totalPages; }
	public boolean hasNextPage() { return pageNum<totalPages-1; }
	public boolean hasPreviousPage() { return pageNum>0; }
	public BasicList setPage(int page) {
		// Out-of-range pages clamp to the first or last page.
		pageNum = page<=0 ? 0 : page>=totalPages ? totalPages-1 : page;
		setPageBounds();
		return this;
	}
	public BasicList firstPage() { pageNum = 0; setPageBounds(); return this; }
	public BasicList lastPage() { pageNum = totalPages-1; setPageBounds(); return this; }
	public boolean nextPage() {
		if(pageNum<totalPages-1) {pageNum++; setPageBounds(); return true;}
		else {return false;}
	}
	public boolean previousPage() {
		if(pageNum>0) {pageNum--; setPageBounds(); return true;}
		else {return false;}
	}
	public BasicList absoluteInPage(int index) {
		// The offset is relative to pageBegin. A negative offset goes before the page; the page's
		// row count or more goes to the page's last row.
		this.index = index<0 ? pageBegin-1 : index>=pageEnd-pageBegin ? (pageEnd-1) : pageBegin+index;
	// With pageBegin 40 and pageEnd 45, absoluteInPage(2) gives 42 and absoluteInPage(7) gives 44.
	return this;
	}
	public BasicList beforeFirstInPage() { index  = pageBegin-1; return this; }
	public BasicList firstInPage() { index = pageBegin; return this; }
	public BasicList lastInPage() { index = pageEnd-1; return this; }
	public boolean nextInPage() {
		if(index<pageEnd-1) {index++; return true;}
		else {return false;}
	}
	public boolean previousInPage() {
		// Stops at pageBegin, so it never returns to the before-first position.
		if(index>pageBegin) {index--; return true;}
		else {return false;}
	}

	public Object[] getRow() {
		Object[] arr = null;
		// Returns null when the cursor is before the first row or out of range; otherwise it
		// returns the stored array itself, so changes to it change the list.
		if(_numRows>0 && index >= 0 && index < _numRows) arr = (Object[]) _list.get(index);
		return arr;
	}

	public int getIndex(String colName) {
		return _linfo.getIndex(colName);
	}

	public BasicList sort(String sortColName) {
		return sort(_linfo.getIndex(sortColName),true, false);
	}

	// AUDITTIMESTAMP, LASTTIME and columns of known model type are sorted as long values
	public BasicList sort(String sortColName, boolean sortAsc) {
		// The second model-type test repeats the first. Only a column with no model type (-1)
		// whose name is neither AUDITTIMESTAMP nor LASTTIME reaches the type-based comparator.
		if(_linfo.getModelListColumnType(sortColName) == -1 && !sortColName.equalsIgnoreCase("AUDITTIMESTAMP")) {
			if(_linfo.getModelListColumnType(sortColName) == -1 && !sortColName.equalsIgnoreCase("LASTTIME")) {
				return sort(_linfo.getIndex(sortColName), sortAsc, false);
			}
			return sort(_linfo.getIndex(sortColName), sortAsc, true);
		}
		return sort(_linfo.getIndex(sortColName), sortAsc, true);
	}
	public BasicList sort(int sortColIdx) {
		return sort(sortColIdx, true, false);
	}
	
	/**
	 * Field types 2–4 compare numerically and 1 and 5 by collation; any other type throws. The
	 * cursor is not moved, so after sorting it points at whichever row now sits at that position.
	 */
	public BasicList sort(int sortColIdx, boolean sortAsc, boolean stringToLongColumn) {
		Object[][] objArr = new Object[_numRows][];
		for(int i=0; i<_numRows; i++) {
			objArr[i] = (Object[]) _list.get(i);
		}
		int type = _linfo.getFieldType(sortColIdx);	
		Comparator c;
		if (stringToLongColumn) {
			c = new StringToLongComparator(sortAsc);
		} else if(type==2 || type==3 || type==4) {
			// numeric field types
			c = new NumericComparator(sortAsc);
		} else if(type==1 || type==5) {
			// string field types
			c = new StringComparator(sortAsc);
		} else {
			throw new RuntimeException(DbMsgUtil.msg("120.62", _linfo.getFieldLabel(sortColIdx)));
		}
		// quickSort leaves segments of five or fewer rows unsorted, and this single insertion pass
		// finishes them cheaply because each row is already near its final place. With zero rows
		// both calls do nothing.
		quickSort(objArr, sortColIdx, 0, _numRows-1, c);	
		insertionSort(objArr, sortColIdx, 0, _numRows-1, c);	
		_list = new ArrayList(Arrays.asList(objArr));
		return this;
	}

	private void quickSort(Object[][] a, int sortColIdx, int left, int right, Comparator c) {

		// Only quick sort if there are 6 or more elements; smaller segments
		// are left to the insertion sort.
		//
		if(right-left>4) {

			// Compute the median of 3; this will insure that 2 of the
			// 3 elements are less than $x$; hence, it's probable that the
			// final "i" position will be somewhere in the middle, if not
			// all, of the list and not at some endpoint.
			//
			int med = (right+left)/2;
			// After these three exchanges a[left] <= a[med] <= a[right], so the two ends act as
			// sentinels that stop the inner scans without bounds checks.
			if(c.compare(a[left][sortColIdx],a[med][sortColIdx]) > 0) swap(a, left, med);
			if(c.compare(a[left][sortColIdx],a[right][sortColIdx]) > 0) swap(a, left, right);
			if(c.compare(a[med][sortColIdx],a[right][sortColIdx]) > 0) swap(a, med, right);

			// There is no need to involve the median in future considerations
			// since the specific element we desire will be somewhere between
			// "left" and "right"
			//
			Object[] x = a[med];

			// Both scans use pre-increment and pre-decrement, so left, which is already <= the
			// pivot, and right-1, where the pivot is placed, are never tested. x keeps the pivot
			// row after the swap.
			int i=left, j=right-1;

			// Place pivot next to right
			//
			swap(a, med, j);  

			// Outer loop through array partitioning (sorting) around pivot.
			//
			while(true) {

				// Scan from left looking for a value which should be moved to the right; ie.
				// scan until the value is equal to (not so likely) or greater than the pivot $x$.
				//
				while(c.compare(a[++i][sortColIdx],x[sortColIdx]) < 0); 

			// Scan from right looking for a value which should be moved to the left; ie.
			// we're looking for $i$ < $j$...
			//
			while(c.compare(a[--j][sortColIdx],x[sortColIdx]) > 0);

			// If scanning from the left meets scanning from the right, then the sorting
			// (partitioning) is complete; exit.
			//
			if(j<i) {

				// Place pivot back in its rightful position
				//
				swap(a, i, right-1);

				// Conquer sub-segments
				//
				quickSort(a, sortColIdx, left, j, c);
				// The pivot now sits at i and is left out of both recursive calls.
				quickSort(a, sortColIdx, i+1, right, c);
				return;
			}

			// Swap elements and continue
			//
			swap(a, i, j);
			}
		}
	}

	/**
	 * Only row references move; the cell arrays are untouched.
	 */
	private void swap(Object[][] a, int i, int j) {
		Object[] x = a[i];
		a[i] = a[j];
		a[j] = x;
	}

	private void insertionSort(Object[][] a, int sortColIdx, int left, int right, Comparator c) {
		for (int i = left+1; i <= right; i++) {
			Object[] x = a[i];
			int j = i;
			// The strict > 0 test means equal keys are never moved past each other in this pass.
			while( (j>left) && c.compare(a[j-1][sortColIdx],x[sortColIdx])>0 ) {
				a[j] = a[j-1];
				j = j-1;
			}
			a[j] = x;
		}
	}

	class NumericComparator implements Comparator {

		boolean ascending = true;

		NumericComparator(boolean sortAsc) {
			ascending = sortAsc;
		}

		public boolean equals(Object o) { return this==o; }

		/**
		 * Nulls sort after non-null values in both directions. o2 is cast to o1's class; any other
		 * numeric class leaves the result at 0, so such rows compare as equal.
		 */
		public int compare(Object o1, Object o2) {
			int result = 0;
			if(o1!=null && o2!=null) {
				if(o1 instanceof Integer) result = ((Integer) o1).compareTo(((Integer) o2));
				else if(o1 instanceof Long) result = ((Long) o1).compareTo(((Long) o2));
				else if(o1 instanceof Float) result = ((Float) o1).compareTo(((Float) o2));
				if(!ascending) result = result*-1;
			}
			else if(o1==null) result = (o2==null ? 0 : 1);
			else result = ((o2==null) ? -1 : result);
			return result;
		}		
	}

	class StringComparator implements Comparator {

		boolean ascending = true;

		StringComparator(boolean sortAsc) {
			ascending = sortAsc;
		}

		public boolean equals(Object o) { return this==o; }

		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			// The -1 default applies only to a non-null o1 against a null o2, which puts nulls
			// last.
			int result = -1;
			if(o1!=null && o2!=null) {
				// A Collator for the list's locale is fetched on every comparison, so the order
				// follows that locale's rules rather than raw char codes.
				Collator coll = Collator.getInstance(_loc);
				result = coll.compare(s1,s2);
				if(!ascending) result = result*-1;
			}
			else if(o1==null) result = (o2==null ? 0 : 1);
			else result = ((o2==null) ? -1 : result);
			return result;
		}
	}
	
	class StringToLongComparator implements Comparator {

		boolean ascending = true;

		StringToLongComparator(boolean sortAsc) {
			ascending = sortAsc;
		}

		public boolean equals(Object o) { return this==o; }

		/**
		 * Decimal strings are compared as longs, so "10" follows "9", whereas string order would
		 * put "10" first. Long cells, such as the shifted timestamps, compare directly; a String
		 * against a Long gives 0.
		 */
		public int compare(Object o1, Object o2) {
			int result = 0;
			if (o1!=null && o2!=null) {
				if (o1 instanceof String && o2 instanceof String) {
					Long l1 = new Long((String)o1);
					Long l2 = new Long((String)o2);
					result = l1.compareTo(l2);
				if(!ascending) result = result*-1;
				}
				else if (o1 instanceof Long && o2 instanceof Long) {
					result = ((Long) o1).compareTo((Long) o2);
					if (!ascending)
						result = result*-1;
				}
			}
			else if(o1==null) result = (o2==null ? 0 : 1);
			else result = ((o2==null) ? -1 : result);
			return result;
		}
	}

	public BasicList filter(String colName, List filter) {
		return filter(_linfo.getIndex(colName), filter);
	}
	
	public BasicList filter(int colIdx, List filter) {
		// An unknown column (index -1) or INCLUDEALL leaves the list unchanged.
		if(!filter.contains("INCLUDEALL") && colIdx>=0) {
			List strFilter = new ArrayList();
			ListIterator li = filter.listIterator();
			while(li.hasNext()) {
				String elem = li.next().toString();
				Debug.logDebugPlus(5,60,120, elem);
				// Empty filter entries are dropped, so a filter of ["A", ""] keeps only rows whose
				// cell text is "A".
				if(elem!=null && !(elem.equals(""))) strFilter.add(elem);
			}
			// Now compare
			//
			int listSize = _list.size();
			for(int idxList=0; idxList<listSize; ) {
				Object[] arr = (Object[]) _list.get(idxList);
				Object obj = arr[colIdx];
				// Rows with a null cell in the column are always kept. On removal idxList is not
				// advanced, because the next row shifts into the current slot.
				if(obj != null) {
					String listVal = arr[colIdx].toString();
					if(strFilter.contains(listVal)) {
						Debug.logDebugPlus(5,61,120,listVal);
						idxList++;
					}
					else {
						_list.remove(idxList);
						listSize--;
					}
				}
				else {
					idxList++;
				}
			}
			_numRows = _list.size();
			setPageVars();
		}
		return this;		
	}
	public boolean filterIncludesRow(Object[] row, String filterKey, List<String> filter)
	{
		return filterIncludesRow(row, this._linfo.getIndex(filterKey), filter);
	}

	/**
	 * Single-row form used while reading a result set. It returns true for INCLUDEALL, an unknown
	 * column or a null cell; unlike filter(), it does not drop empty entries from the filter.
	 */
	public boolean filterIncludesRow(Object[] row,int columnIndex, List<String> filter)
	{
		if(!filter.contains("INCLUDEALL") && columnIndex>=0) {

			Object columnValue = row[columnIndex];
			if(columnValue != null) {
				String columnValueString = row[columnIndex].toString();
				if(filter.contains(columnValueString)) {
					Debug.logDebugPlus(5,61,120,columnValueString);
					return true;
				}
				return false;
			} 
		}
		return true;

	}

	/**
	 * The cursor must be on a row. setPageVars then moves the cursor to just before the current
	 * page's first row, so the decrement above does not survive.
	 */
	public void remove() {
		_list.remove(index);
		index--;
		_numRows = _list.size();
		setPageVars();
	}

	public BasicList append(BasicList b) throws BasicListException {
		// BasicList does not override equals, so this is an identity check and appending a list to
		// itself does nothing. Layouts that ListInfo.equals rejects throw; matching rows are added
		// by reference and not copied.
		if(!this.equals(b)) {
			if(_linfo==null) getListInfo();
			if(b._linfo==null) b.getListInfo();
			if(_linfo!=null && b._linfo!=null) {
				if(!_linfo.equals(b._linfo)) {
					throw new BasicListException(DbMsgUtil.msg("120.63")); 
				} else {
					_list.addAll(b._list);
					_numRows = _list.size();
					setPageVars();	
				}
			}
		}
		return this;
	}

	public boolean addRow(Object[] row) {
		boolean success = false;
		// The row is added only if ListInfo accepts its shape; otherwise the list is unchanged and
		// false is returned.
		if(_linfo.isCompatibleWith(row)) {
			_list.add(row);
			_numRows = _list.size();
			setPageVars();	
			success = true;
		}
		return success;
	}
	
	public boolean addRow(Object[] row, boolean override) {
		// Adds the row with no compatibility check.
		_list.add(row);
		_numRows = _list.size();
		setPageVars();	
		return true;
	}

	/**
	 * Prints a header of labels separated by "; ", then one bracketed row per line with cells
	 * separated by ", ". For example, "Fields [A; B]" is followed by "[1, null]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String delim = "";
		sb.append("Fields [");
		for(int i=0; i<_linfo.getFieldCount(); i++) {
			sb.append(delim).append(_linfo.getFieldLabel(i));
			delim = "; ";
		}
		sb.append("]\n");
		delim = ""; Object[] lo = null;
		for(int i=0; i<_list.size(); i++) {
			sb.append(delim).append("[");
			lo = (Object[]) _list.get(i);
			String delim2 = ""; String str = null;
			for(int j=0; j<lo.length; j++) {
				str = (lo[j] == null ? null : lo[j].toString());
				sb.append(delim2).append(str);
				delim2 = ", ";
			}
			sb.append("]");
			delim = "\n";
		}
		return sb.toString();
	}
	public String pageToString() {
		StringBuffer sb = new StringBuffer();
		String delim = ""; Object[] lo = null;
		// Each line is prefixed with the row's absolute position; an empty page yields an empty
		// string.
		for(int i=pageBegin; i<pageEnd; i++) {
			sb.append(delim).append(i).append(": [");
			lo = (Object[]) _list.get(i);
			String delim2 = ""; String str = null;
			for(int j=0; j<lo.length; j++) {
				str = (lo[j] == null ? null : lo[j].toString());
				sb.append(delim2).append(str);
				delim2 = ", ";
			}
			sb.append("]");
			delim = "\n";
		}
		return sb.toString();
	}
	public String rowToString() {
		StringBuffer sb = new StringBuffer(); String str = null;
		// The cursor must be on a row, because getRow returns null otherwise and lo.length is read
		// without a check.
		Object[] lo = getRow();
		sb.append(index).append(": [");
		String delim = "";
		for(int j=0; j<lo.length; j++) {
			str = (lo[j] == null ? null : lo[j].toString());
			sb.append(delim).append(str);
			delim = ", ";
		}
		sb.append("]");
		return sb.toString();
	}
}
