/*
 * The opening story that scrolls in mode 8; MenuScene.pageIndex, pageCount and messageState are
 * Menu's.
 */
final class MenuScene extends Menu {

    /** The opening story, text 736 */
    static String creditsText;
    /** Start index, end index and pixel width of each wrapped line of creditsText */
    static short[] creditsLines = new short[600];
    /** Number of wrapped lines in creditsLines */
    static int creditsLineCount;
}
