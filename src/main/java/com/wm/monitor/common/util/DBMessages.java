/*
 * Holds the data-access texts by key: date patterns, status labels by code, and numbered messages
 * whose {0} placeholders DbMsgUtil fills with MessageFormat. When a key is absent here, DbUtil's
 * decoders fall back to the code itself, as happens with status 1.
 */
package com.wm.monitor.common.util;

import java.util.ListResourceBundle;

/**
 * Texts of the data-access layer: date patterns, status labels and the message catalog read by
 * DbMsgUtil.
 */
public class DBMessages extends ListResourceBundle {

	private static final Object[][] _contents = {
		{"timestrMillis", "yyyy-MM-dd HH:mm:ss.SSS"},
		{"timestrSeconds", "yyyy-MM-dd HH:mm:ss"},
		{"timestrMinutes", "yyyy-MM-dd HH:mm"},
		{"status.0", "Unknown"},
		{"status.2", "Completed"},
		{"status.4", "Failed"},
		{"120.62", "The column {0} cannot be sorted: its field type is not sortable."},
		{"120.63", "Lists with different fields cannot be appended."},
		{"120.760", "Process archive failed."},
		{"120.761", "Document archive failed."},
		{"120.762", "Service archive failed."},
		{"119.763", "Activation archive failed."},
		{"120.764", "Server archive failed."},
	};

	protected Object[][] getContents() {
		return _contents;
	}
}
