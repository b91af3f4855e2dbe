import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 5 and 24: Continue loads the save, counts the days since the start, meals, night; midnight */
@RunWith(Emulator.class)
public class ContinueTest {

    static final Calendar NOW = Calendar.getInstance();

    /**
     * Saves a game of 1234 money started on the 1st of this month years ago, meal speeches as
     * given, and forgets them, as a game started anew knows only the record.
     */
    static void save(int years, int mealDay, int mealFlags) {
        GameState.money = 1234;
        // its level notice given, so the speech is not put off by it
        GameState.unlockLevel = 1;
        GameState.startDate[0] = NOW.get(Calendar.YEAR) - years;
        GameState.startDate[1] = NOW.get(Calendar.MONTH);
        GameState.startDate[2] = 1;
        GameState.mealDay = mealDay;
        GameState.mealFlags = mealFlags;
        GameActions.saveProgress();
        GameState.money = GameState.mealDay = GameState.mealFlags = 0;
    }

    /** Quits the room to the title menu, as the pause menu does, then Play > Continue */
    static void continueAgain() throws Exception {
        javax.microedition.lcdui.Display.getDisplay(Play.midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    ((GameScreen) Emulator.field(GameCanvas.class, "game").get(null)).quitToTitle();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertTrue(Flow.until("mode", 1));
    }

    /** The room shows the pet's timed greeting (Audio.showText; string n is "n") of text from to to - 1 */
    static void assertSpeech(int from, int to) throws Exception {
        assertEquals(9, GameState.messageType);
        int shown = Integer.parseInt(PetRoom.shownText());
        assertTrue(shown >= from && shown < to);
    }

    @Test
    public void continueCountsDaysAndShowsEachMealSpeechOnceADay() throws Exception {
        int day = NOW.get(Calendar.DAY_OF_MONTH);
        Flow.freshInstall();
        Strings.load("/res.dat");
        GameState.init();
        // Last played on an earlier day, all three meal speeches shown then.
        save(0, day - 1, 111);
        Flow.toTitle(true);
        Flow.clock(12, 30, 0);
        Play.keys(53);
        assertEquals(1, GameState.menuIndex);
        Play.keys(53);
        assertEquals(2, GameState.mode);
        assertEquals(1234, GameState.money);
        // Days since the 1st of this month, both ends counted.
        assertEquals(day, GameState.dayCount);
        // A new day: the lunch speech (speeches 47-49), which the room shows.
        assertEquals(10, GameState.mealFlags);
        assertSpeech(192 + 47, 192 + 50);

        // The same day again: lunch was spoken already.
        continueAgain();
        save(0, day, 111);
        Play.keys(53, 53);
        assertEquals(2, GameState.mode);
        assertEquals(111, GameState.mealFlags);
        assertEquals(day, GameState.mealDay);

        // At night the pet sleeps.
        continueAgain();
        Flow.clock(23, 0, 0);
        Play.keys(53, 53);
        assertEquals(2, GameState.mode);
        assertEquals(1, GameState.sleeping);
        assertSpeech(192 + 53, 192 + 56);

        // Midnight starts the next day, whose meal speeches are still to come.
        GameState.mealFlags = 111;
        Flow.clock(23, 59, 59);
        assertTrue(Flow.until("dayCount", day + 1));
        assertEquals(0, GameState.mealFlags);
    }
}
