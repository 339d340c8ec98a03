/*
 * Concatenates a prefix and four values with a StringBuilder and throws the result as an
 * IllegalStateException. It never returns normally.
 */
package unnamed;

public final class IllegalStateThrower {
	public static void throwIllegalState(String prefix, Object first, Object second, 
            Object third, Object fourth) {
		StringBuilder sb = (new StringBuilder(prefix)).append(first).append(second)
			.append(third).append(fourth);
		throw (new IllegalStateException(sb.toString()));
	}
}
