#!/usr/bin/env python3
"""Writes the resource packs src/main/resources/RP<n>.rp (resource id = n << 10 | index)
from the plain sources in res/: texts.txt (text table 1026), blocked.txt (name list 1025)
and font.txt (glyphs of the fonts 6144 and 7168). Every image is a flat placeholder.
Usage, from anywhere: python3 tools/makepacks.py"""
import io, math, os, struct, wave, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES, OUT = os.path.join(ROOT, 'res'), os.path.join(ROOT, 'src', 'main', 'resources')


def png(w, h, pixels):
    """RGBA PNG; pixels(x, y) gives a 4-tuple."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = b''.join(b'\0' + b''.join(bytes(pixels(x, y)) for x in range(w)) for y in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def flat(w, h, rgb):
    return png(w, h, lambda x, y: rgb + (255,))


def frame(w, h, rgb, ends=2):
    """A 2-pixel border (ends pixels at top and bottom) around a transparent inside, for art that
    the code draws over or under, as the HUD's counters and bars and the progress meter's fill."""
    return png(w, h, lambda x, y: rgb + (255,) if min(x, w - 1 - x) < 2 or min(y, h - 1 - y) < ends else (0, 0, 0, 0))


def sheet(n, pages, sections=1, pieces=1, leaps=(), standing=0):
    """SpriteSheet frame data (little-endian): one group with one cell (n, n, n, n), so the
    n x n region at (n, n) of a 2n x 2n atlas whatever the Cell argument order; frames n x n.
    The first `standing` sections have one page; leaps gives a sideways sign per section, and
    each leap's pieces move one platform column (240 / Config.rowCount = 48 px) over its first 7
    pages (a mirrored section moves the other way)."""
    data = struct.pack('<bh4hh', 1, 8, n, n, n, n, sections)
    for s in range(sections):
        count = 1 if s < standing else pages
        data += struct.pack('<3h', count, n, n)
        for p in range(count):
            dx = (leaps[s] if s < len(leaps) else 0) * 48 * min(p, 6) // 6
            data += struct.pack('<5h', pieces, n, 0, 0, 0) + struct.pack('<3hBb', dx, 0, 0, 0, 0) * pieces
    return data


def font(scale, height, baseline, advance):
    """GOB (big-endian, version 7, all 10 fields 2 bytes) of the 95 glyphs 32..126, and its atlas.
    Field order: offsetX, offsetY, width, height, srcX, srcY, originX (char), originY,
    frameIndex (advance), frameCount (metrics slot of glyphs 0, 1, 2 and 6)."""
    rows = [[int(v, 16) for v in l.split()[:8]] for l in open(os.path.join(RES, 'font.txt')) if not l.startswith('#')]
    w, h = 5 * scale + 1, 8 * scale + 1  # a column and a row more for the shadow
    metric = {0: height, 1: baseline, 2: advance, 6: 1}
    glyphs = [(0, 0, w, h, i % 16 * w, i // 16 * h, 32 + i, 0, advance, metric.get(i, 0)) for i in range(len(rows))]
    fields = b''.join(struct.pack('>h', g[f]) for f in range(10) for g in glyphs)
    data = struct.pack('>HBhHH', 1, 7, 4 + len(fields), 0, len(glyphs)) + fields

    def on(x, y):
        i = y // h * 16 + x // w
        return i < len(rows) and x % w < w - 1 and y % h < h - 1 and rows[i][y % h // scale] >> (4 - x % w // scale) & 1

    def pixel(x, y):  # white with a black shadow down-right: it reads on dark ground and on the white paused page
        return (255, 255, 255, 255) if on(x, y) else (0, 0, 0, 255) if x % w and y % h and on(x - 1, y - 1) else (0, 0, 0, 0)
    return data, png(16 * w, 6 * h, pixel)


def gob(size):
    """One sprite covering a size x size atlas."""
    return struct.pack('>HBhHH', 2, 7, 24, 0, 1) + struct.pack('>10h', 0, 0, size, size, 0, 0, 0, 0, 0, 0)


def wav(freq):
    """0.2 s tone, 8 kHz 16-bit mono PCM."""
    buf = io.BytesIO()
    with wave.open(buf, 'wb') as out:
        out.setparams((1, 2, 8000, 0, 'NONE', 'not compressed'))
        out.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * freq * i / 8000)))
                                 for i in range(1600)))
    return buf.getvalue()


def texts():
    lines = [l.rstrip('\n').split(' ', 1) for l in open(os.path.join(RES, 'texts.txt'), encoding='utf-8')
             if not l.startswith('#')]
    assert [int(l[0]) for l in lines] == list(range(len(lines))), 'texts.txt: ids must run 0, 1, 2, ...'
    enc = [(l[1] if len(l) > 1 else '').encode('utf-8') for l in lines]
    return struct.pack('>H', len(enc)) + b''.join(struct.pack('>h', len(t)) + t for t in enc)


def words():
    return b''.join(w.strip().upper().encode('ascii') + b'\n' for w in open(os.path.join(RES, 'blocked.txt')) if w.strip()) + b'$'


DARK, GREY, LIGHT = (32, 40, 72), (96, 96, 112), (200, 200, 210)
RED, GREEN, BLUE, YELLOW, ORANGE, PURPLE, CYAN = (200, 48, 48), (48, 160, 64), (48, 96, 200), (220, 200, 40), (230, 130, 30), (140, 60, 170), (40, 180, 190)
SOUND = 'sound'  # marks a WAV resource (type 1)
fontB, fontA = font(2, 18, 14, 12), font(1, 10, 7, 6)
# forms 1-3 stand in sections 0/1 and leap right (2, 4) or left (3); forms 4-6 stand in 0 and leap in 1/2, mirrored for left
player = lambda rgb, standing=2, leaps=(0, 0, 1, -1, 1, -1): [sheet(32, 9, 11, 2, leaps, standing), flat(64, 64, rgb)]
anim = lambda pages, rgb: [sheet(32, pages), flat(64, 64, rgb)]

PACKS = {
    1: [flat(16, 16, GREY), words(), texts()],                      # menu small-font image, blocked names, texts
    2: anim(11, LIGHT),                                             # boot splash / loading animation
    3: [flat(120, 60, GREY)], 4: [flat(120, 60, GREY), flat(32, 32, YELLOW)], 5: [flat(240, 320, DARK)],
    6: list(fontB), 7: list(fontA),                                 # title font, body font (GOB + atlas)
    8: [(SOUND, wav(660))], 9: [(SOUND, wav(440))], 10: [(SOUND, wav(880))], 11: [(SOUND, wav(220))], 13: [(SOUND, wav(523))],
    14: [flat(16, 16, ORANGE), flat(12, 12, ORANGE)], 15: [flat(12, 12, ORANGE), flat(12, 12, ORANGE)],
    16: [flat(24, 12, ORANGE)],                                     # scroll arrows: 2 frames side by side
    17: [flat(240, 16, GREY), flat(240, 16, GREY)], 18: [flat(16, 16, GREY)], 19: [flat(16, 10, ORANGE), flat(16, 10, ORANGE)],
    20: [flat(120, 90, GREEN)], 21: [flat(120, 90, PURPLE)], 22: [flat(120, 90, GREY)],
    23: [flat(48, 16, YELLOW)],                                     # menu cursor: 3 frames side by side
    24: [flat(60, 22, GREY)],                                       # soft-key bar (mirrored on the right)
    25: [flat(48, 64, GREEN), flat(48, 64, BLUE), flat(48, 64, RED)], 26: [flat(48, 64, GREEN)],
    27: [flat(48, 64, GREEN), flat(48, 64, GREEN), flat(240, 160, (48, 64, 96)), flat(220, 165, GREY), flat(45, 45, YELLOW)],
    28: [sheet(32, 10), gob(16), flat(16, 16, CYAN), frame(80, 32, GREY), flat(16, 16, YELLOW), flat(64, 64, CYAN),
         flat(12, 6, LIGHT), frame(12, 8, GREEN, ends=0), flat(12, 6, LIGHT)],  # HUD 28675, meter tile 28679
    29: [flat(20, 16, LIGHT)],
    30: [flat(16, 16, c) for c in (RED, PURPLE, BLUE, CYAN, ORANGE, YELLOW, GREEN)],  # soft-key icons
    31: player(RED), 32: player(ORANGE, 1, (0, 1, 1)), 33: player(YELLOW), 34: anim(6, YELLOW),
    35: player(GREEN), 36: player(BLUE, 1, (0, 1, 1)), 37: player(PURPLE, 1, (0, 1, 1)),
    39: anim(6, CYAN), 40: anim(6, GREEN),
    41: [flat(72, 24, RED)], 42: [flat(72, 24, PURPLE)], 43: [flat(72, 24, ORANGE)], 44: [flat(72, 24, RED)],  # enemies: 3 frames
    45: anim(6, LIGHT),
    46: [flat(100, 80, YELLOW), flat(120, 40, ORANGE)], 48: [flat(120, 40, ORANGE)],
    49: [flat(240, 60, (64, 80, 64))], 50: [flat(48, 64, BLUE)],
    51: [sheet(32, 6), sheet(32, 6), flat(64, 64, YELLOW), flat(24, 40, LIGHT)]
        + [flat(36, 12, (GREEN, BLUE, ORANGE, CYAN)[i % 4]) for i in range(16)]  # platform tiles, states 0..15
        + [flat(64, 64, ORANGE), flat(24, 40, GREY)],
    52: [flat(48, 16, c) for c in (YELLOW, CYAN, GREEN, RED)],      # items: 3 frames side by side
    56: [flat(120, 320, (40, 32, 64))],                             # menu background, left half
    57: [flat(240, 320, (32, 48, 96))], 58: [flat(240, 320, (32, 72, 40))], 59: [flat(240, 320, (80, 36, 36))],
    62: [flat(160, 40, PURPLE), flat(240, 160, (80, 48, 72))],
}


def pack(entries):
    types = bytes(1 if isinstance(e, tuple) else 0 for e in entries)
    data = [e[1] if isinstance(e, tuple) else e for e in entries]
    wide = max(map(len, data)) > 0xFFFF
    sizes = b''.join(struct.pack('>I' if wide else '>H', len(d)) for d in data)
    return struct.pack('>BH', 0x41 if wide else 0x40, len(data)) + sizes + types + struct.pack('>i', sum(map(len, data))) + b''.join(data)


os.makedirs(OUT, exist_ok=True)
for n, entries in sorted(PACKS.items()):
    with open(os.path.join(OUT, 'RP%d.rp' % n), 'wb') as f:
        f.write(pack(entries))
print('wrote %d packs to %s' % (len(PACKS), os.path.relpath(OUT)))
