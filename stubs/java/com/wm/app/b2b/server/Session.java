// Stand-in for the integration server's session, which is not part of this project: it holds
// only the caller's locale, the one thing the monitor's data access reads from it.
package com.wm.app.b2b.server;

import java.util.Locale;

public class Session {

	private Locale _locale = null;

	public Session(Locale locale) {
		_locale = locale;
	}

	public Locale getLocale() { return _locale; }
}
