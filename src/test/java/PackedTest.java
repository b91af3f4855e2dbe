/*
 * Tests the image cache in Packed: each test clears the cache's used count, may set a budget by
 * writing fields directly, then uses object identity to tell a cached image from a freshly loaded
 * one.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class PackedTest {

    @Before
    public void init() throws Exception {
        Strings.load("/res.dat");
        Packed.init();
        // Zeroed so that images loaded by earlier tests don't count against this test's budget.
        Emulator.field(Packed.class, "usedBytes").setInt(null, 0);
    }

    /** Budget for n 8x8 images. */
    private static void budget(int n) throws Exception {
        // Each 8x8 image counts as 64, so budget(3) = 192 holds exactly three.
        Emulator.field(Packed.class, "memoryBudget").setInt(null, n * 64);
    }

    @Test
    public void getImageCaches() {
        Image a = Packed.getImage(5);
        assertEquals(8, a.getWidth());
        assertEquals(8, Packed.getHeight(5));
        assertSame(a, Packed.getImage(5));
    }

    @Test
    public void fullBudgetEvictsLeastRecentlyUsed() throws Exception {
        budget(3);
        Image a = Packed.getImage(1), b = Packed.getImage(2), c = Packed.getImage(3);
        // Touching 1 makes 2 the least recently used, so loading 4 evicts 2.
        Packed.getImage(1);
        Image d = Packed.getImage(4);
        assertSame(a, Packed.getImage(1));
        assertSame(c, Packed.getImage(3));
        assertSame(d, Packed.getImage(4));
        assertNotSame(b, Packed.getImage(2));
        // Reloading 2 while full evicted 1, least recently used after the reads of 1, 3 and 4.
        assertNotSame(a, Packed.getImage(1));
    }

    @Test
    public void releaseDropsImageAndFreesBudget() throws Exception {
        budget(2);
        Image a = Packed.getImage(1), b = Packed.getImage(2);
        Packed.release(1);
        // The freed room lets 3 load without evicting 2.
        Packed.getImage(3);
        assertSame(b, Packed.getImage(2));
        assertNotSame(a, Packed.getImage(1));
    }
}
