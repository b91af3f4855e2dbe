import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 20, the path game (mode 3): its intro page on the first entry only, the start column
 * chosen with left and right, the run to the bottom row, the prize dialog 2 when the run ends on
 * the target column (lane) and the consolation dialog 5 elsewhere, each paid on select as the
 * dialog shows it, mission 11, and the bonus offer that may follow a prize.
 */
@RunWith(Emulator.class)
public class PathGameTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** Runs from the chosen column and ends on the target column or beside it */
    private static void run(final boolean win) throws Exception {
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.phase);
        // The last step down (y 125 to 143) keeps the column: the target is set there.
        assertTrue(Outing.between(1000, new Outing.Check() {
            public boolean ok() {
                if (GameState.phase != 1 || GameState.playerY <= 125) {
                    return false;
                }
                int column = (GameState.playerX - 29) / 39;
                GameState.lane = win ? column : (column + 1) % 4;
                return true;
            }
        }));
        assertTrue(Outing.awaitDialog(win ? 2 : 5, 200));
        assertEquals(143, GameState.playerY);
        assertEquals(2, GameState.phase);
    }

    @Test
    public void playsToPrizeAndOffer() throws Exception {
        // past the tutorial, on mission 11: a prize of at least missionTarget[11]
        GameState.step = 11;
        GameState.missionTarget[11] = 0;
        Outing.goOut();
        Outing.startGame(0);
        assertEquals(3, GameState.mode);
        assertEquals(4, GameState.phase);
        Play.keys(Play.FIRE);
        assertTrue(Outing.awaitPhase(0, 100));
        assertEquals(0, GameState.dialogOpen);
        Play.keys(Play.RIGHT, Play.RIGHT, Play.LEFT);
        assertEquals(68, GameState.playerX);

        run(false);
        int money = GameState.money;
        int energy = GameState.stats[3];
        Play.keys(Play.FIRE);
        assertEquals(money + GameState.bonusSecond * 100, GameState.money);
        assertEquals(0, GameState.missionDone[11]);
        assertEquals(2, GameState.mode);
        assertEquals(5, GameState.screen);
        assertEquals(Math.max(0, energy - GameState.energyCost), GameState.stats[3], 1);

        // Later entries skip the intro; each prize may bring the offer (dialog 65 without the
        // full version), which leaves to the menu on select.
        boolean offer = false;
        for (int play = 0; play < 12 && !offer; play++) {
            Outing.startGame(0);
            assertTrue(GameState.phase >= 10);
            assertTrue(Outing.awaitPhase(0, 100));
            run(true);
            money = GameState.money;
            Play.keys(Play.FIRE);
            assertEquals(money + GameState.prize * 100, GameState.money);
            assertEquals(1, GameState.missionDone[11]);
            offer = GameState.dialogOpen == 1;
            if (!offer) {
                assertEquals(5, GameState.screen);
            }
        }
        assertTrue(offer);
        assertEquals(65, GameState.dialogId);
        assertTrue(Outing.awaitDialog(65, 100));
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.dialogOpen);
        assertEquals(2, GameState.mode);
        assertEquals(5, GameState.screen);
    }
}
