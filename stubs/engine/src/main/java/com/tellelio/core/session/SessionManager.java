/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.tellelio.core.exception.BaseException;

/** The sessions of each session name, by session id. */
public class SessionManager {

	private final Map<String, IFPSession> sessions = new ConcurrentHashMap<String, IFPSession>();

	/** The session with this id, created on first use. */
	public Session getSession(String sessionName, String sessionId) {
		return sessions.computeIfAbsent(sessionName + "/" + sessionId, k -> new IFPSession());
	}

	/**
	 * The session info stored under infoName; when there is none, defaultInfo is stored and returned,
	 * or, if that is null, a BaseException is thrown.
	 */
	public SessionInfo getSessionInfo(String sessionName, String infoName, String sessionId, SessionInfo defaultInfo)
			throws BaseException {
		IFPSession session = (IFPSession) getSession(sessionName, sessionId);
		SessionInfo info = (SessionInfo) session.getAttribute(infoName);
		if (info == null && defaultInfo != null) {
			session.setAttribute(infoName, defaultInfo);
			info = defaultInfo;
		}
		if (info == null) {
			throw new BaseException("no " + infoName + " in session " + sessionId);
		}
		return info;
	}
}
