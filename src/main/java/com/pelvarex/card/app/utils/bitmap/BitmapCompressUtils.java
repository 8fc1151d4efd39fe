/*
 * Compresses a byte array into an LZ77-style stream of literal runs and back-references.
 * data_compress drives it: inputs longer than 13 bytes go through _data_do_compress, which walks
 * the input with a 16384-slot hash table of earlier positions and emits literals and matches. The
 * bytes it leaves unencoded come back as its return value, and its output length comes back
 * through the MInt. data_compress then writes those bytes as a final literal run and appends a
 * three-byte end marker. The caller supplies both the output buffer and the hash table, and the
 * compressor writes positions into that table.
 */
package com.pelvarex.card.app.utils.bitmap;

public class  BitmapCompressUtils {
    /**
     * Mutable int holder, so a method can hand back an output length alongside its int return
     * value.
     */
    public static class MInt {

        public int v;
    }


    /**
     * Compresses the input up to its last 13 bytes into out.
     * Returns the number of trailing input bytes that still have to be emitted as literals;
     * outLen receives the number of bytes written so far.
     */
    private static final int _data_do_compress(byte[] in, int inLen, byte[] out, MInt outLen, int[] htab) {
        int inEnd = inLen;
        // Scanning stops 13 bytes before the end, so the hash (up to ip + 4) and the six-byte
        // probe (up to ip + 8) never read past inLen.
        int ipLimit = inEnd - 13;
        // States: 1 hash lookup, 2 check the first three bytes, 3 no match so advance one byte, 4
        // emit literals and the match, 5 extended length, 6 two offset bytes, 7 end check and new
        // anchor.
        int state = 1;
        // Hashing starts at position 4, so the first literal run is at least 4 bytes and case 4
        // never reaches out[op - 2] while op is 0.
        int ip = 4;
        int ref = 0;
        int hval = 0;
        int anchor = 0;
        int op = 0;
        int len = 0;
        int off = 0;
        while (true) {
            switch (state) {
                case 1: {
                    // hash of the bytes at ip selects the dictionary slot
                    int h = ((in[ip + 4] & 0xff) << 6) ^ ((in[ip + 3] & 0xff) << 5);
                    hval = (((((in[ip + 1] & 0xff) << 5) ^ h ^ (in[ip] & 0xff)) >> 5) * 33) & 0x3fff;
                    ref = htab[hval];
                    // A slot holding 0 counts as empty; every position stored in htab is at least
                    // 4.
                    if (ref > 0) {
                        off = ip - ref;
                        // Back-references may reach 1 to 49151 bytes back.
                        if (off > 0 && off <= 49151) {
                            // A reference farther than 2048 bytes is accepted only when the fourth
                            // byte also agrees, so such a match is at least 4 bytes long.
                            if (off <= 2048 || in[ref + 3] == in[ip + 3]) {
                                state = 2;
                                continue;
                            }
                            // try the secondary slot
                            hval = (hval & 0x7ff) ^ 0x201f;
                            ref = htab[hval];
                            if (ref >= 0) {
                                off = ip - ref;
                                if (off > 0 && off <= 49151 && (off <= 2048 || in[ref + 3] == in[ip + 3])) {
                                    state = 2;
                                    continue;
                                }
                            }
                        }
                    }
                    state = 3;
                    continue;
                }
                case 2:
                    // Equal hashes do not imply equal bytes, so the three leading bytes are
                    // compared directly.
                    if (in[ref] == in[ip] && in[ref + 1] == in[ip + 1] && in[ref + 2] == in[ip + 2]) {
                        state = 4;
                        continue;
                    }
                    // no match: fall through
                case 3:
                    // The slot records the current position whether or not a match was found;
                    // break then resumes at state 1 one byte further on.
                    htab[hval] = ip;
                    if (ip + 1 < ipLimit) {
                        ip++;
                        break;
                    }
                    outLen.v = op;
                    // Everything from anchor onward is still unencoded and is left for the caller
                    // to emit as literals.
                    return inEnd - anchor;
                case 4: {
                    htab[hval] = ip;
                    // emit pending literals
                    int lit = ip - anchor;
                    if (lit > 0) {
                        if (lit <= 3) {
                            // One to three literals are packed into bits 0–1 of the byte written
                            // two positions earlier, which is the first of the previous match's
                            // last two bytes, where those bits are left clear.
                            out[op - 2] |= (byte) lit;
                        } else if (lit <= 18) {
                            out[op++] = (byte) (lit - 3);
                        } else {
                            int rest = lit - 18;
                            out[op++] = 0;
                            while (rest > 255) {
                                rest -= 255;
                                out[op++] = 0;
                            }
                            out[op++] = (byte) rest;
                        }
                        do {
                            // Copying moves anchor up to ip, so len below measures only the match.
                            out[op++] = in[anchor++];
                            lit--;
                        } while (lit > 0);
                    }
                    ip += 3;
                    // count how many of the next six bytes still match
                    int k = 0;
                    // Three bytes are already confirmed; at most six more are compared before the
                    // open-ended extension.
                    while (k < 6 && in[ref + 3 + k] == in[ip + k]) {
                        k++;
                    }
                    if (k == 6) {
                        ip += 6;
                        // m walks the reference in step with ip until a byte differs or the input
                        // ends.
                        int m = ref + 9;
                        while (ip < inEnd && in[m] == in[ip]) {
                            m++;
                            ip++;
                        }
                        len = ip - anchor;
                        // Offsets 1 to 16384 are stored minus one, with lengths up to 33 in five
                        // bits. Longer matches write 32 and then len - 33 through state 5; for
                        // example len 40 gives 32, then 7, then the offset.
                        if (off <= 16384) {
                            off--;
                            if (len > 33) {
                                len -= 33;
                                out[op++] = 32;
                                state = 5;
                                continue;
                            }
                            out[op++] = (byte) ((len - 2) | 0x20);
                        } else {
                            // Offsets 16385 to 49151 are reduced by 16384. Bit 14 of the reduced
                            // value moves to bit 3 of the marker, and lengths up to 9 fit in three
                            // bits.
                            off -= 16384;
                            if (len <= 9) {
                                out[op++] = (byte) (((off & 0x4000) >> 11) | 0x10 | (len - 2));
                            } else {
                                len -= 9;
                                out[op++] = (byte) (((off & 0x4000) >> 11) | 0x10);
                                while (len > 255) {
                                    len -= 255;
                                    out[op++] = 0;
                                }
                                out[op++] = (byte) len;
                            }
                        }
                        // The low 6 offset bits go in bits 2–7, leaving bits 0–1 for a later
                        // literal count; the next byte carries offset bits 6 and up.
                        out[op++] = (byte) ((off & 0x3f) << 2);
                        out[op++] = (byte) (off >> 6);
                    } else {
                        ip += k;
                        len = ip - anchor;
                        // A short match beyond 2048 uses the same marker forms as above; with 3 to
                        // 8 bytes no extended length is needed, and state 6 adds the offset bytes.
                        if (off > 2048) {
                            if (off <= 16384) {
                                off--;
                                out[op++] = (byte) ((len - 2) | 0x20);
                            } else {
                                off -= 16384;
                                out[op++] = (byte) (((off & 0x4000) >> 11) | 0x10 | (len - 2));
                            }
                            state = 6;
                            continue;
                        }
                        off--;
                        // Two-byte near form. For example len 4 at off 100: off becomes 99, the
                        // first byte is (3 << 5) | (3 << 2) = 108, and the second is 99 >> 3 = 12.
                        out[op++] = (byte) (((len - 1) << 5) | ((off & 7) << 2));
                        out[op++] = (byte) (off >> 3);
                    }
                    state = 7;
                    continue;
                }
                case 5:
                    // Extended length: one zero byte per 255 over, then the remainder.
                    while (len > 255) {
                        len -= 255;
                        out[op++] = 0;
                    }
                    out[op++] = (byte) len;
                    // fall through
                case 6:
                    out[op++] = (byte) ((off & 0x3f) << 2);
                    out[op++] = (byte) (off >> 6);
                    // fall through
                case 7:
                    // The remaining ip..inEnd bytes are left for the caller.
                    if (ip >= ipLimit) {
                        outLen.v = op;
                        return inEnd - ip;
                    }
                    // The next literal run starts right after the match.
                    anchor = ip;
                    break;
                default:
                    continue;
            }
            // Reached by break from states 3 and 7; scanning resumes with a fresh hash at ip.
            state = 1;
        }
    }

    /**
     * Always returns 0, and the compressed length ends up in pdstlen.v. Writes into plzf are
     * unchecked, so a buffer that is too small throws ArrayIndexOutOfBoundsException.
     */
    public static final int data_compress(byte[] data, int l, byte[] plzf, MInt pdstlen, int[] pHashTbl) {
        int rest;
        int op;
        // Thirteen bytes or fewer leave no room for the match finder's lookahead, so the whole
        // input becomes one literal run.
        if (l <= 13) {
            rest = l;
            op = 0;
        } else {
            rest = _data_do_compress(data, l, plzf, pdstlen, pHashTbl);
            op = pdstlen.v;
        }
        // emit the remaining bytes as literals
        if (rest > 0) {
            int ip = l - rest;
            // With nothing written yet, a run of up to 238 bytes takes a single header rest + 17;
            // for example 10 bytes give 27 followed by the 10 bytes.
            if (op == 0 && rest <= 238) {
                plzf[op++] = (byte) (rest + 17);
            } else if (rest <= 3) {
                // Three bytes or fewer after a match are packed into that match's spare low bits,
                // as in case 4.
                plzf[op - 2] |= (byte) rest;
            } else if (rest > 18) {
                int n = rest - 18;
                plzf[op++] = 0;
                while (n > 255) {
                    n -= 255;
                    plzf[op++] = 0;
                }
                plzf[op++] = (byte) n;
            } else {
                plzf[op++] = (byte) (rest - 3);
            }
            do {
                plzf[op++] = data[ip++];
                rest--;
            } while (rest > 0);
        }
        // end-of-stream marker
        plzf[op++] = 17;
        plzf[op++] = 0;
        plzf[op++] = 0;
        pdstlen.v = op;
        return 0;
    }
}
