/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.context;

import java.util.HashMap;
import java.util.Map;

/** The context of one web request: its values, among them the session id under the session name. */
public class ClogicContext implements IContext {

	private final String sessionName;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public ClogicContext(String sessionName) {
		this.sessionName = sessionName;
	}

	public String getSessionName() {
		return sessionName;
	}

	public Object getValue(String name) {
		return values.get(name);
	}

	public void setValue(String name, Object value) {
		values.put(name, value);
	}
}
