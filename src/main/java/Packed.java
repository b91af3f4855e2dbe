/*
 * Caches up to 1000 images by resource id, bounded by a budget counted as the sum of width times
 * height over every cached image. Header arrays are filled lazily from each resource's first eight
 * bytes, and a negative width marks an entry not yet read. getImage evicts least recently used
 * images, chosen by a stamp taken from a rising counter, until the new one fits, then builds it
 * with that id's palette. release and evictLeastRecent keep the running total in step with the
 * cache, and init must run before any other call.
 */
import javax.microedition.lcdui.Image;

/** Manages image loading and packing */
final class Packed {

    private static int memoryBudget = 180000 ;
    /** Array of packed images */
    private static Image[] images;
    private static int[] lastUsed;
    /** Framework images overall internal dimension info */
    static short[] widths, heights, offsetX, offsetY;
    /** Colorization palettes for all images */
    static int[][] palettes;
    /** Temporary. Used to store the header while loading an image */
    private static int[] data = new int[4];
    /** Image used if allocation failes to prevent crash */
    private static Image emptyImage;
    private static int evictions;
    private static int usedBytes;
    private static int counter;

    /** Get the layered width of an image */
    static int getWidth(int id) {
        if (widths[id] < 0) {
            loadInfo(id);
        }
        return widths[id];
    }

    /** Get the layered height of an image */
    static int getHeight(int id) {
        if (widths[id] < 0) {
            loadInfo(id);
        }
        return heights[id];
    }

    /** Get the layered y offset of an image */
    static int getOffsetY(int id) {
        if (widths[id] < 0) {
            loadInfo(id);
        }
        return offsetY[id];
    }

    /** Height of an image, the upper part of StageScene's sort key (y + upper - lower = bottom edge) */
    static int upper(int id) {
        return getHeight(id);
    }

    /** Y offset of an image, the lower part of StageScene's sort key */
    static int lower(int id) {
        return getOffsetY(id);
    }

    /** Load image header */
    private static void loadInfo(int id) {
        Strings.readHeader(id, data);
        widths[id] = (short) data[0];
        heights[id] = (short) data[1];
        offsetX[id] = (short) data[2];
        offsetY[id] = (short) data[3];
    }

    /** Get a specific packed image */
    static Image getImage(int id) {
        Image img;
        if ((img = images[id]) != null) {
            lastUsed[id] = counter++;

            return img;
        }

        loadInfo(id);
        int need = widths[id] * heights[id];
        // For example, a 100 by 50 image needs 5000, so images are evicted until at most 175000
        // remain in use.
        int allowed = memoryBudget - need;
        while (usedBytes > allowed) {
            evictLeastRecent();
        }
        images[id] = img = Strings.createImage(id, palettes[id]);

        // On failure the cache is trimmed to 90 percent of its use and a 1 by 1 placeholder is
        // returned; the id stays uncached, so the next call tries again.
        if (img == null) {
            int lowWater = usedBytes * 90 / 100;
            while (usedBytes > lowWater && usedBytes > 0) {
                evictLeastRecent();
            }

            lastUsed[id] = counter++;

            evictions++;

            return emptyImage;
        }

        usedBytes += widths[id] * heights[id];

        lastUsed[id] = counter++;

        return img;
    }

    private static void evictLeastRecent() {
        int victim = -1;
        int min = Integer.MAX_VALUE;
        // Scans all slots for the cached image with the smallest stamp, and returns without change
        // when none is cached.
        for (int i = 0; i < 1000; i++) {
            if (images[i] != null) {
                if (lastUsed[i] < min) {
                    min = lastUsed[i];
                    victim = i;
                }
            }
        }
        if (victim < 0) {
            return;
        }
        usedBytes -= widths[victim] * heights[victim];
        images[victim] = null;
        System.gc();
    }

    /** Free a previously allocated packed image */
    static void release(int id) {
        if (images[id] != null) {
            // Subtracts the same width times height that getImage added, keeping usedBytes equal
            // to the cached total.
            usedBytes -= widths[id] * heights[id];
            images[id] = null;
        }
    }

    /** Init class */
    static void init() {
        emptyImage = Image.createImage(1, 1);
        images = new Image[1000];
        lastUsed = new int[1000];
        widths = new short[1000];
        heights = new short[1000];
        offsetX = new short[1000];
        offsetY = new short[1000];
        palettes = new int[1000][];
        for (int i = 0; i < 1000; i++) {
            images[i] = null;
            lastUsed[i] = 0;
            // A width of -1 tells the getters that the header still has to be read.
            widths[i] = -1;
            heights[i] = -1;
            offsetX[i] = 0;
            offsetY[i] = 0;
            palettes[i] = null;
        }
    }
}
