/*
 * A static helper that seeds a new StringBuilder with two strings in order, so a null argument is
 * appended as the text "null".
 */
package text;

/**
 * String building shared by the logging code: a builder that already holds its two parts, ready
 * for more appends.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder of(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        return sb;
    }
}
