/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.session;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/** A user session: named attributes, among them the session infos. */
public class IFPSession implements Session {

	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
