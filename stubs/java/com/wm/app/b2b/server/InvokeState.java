// Stand-in for the integration server's invoke state, which is not part of this project: it
// keeps the current session per thread. Whoever plays the server (the example, the tests) sets it.
package com.wm.app.b2b.server;

public class InvokeState {

	private static final ThreadLocal<Session> _session = new ThreadLocal<Session>();

	public static Session getCurrentSession() { return _session.get(); }

	public static void setCurrentSession(Session session) { _session.set(session); }
}
