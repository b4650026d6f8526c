/*
 * Always throws IncompatibleClassChangeError, so its declared return value is never produced.
 */
package app.util2;

public abstract class ErrorFactory {
	public static IncompatibleClassChangeError incompatibleError() {
		throw new IncompatibleClassChangeError();
	}
}
