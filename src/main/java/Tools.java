/*
 * Room helpers GameScreen calls: the day change, the sleeping pet's spot and the task page's end.
 */
final class Tools {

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
                Audio.play(959);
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
