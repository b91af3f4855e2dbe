/*
 * Room helpers under the names GameScreen's version gave them. Most are Audio's under another
 * name; advanceDays, pickSleepSpot and endTutorialPage are GameScreen's own.
 */
final class Tools {

    /** Same as Audio.setNextScreen: queues sound id for tickTimer to start */
    static void playSound(int id) {
        Audio.setNextScreen(id);
    }

    /** Same as Audio.clearRequest: tickTimer stops every sound */
    static void stopSound() {
        Audio.clearRequest();
    }

    /** Same as Audio.wrapLines */
    static int wrapText(String text, Font font, int maxWidth, short[] bounds, int flags) {
        return Audio.wrapLines(text, font, maxWidth, bounds, flags);
    }

    /** Same as Audio.compactSlots: closes the gaps left by removed items */
    static void compactItems() {
        Audio.compactSlots();
    }

    /** Same as Audio.countCardsInRange: items of the current category */
    static int countItems() {
        return Audio.countCardsInRange();
    }

    /** Same as Audio.recomputeTotals: the resale value of the items left after a sale */
    static void onItemSold() {
        Audio.recomputeTotals();
    }

    /**
     * Applies the day in dayCount: on a day other than the one the meal speeches were counted for,
     * the meal flags start again, so each meal speech shows once a day. Reaching day 110 opens
     * story scene 2 (screen 7, text 738) once, for a pet below state 8.
     */
    static void advanceDays() {
        if (GameState.mealDay != GameState.dayCount) {
            if (GameState.mealDay < 110 && GameState.dayCount >= 110 && GameState.petState < 8) {
                GameState.storyText = 738;
                GameState.animFrame = 1;
                GameState.storyScene = 2;
                GameState.screen = 7;
                playSound(959);
            }
            GameState.mealDay = GameState.dayCount;
            GameState.mealFlags = 0;
        }
    }

    /**
     * Lets the sleeping pet choose where to sleep: the placed item that best serves need 3 (rest,
     * which lamps 29 and 30 also serve). With no such item petState is 1, and the pet sleeps where
     * it is.
     */
    static void pickSleepSpot() {
        GameState.currentNeed = 3;
        GameState.petState = 0;
        Audio.chooseTarget();
        if (GameState.targetGain <= 0) {
            GameState.petState = 1;
        }
    }

    /** Closes the task page: its text counts as read, which tutorial step 1 waits for */
    static void endTutorialPage() {
        GameState.tutorialRead = 1;
    }
}
