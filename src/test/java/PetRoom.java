/*
 * The room of a new game for the room, pet, event, mission and page tests: Outing.room plays the
 * MIDlet to it with keys; calm() puts the room back to its plain view between two frames (on the
 * display's thread, as the keys are handled), past the tutorial, so that each test starts from the
 * same state whatever ran before it.
 */
final class PetRoom {

    /** Changes to the game's state made between two frames */
    interface Change {
        void run();
    }

    /** Runs change between two frames */
    static void set(final Change change) throws Exception {
        Outing.between(5, new Outing.Check() {
            public boolean ok() {
                change.run();
                return true;
            }
        });
    }

    /** The plain room view: nothing open, the pet idle and at home, tutorial done up to step 10 */
    static void calm() throws Exception {
        final GameScreen game = (GameScreen) Emulator.field(GameCanvas.class, "game").get(null);
        set(new Change() {
            public void run() {
                game.resetScene();
                GameState.mode = 2;
                GameState.wager = 0;
                GameState.confirmOpen = 0;
                GameState.messageType = -1;
                GameState.step = 10;
                GameState.stepDone[10] = 1;
                GameState.petState = 0;
                GameState.petTimer = 0;
                for (int i = 0; i < 6; i++) {
                    GameState.stats[i] = 50;
                }
                for (int i = 0; i < GameState.slotItem.length; i++) {
                    GameState.slotItem[i] = 255;
                    GameState.slotPlaced[i] = 0;
                }
            }
        });
    }

    /** Waits up to max frames for check; whether it held */
    static boolean await(int max, Outing.Check check) throws Exception {
        return Outing.await(max, check);
    }

    /**
     * Paints one more frame through the canvas on the display's thread, between the loop's frames,
     * and fails with whatever the game's drawing threw (the loop's own frames only print it).
     */
    static void frame() throws Exception {
        final Throwable[] thrown = new Throwable[1];
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        javax.microedition.lcdui.Display.getDisplay(Play.midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    Play.canvas.paint(javax.microedition.lcdui.Image.createImage(Play.canvas.getWidth(), Play.canvas.getHeight()).getGraphics());
                } catch (Throwable t) {
                    thrown[0] = t;
                }
                done.countDown();
            }
        });
        done.await(5, java.util.concurrent.TimeUnit.SECONDS);
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    /** The text the room's speech box (Audio.showText) showed last */
    static String shownText() throws Exception {
        return (String) Emulator.field(Audio.class, "currentText").get(null);
    }
}
