import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 12 played as a new player would (Tutorial): a new game through tutorial steps 0 to 10,
 * then the missions the outing menu offers: one taken and completed by path games, one taken
 * and abandoned on the task page with popup 69.
 */
@RunWith(Emulator.class)
public class TutorialTest {

    @Test
    public void tutorialThenMissions() throws Exception {
        Tutorial.playThrough(10);
        Tutorial.next();
        // No game played since the tutorial: no offer. After one, the outing menu offers mission 11.
        Outing.goOut();
        assertEquals(0, GameState.pendingLevel);
        Tutorial.pathGame();
        Play.keys(Play.RIGHT_SOFT);
        Outing.goOut();
        assertEquals(1, GameState.pendingLevel);
        Play.keys(Play.FIRE, Play.FIRE);
        assertEquals(11, GameState.step);
        // Mission 11: a path game won with a prize of 3 or more.
        for (int play = 0; play < 60 && GameState.missionDone[11] == 0; play++) {
            Tutorial.pathGame();
        }
        assertEquals(1, GameState.missionDone[11]);
        // Mission 12, offered after another game, is taken and abandoned.
        Tutorial.pathGame();
        Play.keys(Play.RIGHT_SOFT);
        Tutorial.next();
        Outing.goOut();
        assertEquals(2, GameState.pendingLevel);
        Play.keys(Play.FIRE, Play.FIRE, Play.RIGHT_SOFT);
        assertEquals(12, GameState.step);
        Outing.roomEntry(0);
        Tutorial.expect("the task page", 1, new Outing.Check() {
            public boolean ok() {
                return GameState.screen == 12;
            }
        });
        Play.keys(48);
        assertEquals(69, GameState.popup);
        ShopPlay.answer(1);
        assertEquals(10, GameState.step);
        assertEquals(0, GameState.missionDone[12]);
    }
}
