/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.session;

import java.io.Serializable;

/** Base of the objects kept in a session under an info name. */
public class SessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
