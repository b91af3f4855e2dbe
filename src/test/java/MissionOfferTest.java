import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 12: missions 11 to 30 offered once one is due (the step in hand done, a game started since
 * the last offer or mission): 11 to 20 where the outing menu opens, 21 to 30 where the shop opens,
 * the lowest not done first; accepted (popup 67) or refused with 13; missions 11 to 20 completed by
 * a play that reaches the table's target.
 */
@RunWith(Emulator.class)
public class MissionOfferTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** The plain room, free for a mission: missions first to first + 9 done before mission open */
    private static void free(final int first, final int open) throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                for (int i = first; i < first + 10; i++) {
                    GameState.missionDone[i] = i < open ? 1 : 0;
                }
                GameState.playedGames = 100000;
                GameState.pendingLevel = 0;
                GameState.money = 500;
            }
        });
    }

    /** Starts the path game from the outing menu (it is counted), leaves it, and back to the room */
    private static void playOnce() throws Exception {
        Outing.goOut();
        Outing.startGame(0);
        assertEquals(3, GameState.mode);
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameActions.leaveMinigame();
            }
        });
        assertEquals(5, GameState.screen);
        assertEquals(0, GameState.pendingLevel);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.screen);
    }

    @Test
    public void outingMenuOffersMissionThatPlayCompletes() throws Exception {
        free(11, 17);
        // Nothing played since the last offer: the menu opens without one.
        Outing.goOut();
        assertEquals(0, GameState.pendingLevel);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.screen);
        playOnce();
        Outing.goOut();
        assertEquals(5, GameState.screen);
        assertEquals(7, GameState.pendingLevel);
        PetRoom.frame();
        Play.keys(Play.FIRE);
        assertEquals(17, GameState.step);
        assertEquals(67, GameState.popup);
        assertEquals(0, GameState.pendingLevel);
        assertEquals(100000, GameState.playedGames);
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.popup);

        // Mission 17: the fight's stage 1 (two stages won) meets the table's target.
        GameState.hasItem40 = 1;
        Outing.startGame(3);
        assertEquals(6, GameState.mode);
        if (GameState.phase == 0) {
            Play.keys(Play.FIRE, Play.RIGHT_SOFT);
        }
        FightGameTest.winStage();
        Play.keys(Play.FIRE);
        FightGameTest.winStage();
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(26, GameState.dialogId);
        assertEquals(1, GameState.stage);
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.missionDone[17]);
        assertEquals(5, GameState.screen);
    }

    @Test
    public void shopOffersLaterMissionsAndRefusalKeepsStep() throws Exception {
        free(21, 21);
        Outing.roomEntry(2);
        assertEquals(2, GameState.screen);
        assertEquals(0, GameState.pendingLevel);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.screen);
        playOnce();
        Outing.roomEntry(2);
        assertEquals(11, GameState.pendingLevel);
        PetRoom.frame();
        // Refused: the shop stays open, no pause menu, and no offer until a game is played again.
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.pendingLevel);
        assertEquals(100000, GameState.playedGames);
        assertEquals(2, GameState.screen);
        assertEquals(0, GameState.paused);
        assertEquals(10, GameState.step);
        Play.keys(Play.RIGHT_SOFT);
        Outing.roomEntry(2);
        assertEquals(0, GameState.pendingLevel);
    }
}
