/*
 * Reads packed resources and text. load reads, from the first chunk file, an index giving the
 * offset, size and chunk number of every resource. Resources are then served from one shared
 * buffer holding a whole chunk file, which is reloaded only when a request falls in another chunk.
 * Header, byte, int array and image readers sit on top of this, with createImage recolouring a
 * PNG's palette and rewriting its checksum; record store helpers keep one record per store name.
 * Strings come from one resource of zero-terminated bytes, split once by init and decoded on
 * demand into a 40-slot round-robin cache.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/** Encapsulates strings and resources */
final class Strings {

    /** Name of the package file with the resources */
    private static String resourcePath;

    /** Resource metadata */
    private static int[] entryTable;
    /** Resource count */
    private static int count;
    /** Cached package */
    private static int cachedEntry = -1;

    /** Temporary buffer to store resource data */
    private static byte[] buffer;
    /** Chunk size in bytes */
    private static int[] chunkOffsets;
    /** Size of largest chunk in bytes */
    private static int maxChunkSize;
    /** Counter of resource and record accesses */
    public static int loadCount;
    /** CRC32 table */
    private static int[] crcTable;
    /** Number of string lookups */
    private static int lookupCount = 0;
    /** Buffer to hold all text */
    private static byte[] stringBytes;
    /** Offsets and sizes for each string */
    private static short[] stringRanges;
    /**
     * Holds the slot contents, while slotIds holds the string id in each slot, -1 when empty.
     */
    private static String[] stringCache = new String[40];
    private static short[] slotIds = new short[40];
    /** Index of next victim slot */
    private static int nextSlot;
    /** Map from string id to victim slot. -1 when string is not loaded */
    private static short[] slotOf;

    /** Set the resource file name and read the resource index */
    static void load(String name) {
        resourcePath = name;
        try {
            // The index lives in the chunk file named by the path followed by 0.
            InputStream is = name.getClass().getResourceAsStream(resourcePath + 0);
            DataInputStream dis = new DataInputStream(is);

            count = dis.readInt();
            {
                int entry = 0;
                entryTable = new int[count * 3];
                for (int i = 0; i < count; i++) {
                    int off = dis.readInt();
                    int size = dis.readInt();
                    entry = dis.readInt();

                    entryTable[i * 3] = off;
                    entryTable[i * 3 + 1] = size;
                    entryTable[i * 3 + 2] = entry;
                }
                dis.close();
                // Sized from the chunk number of the last entry, so the highest chunk must appear
                // last.
                chunkOffsets = new int[entry + 1];
                // Each element ends up as the total byte size of its chunk file, and chunk 0 also
                // holds the 4-byte count and 12 bytes per index entry. For example, two resources
                // of 100 and 50 bytes, both in chunk 0, give 4 + 24 + 150 = 178.
                chunkOffsets[0] = 4 + count * 12;
                for (int i = 0; i < count; i++) {
                    chunkOffsets[entryTable[i * 3 + 2]] += entryTable[i * 3 + 1];
                    if (chunkOffsets[entryTable[i * 3 + 2]] > maxChunkSize) {
                        maxChunkSize = chunkOffsets[entryTable[i * 3 + 2]];
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /** Open a resource package fully and return a pointer to the resource */
    static synchronized InputStream openStream(int id) {
        if (!loadChunk(id)) {
            return null;
        }

        // The stream shares the buffer, so it should be consumed before a resource from another
        // chunk is loaded.
        return new ByteArrayInputStream(buffer, entryTable[id * 3], getSize(id));
    }

    /** Load a resource package to be used */
    private static synchronized boolean loadChunk(int id) {
        loadCount++;
        int entry = entryTable[id * 3 + 2];
        // Resources of the cached chunk need no reading.
        if (cachedEntry == entry) {
            return true;
        }
        try {
            // No chunk counts as cached while the buffer is being replaced or filled.
            cachedEntry = -1;
            int bufferSize = chunkOffsets[entry];
            // Buffers over 10000 bytes are replaced even when big enough, so a large chunk's
            // buffer is not held after a smaller chunk is loaded.
            if (buffer == null || buffer.length < bufferSize || buffer.length > 10000) {
                buffer = null;
                System.gc();
                buffer = new byte[bufferSize];
            }

            InputStream is = resourcePath.getClass().getResourceAsStream(resourcePath + entry);

            int off = 0;
            // Reads until the buffer is full or the stream reports end of data, since one read may
            // return fewer bytes.
            for (int read = 0; off < bufferSize && read >= 0; read = is.read(buffer, off, bufferSize - off), off += read) {
            }
            is.close();
            // Set only after a complete read; on an exception the method returns false and no
            // chunk is cached.
            cachedEntry = entry;

            return true;
        } catch (Exception e) {
        }

        return false;
    }

    static int getSize(int id) {
        return entryTable[id * 3 + 1];
    }

    /** Get a specific chunk of data from the current resource */
    static synchronized byte[] readBytes(int resource, byte[] data, int unusedOffset, int off, int len) {
        try {
            if (!loadChunk(resource)) {
                return null;
            }
            if (data == null) {
                data = new byte[getSize(resource)];
            }
            if (data == null) {
                return null;
            }
            // A length of zero or less means the rest of the resource after off; with a null array
            // and off 0 the whole resource is returned, as init uses it.
            if (len <= 0) {
                len = getSize(resource) - off;
            }
            // The copy always goes to the start of data and is cut to its length.
            if (len > data.length) {
                len = data.length;
            }

            System.arraycopy(buffer, entryTable[resource * 3] + off, data, 0, len);

            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** Get the header of an image */
    static synchronized void readHeader(int id, int[] into) {
        if (!loadChunk(id)) {
            return;
        }

        int off = entryTable[id * 3];

        // Each field is a big-endian 16-bit value whose high byte keeps its sign, so bytes 0xFF
        // 0xFE give (-1 << 8) + 254 = -2.
        into[0] = (buffer[off] << 8) + (buffer[off + 1] & 255);
        into[1] = (buffer[off + 2] << 8) + (buffer[off + 3] & 255);
        into[2] = (buffer[off + 4] << 8) + (buffer[off + 5] & 255);
        into[3] = (buffer[off + 6] << 8) + (buffer[off + 7] & 255);
    }

    /** Get an int array from a specific packed description file */
    static int[] readIntArray(int id) {
        DataInputStream dis = new DataInputStream(Strings.openStream(id));

        try {
            // The format is a 32-bit count followed by that many big-endian ints; any read failure
            // gives null.
            int length = dis.readInt();
            int[] values = new int[length];
            for (int i = 0; i < length; i++) {
                values[i] = dis.readInt();
            }

            return values;
        } catch (Exception e) {
        }

        return null;
    }

    /** Colorize a PNG with a palette */
    static Image createImage(int index, int[] palette) {
        // The first 8 bytes of an image resource are the header read by readHeader, and the PNG
        // follows them.
        int pngLen = getSize(index) - 8;
        byte[] head = new byte[4];
        Strings.readBytes(index, head, 0, 8, 4);
        byte[] png = null;
        // Checks bytes 1 and 2 of the PNG signature.
        if (head[1] == 'P' && head[2] == 'N') {
            png = new byte[pngLen];
            Strings.readBytes(index, png, 0, 8, pngLen);
        }

        byte[] plte = {80, 76, 84, 69};
        int paletteOff = 0;
        int paletteSize = 0;
        // Finds the first PLTE chunk type; a match at position 0 counts as not found, which the
        // PNG signature there rules out.
        for (int i = 0; i < pngLen - 4; i++) {
            paletteOff = i;
            for (int j = 0; j < plte.length; j++) {
                if (png[i + j] != plte[j]) {
                    paletteOff = 0;
                }
            }
            if (paletteOff != 0) {
                // The chunk length is taken from the low two bytes of the big-endian length field
                // just before the type.
                paletteSize = (png[paletteOff - 1] & 255) + ((png[paletteOff - 2] & 255) << 8);
                break;
            }
        }
        if (paletteOff > 0) {
            paletteOff += plte.length;
            for (int i = paletteOff; i < paletteOff + paletteSize; i += 3) {
                int r = png[i] & 255;
                int g = png[i + 1] & 255;
                int b = png[i + 2] & 255;
                if (palette != null) {
                    // A first element of -1 paints every palette entry with the colour in element
                    // 1.
                    if (palette[0] == -1) {
                        r = palette[1] >> 16;
                        g = (palette[1] >> 8) & 255;
                        b = palette[1] & 255;
                    } else {
                        int len = palette.length;
                        // Otherwise the array holds pairs of source and target RGB values, tested
                        // in order against the colour as already replaced, so a later pair can
                        // remap an earlier result.
                        for (int j = 0; j < len; j += 2) {
                            if (palette[j] == (r << 16 | g << 8 | b)) {
                                int rgb = palette[j + 1];

                                r = (rgb >> 16) & 255;
                                g = (rgb >> 8) & 255;
                                b = rgb & 255;
                            }
                        }
                    }
                }
                png[i] = (byte) r;
                png[i + 1] = (byte) g;
                png[i + 2] = (byte) b;
            }
            // Recompute the CRC of the PLTE chunk
            {
                byte[] bytes = png;
                // The new CRC is written right after the palette data, where the chunk's CRC field
                // sits.
                int dstInc = paletteOff + paletteSize;
                // The PNG CRC covers the 4 type bytes plus the data, starting at the type.
                int len = 4 + paletteSize;
                int off = paletteOff - plte.length;
                int crc = 0xffffffff;
                // The CRC-32 table is built once on first use and kept.
                if (crcTable == null) {
                    crcTable = new int[256];
                    for (int n = 0; n < 256; n++) {
                        int c = n;
                        int k = 8;
                        while (--k >= 0) {
                            if ((c & 1) != 0) {
                                c = 0xedb88320 ^ (c >>> 1);
                            } else {
                                c = c >>> 1;
                            }
                        }
                        crcTable[n] = c;
                    }
                }

                while (--len >= 0) {
                    crc = crcTable[(crc ^ bytes[off++]) & 0xff] ^ (crc >>> 8);
                }
                // The final inversion of the standard CRC-32; the result is written big-endian.
                long crc32 = ~crc & 0xffffffffL;
                {
                    int pos = dstInc;
                    byte[] out = bytes;
                    out[pos++] = (byte) ((crc32 >>> 24) & 0xff);
                    out[pos++] = (byte) ((crc32 >>> 16) & 0xff);
                    out[pos++] = (byte) ((crc32 >>> 8) & 0xff);
                    out[pos] = (byte) (crc32 & 0xff);
                }
            }
        }
        try {
            return Image.createImage(png, 0, pngLen);
        } catch (Exception e) {
            System.out.println("Create colorized image error " + index);
        }
        return null;
    }

    /** Method to read a record */
    static final byte[] readRecord(String name) {
        loadCount++;
        RecordStore recordStore = null;
        RecordEnumeration en = null;
        byte[] data = null;
        try {
            // Opens without creating, so a missing store gives null; only the first enumerated
            // record is returned.
            recordStore = RecordStore.openRecordStore(name, false);
            en = recordStore.enumerateRecords(null, null, false);
            data = en.nextRecord();
        } catch (Exception e) {
        } finally {
            try {
                recordStore.closeRecordStore();
                en.destroy();
            } catch (Exception e) {
            }
        }

        return data;
    }

    /** Method to write a record */
    static final int writeRecord(String name, byte[] data) {
        loadCount++;
        String recordName = name;
        try {
            // Deleting first leaves the store with just the new record; the exception for a
            // missing store is ignored.
            RecordStore.deleteRecordStore(recordName);
        } catch (Exception e) {
        }
        RecordStore recordStore = null;
        int id = 0;
        try {
            recordStore = RecordStore.openRecordStore(name, true);
            try {
                id = recordStore.addRecord(data, 0, data.length);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }

        // The new record id, or 0 if the store could not be opened or written.
        return id;
    }

    /** Public interface to load a message */
    public static String getString(int id) {
        lookupCount++;
        // slotOf maps a string id to its cache slot and slotIds maps back, so reusing a slot
        // clears the previous owner's mapping.
        int slot = slotOf[id];
        if ((slot) == (-1)) {
            slot = nextSlot;
            short previous = slotIds[slot];
            if (previous != -1) {
                slotOf[previous] = -1;
            }
            slotIds[slot] = (short) id;

            int start = stringRanges[id << 1];
            int len = stringRanges[(id << 1) + 1];
            char[] chars = new char[len];
            int i = 0;
            while (len > 0) {
                // Each byte becomes one char from 0 to 255.
                chars[i++] = (char) (stringBytes[start++] & 255);
                --len;
            }
            stringCache[slot] = new String(chars);
            slotOf[id] = (short) slot;
            // Round robin: after slot 39 the next string goes to slot 0, replacing the oldest
            // loaded.
            nextSlot++;
            if (nextSlot >= 40) {
                nextSlot = 0;
            }
        }

        return stringCache[slot];
    }

    /** Prepare text */
    public static void init(int cacheSize) {
        for (int i = 0; i < 40; i++) {
            stringCache[i] = null;
            slotIds[i] = -1;
        }
        stringBytes = readBytes(986, null, 0, 0, -1);
        // Two shorts per string, start and length, for 889 strings.
        stringRanges = new short[1778];
        slotOf = new short[889];
        for (int i = 0; i < 889; i++) {
            slotOf[i] = -1;
        }
        {
            int offset = 0;

            byte[] array = stringBytes;
            int i = 0;

            int current = 0;

            // Strings are zero-terminated; record offset and length of each
            while (i < 889 && offset < array.length) {
                // A string ends at a zero byte or at the end of the data. For example, the bytes H
                // i 0 Y o 0 give start 0 length 2, then start 3 length 2; without the last 0, Y o
                // still has length 2.
                if ((array[offset++] & 255) == 0 || offset == array.length) {
                    stringRanges[i << 1] = (short) current;
                    stringRanges[(i << 1) + 1] = (short) (offset - current - ((array[offset - 1] & 255) == 0 ? 1 : 0));
                    current = offset;
                    i++;
                }
            }
        }
    }
}
