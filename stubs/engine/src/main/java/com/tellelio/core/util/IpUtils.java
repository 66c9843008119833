/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class IpUtils {

	private IpUtils() {
	}

	/** This host's address, or null when it cannot be resolved. */
	public static String getHostAddress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
