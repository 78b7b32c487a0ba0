/*
 * Exercises BasicList on lists built in memory: typed rows, appending, cursor and page moves,
 * sorting, filtering, text output and web-service names. numbered builds a text and integer list
 * whose row i holds "row"+i and i. column reads whole columns by walking the list with beforeFirst
 * and next. Several tests compare exception messages with DbMsgUtil.msg, so they depend on the
 * DBMessages catalog.
 */
package com.wm.monitor.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wm.monitor.common.util.DbMsgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class BasicListTest {

	private static final String[] FIELDS = {"NAME", "COUNT"};

	/** Rows "row0".."row(n-1)" with counts 0..n-1. */
	private static BasicList numbered(int n) {
		BasicList bl = new BasicList(FIELDS, new int[] {1, 2});
		for (int i = 0; i < n; i++)
			bl.addRow(new Object[] {"row" + i, i});
		return bl;
	}

	/** The cells of one column, top to bottom. */
	static List<Object> column(BasicList bl, int col) {
		List<Object> cells = new ArrayList<Object>();
		// column rewinds first and leaves the cursor past the last row, so a caller must
		// reposition before reading a single row.
		bl.beforeFirst();
		while (bl.next())
			cells.add(bl.getRow()[col]);
		return cells;
	}

	@Test
	public void buildsByHandAndAppends() throws Exception {
		BasicList typed = new BasicList(FIELDS, new int[] {1, 2});
		assertTrue(typed.addRow(new Object[] {"a", 1}));
		// All-null cells pass the type check, but a String in the integer field or a short row is
		// refused; addRow with true takes the short row anyway.
		assertTrue(typed.addRow(new Object[] {null, null}));
		assertFalse(typed.addRow(new Object[] {"b", "two"}));
		assertFalse(typed.addRow(new Object[] {"c"}));
		assertTrue(typed.addRow(new Object[] {"c"}, true));
		assertEquals(3, typed.getRowCount());

		// The sample row gives the same types, so the lists append.
		BasicList sampled = new BasicList(FIELDS, new Object[] {"x", 5});
		assertEquals(0, sampled.getRowCount());
		sampled.addRow(new Object[] {"d", 4});
		typed.append(sampled);
		assertEquals(Arrays.asList("a", null, "c", "d"), column(typed, 0));

		// A null sample cell takes any value; a Long count makes other fields.
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] {null, 3L});
		BasicList fromRows = new BasicList(FIELDS, rows);
		assertTrue(fromRows.addRow(new Object[] {new byte[0], 4L}));
		assertFalse(fromRows.addRow(new Object[] {"e", 4}));
		assertEquals(2, fromRows.getRowCount());
		// Field types 0 and 3 differ from 1 and 2, so append throws 120.63 and adds nothing.
		try {
			typed.append(fromRows);
			fail();
		} catch (BasicListException e) {
			assertEquals(DbMsgUtil.msg("120.63"), e.getMessage());
		}
		assertEquals(4, typed.getRowCount());
	}

	@Test
	public void movesTheCursor() {
		BasicList bl = numbered(3);
		// A new list's cursor sits before the first row, so getRow returns null.
		assertNull(bl.getRow());
		assertEquals("row2", bl.last().getRow()[0]);
		assertFalse(bl.next());
		assertTrue(bl.previous());
		assertEquals("row1", bl.getRow()[0]);
		assertEquals("row0", bl.first().getRow()[0]);
		assertFalse(bl.previous());
		// absolute(7) on three rows lands on the last row, a negative index gives no row, and
		// absolute(1) is zero-based, landing on row1.
		assertEquals("row2", bl.absolute(7).getRow()[0]);
		assertNull(bl.absolute(-3).getRow());
		assertEquals("row1", bl.absolute(1).getRow()[0]);
		bl.beforeFirst();
		assertTrue(bl.next());
		assertEquals("row0", bl.getRow()[0]);
		assertEquals(1, bl.getIndex("count"));
		assertEquals(-1, bl.getIndex("missing"));
	}

	@Test
	public void pages() {
		BasicList bl = numbered(45);
		// The default page size is 20, so 45 rows make pages of 20, 20 and 5; nextPage moves to
		// page 1, whose first row is row20.
		assertEquals(3, bl.getTotalPages());
		assertTrue(bl.nextPage());
		assertTrue(bl.nextInPage());
		assertEquals("row20", bl.getRow()[0]);
		// In-page moves stop at the page edges, and absoluteInPage(5) gives row 20+5.
		assertFalse(bl.previousInPage());
		assertEquals("row39", bl.lastInPage().getRow()[0]);
		assertFalse(bl.nextInPage());
		assertEquals("row25", bl.absoluteInPage(5).getRow()[0]);
		assertEquals("row20", bl.firstInPage().getRow()[0]);
		// On the last page nextPage is false, and absoluteInPage(99) clamps to row44, the last of
		// that page's 5 rows.
		assertFalse(bl.lastPage().nextPage());
		assertEquals(2, bl.getCurrentPage());
		assertEquals("row44", bl.absoluteInPage(99).getRow()[0]);
		assertEquals("row43", bl.absoluteInPage(3).getRow()[0]);
		bl.beforeFirstInPage();
		assertEquals("row40", bl.nextInPage() ? bl.getRow()[0] : null);
		assertEquals(2, bl.setPage(9).getCurrentPage());
		assertEquals(0, bl.setPage(-1).getCurrentPage());
		assertFalse(bl.previousPage());
		assertTrue(bl.setPage(1).previousPage());
		bl.setPage(2);
		bl.setPageSize(50);
		assertEquals(1, bl.getTotalPages());
		// A page past the new last page becomes the last one.
		assertEquals(0, bl.getCurrentPage());
		assertEquals("row0", bl.firstInPage().getRow()[0]);
		// A page size of 0 falls back to 20, which brings back 3 pages.
		bl.setPageSize(0);
		assertEquals(20, bl.getPageSize());
		assertEquals(3, bl.getTotalPages());
		assertEquals(2, bl.lastPage().getCurrentPage());
		assertEquals(0, bl.firstPage().getCurrentPage());
	}

	@Test
	public void sortsNumbersAndTextWithNullsLast() {
		BasicList bl = new BasicList(FIELDS, new int[] {1, 2}, Locale.ENGLISH);
		String[] names = {"b", "A", "c", "a", null, "B", "d", "C"};
		Integer[] counts = {5, 3, null, 12, 7, 1, 9, 2};
		for (int i = 0; i < names.length; i++)
			bl.addRow(new Object[] {names[i], counts[i]});
		// Nulls sort last in both directions. With Locale.ENGLISH each lower-case letter sorts
		// just before its upper-case one: a, A, b, B.
		assertEquals(Arrays.asList(1, 2, 3, 5, 7, 9, 12, null), column(bl.sort("COUNT"), 1));
		assertEquals(Arrays.asList(12, 9, 7, 5, 3, 2, 1, null), column(bl.sort("COUNT", false), 1));
		assertEquals(Arrays.asList("a", "A", "b", "B", "c", "C", "d", null), column(bl.sort(0), 0));
		assertEquals(Arrays.asList("d", "C", "c", "B", "b", "A", "a", null), column(bl.sort("NAME", false), 0));
	}

	@Test
	public void sortsTimeColumnsAsLongs() {
		// As text these would sort "100", "30", "4".
		for (String col : new String[] {"AUDITTIMESTAMP", "LASTTIME", "ENQUEUETIMESTAMP", "FIRSTTIME"}) {
			// Each of these names is sorted as a number although its field type is text, giving 4,
			// 30, 100.
			BasicList bl = new BasicList(new String[] {col}, new int[] {1});
			for (String cell : new String[] {"30", "4", "100"})
				bl.addRow(new Object[] {cell});
			assertEquals(col, Arrays.asList("4", "30", "100"), column(bl.sort(col, true), 0));
		}
		BasicList longs = new BasicList(new String[] {"DEPLOYMENTTIME"}, new int[] {0});
		for (long cell : new long[] {30L, 4L, 100L})
			longs.addRow(new Object[] {cell});
		assertEquals(Arrays.asList(100L, 30L, 4L), column(longs.sort("DEPLOYMENTTIME", false), 0));
	}

	@Test
	public void refusesToSortAColumnOfUnsortableType() {
		// A byte[] sample makes a binary field of type 6, which sort refuses with an unchecked
		// 120.62 naming the column.
		BasicList bl = new BasicList(new String[] {"PAYLOAD"}, new Object[] {new byte[0]});
		bl.addRow(new Object[] {new byte[] {1}});
		try {
			bl.sort("PAYLOAD");
			fail();
		} catch (RuntimeException e) {
			assertEquals(DbMsgUtil.msg("120.62", "PAYLOAD"), e.getMessage());
			assertTrue(e.getMessage().contains("PAYLOAD"));
		}
	}

	@Test
	public void filters() {
		BasicList bl = numbered(4);
		bl.addRow(new Object[] {null, 9});
		List<String> keep = Arrays.asList("row1", "row3", "");
		// A null cell passes a keep list that holds the empty string, and INCLUDEALL keeps every
		// row, so filtering with it leaves all 5.
		assertTrue(bl.filterIncludesRow(new Object[] {"row1", 0}, "NAME", keep));
		assertFalse(bl.filterIncludesRow(new Object[] {"row2", 0}, "NAME", keep));
		assertTrue(bl.filterIncludesRow(new Object[] {null, 0}, "NAME", keep));
		assertTrue(bl.filterIncludesRow(new Object[] {"row2", 0}, "NAME", Arrays.asList("row1", "INCLUDEALL")));
		bl.filter("NAME", Arrays.asList("row1", "INCLUDEALL"));
		assertEquals(5, bl.getRowCount());
		// Field names match regardless of case, order is kept, and each filter works on the rows
		// the previous one left.
		bl.filter("name", keep);
		assertEquals(Arrays.asList("row1", "row3", null), column(bl, 0));
		bl.filter(1, Arrays.asList(3));
		assertEquals(Arrays.asList((Object) "row3"), column(bl, 0));
		assertEquals(1, bl.getTotalPages());
	}

	@Test
	public void removesTheCurrentRow() {
		BasicList bl = numbered(3);
		bl.absolute(1).remove();
		assertEquals(Arrays.asList("row0", "row2"), column(bl, 0));
		assertEquals(2, bl.getRowCount());
	}

	@Test
	public void writesText() {
		BasicList bl = numbered(3);
		bl.addRow(new Object[] {null, 3});
		// pageToString and rowToString prefix each row with its zero-based list index, which is 2
		// and 3 on the second page of size 2.
		assertEquals("Fields [NAME; COUNT]\n[row0, 0]\n[row1, 1]\n[row2, 2]\n[null, 3]", bl.toString());
		bl.setPageSize(2);
		bl.nextPage();
		assertEquals("2: [row2, 2]\n3: [null, 3]", bl.pageToString());
		bl.nextInPage();
		assertEquals("2: [row2, 2]", bl.rowToString());
	}

	@Test
	public void usesWebServiceNames() {
		String[] labels = {"CTRL_INSERT_DT", "LOG_ID"};
		BasicList bl = new BasicList(labels, new int[] {1, 2});
		// After renaming, getIndex finds logId as LOGID without regard to case, while the old name
		// LOG_ID no longer matches.
		bl.useWsColumnNames();
		assertArrayEquals(new String[] {"ctrlInsertDt", "logId"}, bl.getFields());
		assertEquals(1, bl.getIndex("LOGID"));
		assertEquals(-1, bl.getIndex("LOG_ID"));
	}
}
