/*
 * Strings under the name GameScreen's version gave it.
 */
final class Text {

    /** Same as Strings.getString */
    static String get(int id) {
        return Strings.getString(id);
    }
}
