/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.exception;

public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;
	private String code;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String code, String message) {
		super(message);
		this.code = code;
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public String getCode() {
		return code;
	}

	public String toString() {
		return getClass().getSimpleName() + (code == null ? "" : " [" + code + "]") + ": " + getMessage();
	}
}
