import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 4 after job 5: Play > New after a game was continued in the same session keeps nothing of the save */
@RunWith(Emulator.class)
public class NewAfterContinueTest {

    @Test
    public void newGameAfterContinueStartsClean() throws Exception {
        Flow.freshInstall();
        Strings.load("/res.dat");
        GameState.init();
        GameState.giftCount = GameState.shopStock = GameState.missionScore = GameState.introShown = 1;
        GameState.viewMode = GameState.roomLevel = GameState.hintIndex = GameState.shopVisits = 1;
        GameState.rewardTaken[1] = GameState.tabVisited[2] = GameState.gameLocked[3] = 1;
        GameState.timedItem[0] = 37;
        GameState.timedItemDay[0] = 5;
        GameState.giftTable[20] = 915;
        GameActions.saveProgress();
        Flow.toTitle(true);
        Play.keys(53, 53);
        assertEquals(2, GameState.mode);
        assertEquals(1, GameState.shopStock);

        // Quit to the title menu, as the pause menu does, then Play > New over the save.
        ContinueTest.continueAgain();
        Play.keys(53, Play.UP, 53, 53);
        assertEquals(8, GameState.mode);
        assertArrayEquals(new int[13], new int[] {GameState.giftCount, GameState.shopStock, GameState.missionScore,
                GameState.introShown, GameState.viewMode, GameState.roomLevel, GameState.hintIndex, GameState.shopVisits,
                GameState.rewardTaken[1], GameState.tabVisited[2], GameState.gameLocked[3], GameState.timedItem[0],
                GameState.timedItemDay[0]});
        assertEquals(920, GameState.giftTable[20]);
    }
}
