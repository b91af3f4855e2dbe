import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 21: story scene 2 (screen 7, texts 738 to 741) opens once the day counter reaches day 110,
 * here at Continue of a game started a year ago: 13 declines (739, back to the room), select
 * accepts (740, 741: every stat 100, the pet in state 8, one reward more).
 */
@RunWith(Emulator.class)
public class StoryTest {

    /**
     * Play > Continue, from the title menu, of the game ContinueTest.save(1, 100, 0) saved: a year
     * old, last played on day 100
     */
    static void continueYearOldGame() throws Exception {
        Play.keys(53, 53);
        assertEquals(2, GameState.mode);
        assertEquals(7, GameState.screen);
        assertEquals(2, GameState.storyScene);
        assertEquals(738, GameState.storyText);
    }

    @Test
    public void day110OpensStoryScene2() throws Exception {
        Flow.freshInstall();
        Strings.load("/res.dat");
        GameState.init();
        ContinueTest.save(1, 100, 0);
        Flow.toTitle(true);
        Flow.clock(12, 30, 0);
        continueYearOldGame();
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(739, GameState.storyText);
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.screen);
        assertEquals(0, GameState.storyScene);
        assertTrue(GameState.petState < 8);

        ContinueTest.continueAgain();
        ContinueTest.save(1, 100, 0);
        continueYearOldGame();
        Play.keys(Play.FIRE);
        assertEquals(740, GameState.storyText);
        Play.keys(Play.FIRE);
        assertEquals(741, GameState.storyText);
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.screen);
        assertEquals(8, GameState.petState);
        assertEquals(1, GameState.rewardCount);
        assertEquals(100, GameState.stats[0]);
    }
}
