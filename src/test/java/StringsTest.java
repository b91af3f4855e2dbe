/*
 * Tests the Strings resource reader against /res.dat, which is reloaded before every test. It
 * covers the resource index and raw reads on both sides of id 957. Ids below 957 start with an
 * image header and ids from 957 up with a MIDI header. It also covers the split string table and
 * its cache, image headers, palette-mapped images, and the record store helpers.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class StringsTest {

    @Before
    public void load() {
        Strings.load("/res.dat");
    }

    @Test
    public void loadReadsIndex() throws Exception {
        // count is private, so it is read by reflection; 987 entries means ids 0 to 986, where 986
        // holds data and 985 has size 0.
        assertEquals(987, Emulator.field(Strings.class, "count").getInt(null));
        assertEquals(3446, Strings.getSize(986));
        assertEquals(0, Strings.getSize(985));
    }

    @Test
    public void readsResourcesFromEitherChunk() {
        // Two ids from each side of the 957 boundary, so both ranges are read.
        for (int id : new int[] {957, 0, 984, 956}) {
            byte[] b = Strings.readBytes(id, null, 0, 0, 0);
            assertEquals(Strings.getSize(id), b.length);
            if (id < 957) {
                assertArrayEquals(new byte[] {0, 8, 0, 8, 0, 0, 0, 0}, Arrays.copyOf(b, 8));
                assertEquals("PN", new String(b, 9, 2));
            } else {
                assertEquals("MThd", new String(b, 0, 4));
            }
        }
    }

    @Test
    public void initSplitsStrings() {
        Strings.init(0);
        // In table 0 each string i is the decimal text of i, so a wrong split shows up as a wrong
        // number.
        for (int i = 0; i < 889; i++) {
            assertEquals(String.valueOf(i), Strings.getString(i));
        }
    }

    @Test
    public void cacheReplacesOldestSlot() {
        Strings.init(0);
        // Forty reads fill the cache. Reading 40 then evicts entry 0 while 1 survives. Reading 0
        // again rebuilds it as a new object and evicts 1 next, which is why 1 is new afterwards
        // and 0 is then reused.
        String[] first = new String[40];
        for (int i = 0; i < 40; i++) {
            first[i] = Strings.getString(i);
        }
        assertSame(first[5], Strings.getString(5));
        assertEquals("40", Strings.getString(40));
        assertSame(first[1], Strings.getString(1));
        String zero = Strings.getString(0);
        assertEquals("0", zero);
        assertNotSame(first[0], zero);
        String one = Strings.getString(1);
        assertNotSame(first[1], one);
        assertEquals("1", one);
        assertSame(zero, Strings.getString(0));
    }

    @Test
    public void readHeaderReadsImageHeader() {
        int[] h = new int[4];
        // The first two values are width and height: 4 by 6 for resource 920 and 8 by 8 for
        // resource 3, with the last two reading 0 for both.
        Strings.readHeader(920, h);
        assertArrayEquals(new int[] {4, 6, 0, 0}, h);
        Strings.readHeader(3, h);
        assertArrayEquals(new int[] {8, 8, 0, 0}, h);
    }

    private static int pixel(int id, int... palette) {
        // Reads the single pixel at (1, 1) of the image built with the given palette.
        Image img = Strings.createImage(id, palette);
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, 1, 1, 1, 1);
        return rgb[0];
    }

    @Test
    public void createImageKeepsColourWithoutPalette() {
        // With no palette, the pixel keeps its own colour, opaque black.
        assertEquals(0xff000000, pixel(920, (int[]) null));
        Image img = Strings.createImage(0, null);
        assertEquals(8, img.getWidth());
        assertEquals(8, img.getHeight());
    }

    @Test
    public void createImagePaintsWholePalette() {
        // A palette led by -1 paints the pixel with the second entry, made opaque.
        assertEquals(0xff123456, pixel(920, -1, 0x123456));
    }

    @Test
    public void createImageMapsPairsInOrder() {
        // Other palettes are (from, to) pairs applied in order. Black becomes red through the
        // second pair, and the third pair then turns red into green. With only a white-to-blue
        // pair, black stays black.
        assertEquals(0xff00ff00, pixel(920, 0xffffff, 0x0000ff, 0, 0xff0000, 0xff0000, 0x00ff00));
        assertEquals(0xff000000, pixel(920, 0xffffff, 0x0000ff));
    }

    @Test
    public void writeRecordKeepsOnlyNewest() throws Exception {
        // Two writes to one store leave a single record that holds the second bytes.
        Strings.writeRecord("save", new byte[] {1});
        Strings.writeRecord("save", new byte[] {2, 3});
        assertArrayEquals(new byte[] {2, 3}, Strings.readRecord("save"));
        RecordStore rs = RecordStore.openRecordStore("save", false);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
    }

    @Test
    public void readRecordOfMissingStoreIsNull() {
        // A store that was never created reads as null rather than throwing.
        assertNull(Strings.readRecord("missing"));
    }
}
