/*
 * Left-pads a decimal int with zeros up to width. For example, padNumber(7, 3) gives "007".
 */
package unnamed;

public final class NumberPadder {
	public static String padNumber(int value, int width) {
		String str = Integer.toString(value);
		if (str.length() >= width)
			return str;
		while (true) {
			if (str.length() >= width)
				return str;
			str = new StringBuffer("0").append(str).toString();
		}
	}
}
