package util;

/**
 * The <code>StringSplitter</code> class provides simple string splitting.
 */
public final class StringSplitter {

	/**
	 * Empty value to avoid reallocating.
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[] { "" };

	/**
	 * Returns an array from the given string using the given separator.
	 */
	public static final String[] split(String str, String separator) {
		// A null string gives null, but an empty string gives the shared array even when the
		// separator is null.
		if (str == null) {
			return null;
		}
		final int len = str.length();
		if (len == 0) {
			// This array is shared by all callers, so its single "" entry must not be replaced.
			return StringSplitter.EMPTY_STRING_ARRAY;
		}
		if (separator == null) {
			return null;
		}

		final int sepLen = separator.length();
		if (sepLen == 0) {
			final String[] res = new String[1];
			res[0] = str;
			return res;
		}

		int curPos = 0;
		int nextPos = 0;
		int count = 1;
		// Counts non-overlapping matches. The result has one more part than the number of
		// separators.
		while ((curPos = str.indexOf(separator, curPos)) >= 0) {
			curPos += sepLen;
			count++;
		}

		final String[] result = new String[count];
		if (count == 1) {
			result[0] = str;
			return result;
		}
		curPos = 0;
		int i = 0;
		while ((nextPos = str.indexOf(separator, curPos)) >= 0) {
			// Adjacent separators give empty parts. For example, "a,,b" split on "," gives {"a",
			// "", "b"}.
			result[i++] = (curPos == nextPos) ?
				"" : str.substring(curPos, nextPos);
			curPos = nextPos + sepLen;
		}
		// A trailing separator yields a final "". For example, "a," gives {"a", ""}.
		result[i] = (curPos == str.length()) ?
			"" : str.substring(curPos);
		return result;
	}

	/**
	 * Disable ctor.
	 */
	private StringSplitter() {
		super();
	}
}
