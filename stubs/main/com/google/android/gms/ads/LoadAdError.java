/** Stand-in for the Google Mobile Ads SDK's LoadAdError: why an ad load failed (code, message, domain). */
package com.google.android.gms.ads;

public class LoadAdError {

	private final int code;
	private final String message;
	private final String domain;

	public LoadAdError(int code, String message, String domain) {
		this.code = code;
		this.message = message;
		this.domain = domain;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "LoadAdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
	}
}
