/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.exception;

public class JdbcException extends BaseException {

	private static final long serialVersionUID = 1L;

	public JdbcException(Throwable cause) {
		super(cause);
	}
}
