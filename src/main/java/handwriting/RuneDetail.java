/*
 * Java proxy for a Go record describing one rune with its line, word, internal and character
 * indices. All five values are held on the Go side and read or written through native calls.
 * Equality, hashing and printing read them back and work field by field.
 */
package handwriting;

import go.Seq;

import java.util.Arrays;

public final class RuneDetail implements Seq.Proxy {
    private final int refnum;

    static {
        Handwriting.touch();
    }

    public RuneDetail() {
        int newRefnum = __New();
        this.refnum = newRefnum;
        Seq.trackGoRef(newRefnum, this);
    }

    private static native int __New();

    public final native long getCharIndex();

    public final native long getInternalIndex();

    public final native long getLineIndex();

    /**
     * The rune is a 32-bit int, so code points above the 16-bit char range fit.
     */
    public final native int getRune();

    public final native long getWordIndex();

    public final native void setCharIndex(long value);

    public final native void setInternalIndex(long value);

    public final native void setLineIndex(long value);

    public final native void setRune(int value);

    public final native void setWordIndex(long value);

    @Override
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }

    public RuneDetail(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof RuneDetail)) {
            RuneDetail runeDetail = (RuneDetail) obj;
            // The rune is compared first, then line, word, internal and char index; hashCode boxes
            // them in the same order.
            if (getRune() != runeDetail.getRune() || getLineIndex() != runeDetail.getLineIndex() || getWordIndex() != runeDetail.getWordIndex() || getInternalIndex() != runeDetail.getInternalIndex() || getCharIndex() != runeDetail.getCharIndex()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(getRune()), Long.valueOf(getLineIndex()), Long.valueOf(getWordIndex()), Long.valueOf(getInternalIndex()), Long.valueOf(getCharIndex())});
    }

    public String toString() {
        // The rune prints as its number, so a lowercase a shows as Rune:97.
        return "RuneDetail{Rune:" + getRune() + ",LineIndex:" + getLineIndex() + ",WordIndex:" + getWordIndex() + ",InternalIndex:" + getInternalIndex() + ",CharIndex:" + getCharIndex() + ",}";
    }
}
