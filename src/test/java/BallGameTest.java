import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 18: the catch (screen 9) and ball (screen 8) games that room entry 4 offers in popup 1,
 * played with keys to their retry dialogs 47 and 39, best scores 0 and 1, and back to the room
 * with the score added to stats[4].
 */
@RunWith(Emulator.class)
public class BallGameTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** Popup 1 with choice (0 catch, 1 ball) selected */
    private static void choose(int choice) throws Exception {
        Outing.roomEntry(4);
        assertEquals(1, GameState.popup);
        for (int i = 0; i < 2 && GameState.choice != choice; i++) {
            Play.keys(Play.DOWN);
        }
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.popup);
    }

    /** Right soft key on the open result: back in the room, the score added to stats[4] */
    private static void leave() throws Exception {
        int score = GameState.score;
        int stat = GameState.stats[4];
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(2, GameState.mode);
        assertEquals(0, GameState.screen);
        assertEquals(0, GameState.dialogOpen);
        assertEquals(0, GameState.petState);
        // a minute passing meanwhile takes one point off every stat
        assertEquals(Math.min(100, stat + score), GameState.stats[4], 1);
    }

    @Test
    public void catchThenBall() throws Exception {
        choose(0);
        assertEquals(9, GameState.screen);
        // A drop that is not a treat ends the catch; select retries until a play has caught one.
        for (int play = 0; play < 20 && GameState.score == 0; play++) {
            if (play > 0) {
                Play.keys(Play.FIRE);
                assertEquals(0, GameState.dialogOpen);
                assertEquals(0, GameState.score);
                assertEquals(0, GameState.phase);
            }
            assertTrue("dialog 47", Outing.awaitDialog(47, 3000));
            assertEquals(4, GameState.phase);
        }
        assertTrue(GameState.score > 0);
        assertEquals(GameState.score, GameState.bestScores[0]);
        leave();

        // The ball starts afresh after the catch left its phase at 4.
        choose(1);
        assertEquals(8, GameState.screen);
        assertEquals(0, GameState.phase);
        // Key 4 to 6 on the falling ball in the middle row, at or above the cell's centre, hits it
        // upward.
        assertTrue(Outing.pressWhen(200, new Outing.Key() {
            public int code() {
                if (GameState.phase != 0 || GameState.moveY <= 0 || GameState.playerY <= 50 || GameState.playerY > 75) {
                    return 0;
                }
                return GameState.playerX < 58 ? '4' : GameState.playerX < 116 ? '5' : '6';
            }
        }));
        assertTrue(GameState.hitFlag >= 100);
        assertTrue(GameState.moveY < 0);
        assertTrue("dialog 39", Outing.awaitDialog(39, 3000));
        assertEquals(150, GameState.playerY);
        int first = GameState.score;
        assertTrue(first > GameState.ballTarget);
        assertEquals(first, GameState.bestScores[1]);
        // a play above ballTarget raises the ball record notice once
        assertEquals(0, GameState.achievementPending[38]);

        // Select throws the ball again from the top; a lower play keeps the best.
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.dialogOpen);
        assertEquals(0, GameState.phase);
        assertTrue(GameState.playerY < 40);
        assertTrue("dialog 39", Outing.awaitDialog(39, 3000));
        assertTrue(GameState.score < first);
        assertEquals(first, GameState.bestScores[1]);
        leave();
    }
}
