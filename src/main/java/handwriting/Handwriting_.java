/*
 * Java proxy for a Go object held by reference number. The no-argument constructor creates a fresh
 * Go value through __New, and the int constructor wraps one handed over from Go. Both register the
 * pair with Seq.
 */
package handwriting;

import go.Seq;

import java.util.Arrays;

public final class Handwriting_ implements Seq.Proxy {
    private final int refnum;

    static {
        Handwriting.touch();
    }

    public Handwriting_() {
        int newRefnum = __New();
        this.refnum = newRefnum;
        Seq.trackGoRef(newRefnum, this);
    }

    private static native int __New();

    public native void unmarshalJSON(byte[] data) throws Exception;

    public native boolean valid();

    @Override
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }

    public Handwriting_(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    @Override
    public boolean equals(Object obj) {
        // No fields are compared, so any two instances are equal; hashCode matches this by
        // returning the hash of an empty array, 1.
        if (obj != null && (obj instanceof Handwriting_)) {
            Handwriting_ handwriting_ = (Handwriting_) obj;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[0]);
    }

    public String toString() {
        return "Handwriting_{}";
    }
}
