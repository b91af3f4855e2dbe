import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 12's rules on the task page (screen 12): a mission is completed by a purchase or a delivery,
 * and key 0 abandons an unfinished mission through popup 69 (no keeps it), its count starting
 * again; a finished one is not abandoned.
 */
@RunWith(Emulator.class)
public class MissionTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    private static void step(final int step) throws Exception {
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.step = step;
                GameState.stepDone[step] = 0;
                GameState.stepDone[step + 1] = 0;
                GameState.missionScore = 0;
            }
        });
    }

    @Test
    public void abandonMissionWithPopup69() throws Exception {
        PetRoom.calm();
        step(11);
        // points counted toward the mission, which must not carry into the next one
        GameState.missionScore = 300;
        Outing.roomEntry(0);
        assertEquals(12, GameState.screen);
        Play.keys(48);
        assertEquals(69, GameState.popup);
        Play.keys(Play.FIRE);
        assertEquals(11, GameState.step);
        Outing.roomEntry(0);
        Play.keys(48, Play.DOWN, Play.FIRE);
        assertEquals(0, GameState.popup);
        assertEquals(10, GameState.step);
        assertEquals(100000, GameState.playedGames);
        assertEquals(0, GameState.missionScore);
        // A finished mission is not abandoned, and its task page shows its hint (text 276 + hintIndex).
        step(11);
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.stepDone[11] = 1;
                GameState.missionDone[11] = 1;
            }
        });
        Outing.roomEntry(0);
        PetRoom.frame();
        assertEquals(Strings.getString(276 + GameState.hintIndex), PetRoom.shownText());
        Play.keys(48);
        assertEquals(0, GameState.popup);
    }

    @Test
    public void deliveryMissionCompletes() throws Exception {
        PetRoom.calm();
        step(22);
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.shopStock = 1;
                GameState.missionTarget[22] = 100;
            }
        });
        Outing.roomEntry(5);
        assertEquals(1, GameState.shopMenu);
        assertEquals(1, GameState.missionDone[22]);
        assertEquals(1, GameState.messageType);
        assertEquals(22, GameState.giftIndex);
    }

    @Test
    public void purchaseMissionLeadsBackToStep10() throws Exception {
        PetRoom.calm();
        step(31);
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                // Just bought the first furniture of category 1 (menuPage 8).
                GameState.screen = 2;
                GameState.popup = 23;
                GameState.category = 1;
                GameState.menuPage = 8;
                GameState.listCursor = 0;
                GameState.stepCounter = 0;
            }
        });
        Play.keys(Play.FIRE);
        assertEquals(10, GameState.step);
        assertEquals(31, GameState.giftIndex);
        assertEquals(1, GameState.messageType);
    }
}
