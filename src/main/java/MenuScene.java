/*
 * Menu under the name GameScreen's version gave it: MenuScene.pageIndex, pageCount and
 * messageState are Menu's. It also holds the opening story that scrolls in mode 8.
 */
final class MenuScene extends Menu {

    /** The opening story, text 736 */
    static String creditsText;
    /** Start index, end index and pixel width of each wrapped line of creditsText */
    static short[] creditsLines = new short[600];
    /** Number of wrapped lines in creditsLines */
    static int creditsLineCount;

    /** Same as Menu.drawSplash */
    static void updateSplash() {
        drawSplash();
    }

    /** Same as Menu.loadText: pages text textId and shows it */
    static void openHelp(int textId) {
        loadText(textId);
    }
}
