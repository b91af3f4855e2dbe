#!/usr/bin/env python3
"""Writes the placeholder resource files src/main/resources/res.dat0 and res.dat1.

The game's own resources are missing; this writes blank stand-ins in the format Strings.load
reads: res.dat0 starts with the index (a count, then offset, size and chunk number per id) and
holds chunk 0 (images 0-919 and 952-956, fonts 920-935); res.dat1 is chunk 1 (sounds 957-984
and the strings at 986). Ids 936-951 and 985 are empty.
Run: python3 tools/make_res.py (its output is committed)."""
import os
import struct
import zlib

COUNT = 987
OUT = os.path.join(os.path.dirname(__file__), "..", "src", "main", "resources")


def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))


def png(w, h, rgb, transparent):
    """An indexed PNG of one colour, all pixels index 0."""
    raw = b"".join(b"\0" + bytes(w) for _ in range(h))
    body = chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 3, 0, 0, 0)) + chunk(b"PLTE", bytes(rgb))
    if transparent:
        body += chunk(b"tRNS", b"\0")
    return b"\x89PNG\r\n\x1a\n" + body + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


def image(w, h, rgb=(255, 255, 255), transparent=True):
    return struct.pack(">hhhh", w, h, 0, 0) + png(w, h, rgb, transparent)


def font_metrics():
    """count, first, last, line height, the codes, then srcX, width, srcY per glyph."""
    codes = range(32, 256)
    data = bytes([len(codes), 32, 255, 8]) + bytes(codes)
    return data + b"".join(bytes([0, 3 if c == 32 else 4, 0]) for c in codes)


def midi():
    track = b"\x00\xff\x2f\x00"
    return b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track


def resource(i):
    if i < 920 or 952 <= i <= 956:
        return image(8, 8)
    if 920 <= i <= 935:
        return image(4, 6, (0, 0, 0), False) if i % 2 == 0 else font_metrics()
    if 957 <= i <= 984:
        return midi()
    if i == 986:
        return b"".join(b"%d\0" % n for n in range(889))
    return b""


def main():
    chunks = [bytearray(), bytearray()]
    index = []
    start = [4 + COUNT * 12, 0]
    for i in range(COUNT):
        n = 0 if i < 957 else 1
        data = resource(i)
        index.append((start[n] + len(chunks[n]), len(data), n))
        chunks[n] += data
    head = struct.pack(">i", COUNT) + b"".join(struct.pack(">iii", *e) for e in index)
    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, "res.dat0"), "wb") as f:
        f.write(head + chunks[0])
    with open(os.path.join(OUT, "res.dat1"), "wb") as f:
        f.write(chunks[1])


if __name__ == "__main__":
    main()
