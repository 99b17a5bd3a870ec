/** Stand-in for the consent SDK's form error (minified as c.e.b.c.e_2): an error code and message. */
package c.e.b.c;

public final class e_2 {

	public static final int INTERNAL_ERROR = 1;
	public static final int INVALID_OPERATION = 3;

	private final int errorCode;
	private final String message;

	public e_2(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	/** The message. */
	public String a() {
		return message;
	}

	@Override
	public String toString() {
		return "FormError{code=" + errorCode + ", message=" + message + "}";
	}
}
