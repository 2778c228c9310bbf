/*
 * Java proxy for a Go-side render request: every property lives in the Go object named by refnum,
 * and each getter or setter is a native call. loadHandwriting takes a source string and reports
 * failure by throwing, and render returns its result as bytes. equals, hashCode and toString read
 * all sixteen properties back across the native boundary.
 */
package handwriting;

import go.Seq;

import java.util.Arrays;

public final class Input implements Seq.Proxy {
    private final int refnum;

    static {
        // Touching Handwriting runs its static block, so native setup is done before __NewInput or
        // any getter runs.
        Handwriting.touch();
    }

    private static native int __NewInput();

    public final native String getBundlePath();

    public final native double getCharSpacingVariance();

    public final native boolean getDefeatAutoCrop();

    public final native double getHandwritingSize();

    public final native double getHeight();

    public final native long getHorizontalAlign();

    public final native double getLineSpacing();

    public final native double getLineSpacingVariance();

    public final native double getMinPadding();

    public final native double getPenstrokeMaxRadius();

    public final native double getPenstrokeVariability();

    public final native long getRandomSeed();

    public final native String getText();

    public final native boolean getWatermark();

    public final native double getWidth();

    public final native double getWordSpacingVariance();

    public native void loadHandwriting(String source) throws Exception;

    public final native void setBundlePath(String value);

    public final native void setCharSpacingVariance(double value);

    public final native void setDefeatAutoCrop(boolean value);

    public final native void setHandwritingSize(double value);

    public final native void setHeight(double value);

    public final native void setHorizontalAlign(long value);

    public final native void setLineSpacing(double value);

    public final native void setLineSpacingVariance(double value);

    public final native void setMinPadding(double value);

    public final native void setPenstrokeMaxRadius(double value);

    public final native void setPenstrokeVariability(double value);

    public final native void setRandomSeed(long value);

    public final native void setText(String value);

    public final native void setWatermark(boolean value);

    public final native void setWidth(double value);

    public final native void setWordSpacingVariance(double value);

    public native byte[] render();

    public Input() {
        // __NewInput creates a fresh Go value; trackGoRef ties its number to this proxy.
        int newRefnum = __NewInput();
        this.refnum = newRefnum;
        Seq.trackGoRef(newRefnum, this);
    }

    @Override
    public final int incRefnum() {
        // The Go reference count is raised before the number is handed out, so the Go value is
        // still counted while the receiver holds the number.
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }

    public Input(int refnum) {
        // Wraps a Go value that already exists under this number instead of creating one.
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof Input)) {
            Input input = (Input) obj;
            // Both strings are compared null-safe: two nulls match, one null does not.
            String bundlePath = getBundlePath();
            String bundlePath2 = input.getBundlePath();
            if (bundlePath == null) {
                if (bundlePath2 != null) {
                    return false;
                }
            } else if (!bundlePath.equals(bundlePath2)) {
                return false;
            }
            String text = getText();
            String text2 = input.getText();
            if (text == null) {
                if (text2 != null) {
                    return false;
                }
            } else if (!text.equals(text2)) {
                return false;
            }
            // Numbers and flags use primitive comparison, in the same order they are hashed and
            // printed; the first difference returns false.
            if (getWidth() != input.getWidth() || getHeight() != input.getHeight() || getHorizontalAlign() != input.getHorizontalAlign() || getMinPadding() != input.getMinPadding() || getHandwritingSize() != input.getHandwritingSize() || getLineSpacing() != input.getLineSpacing() || getCharSpacingVariance() != input.getCharSpacingVariance() || getWordSpacingVariance() != input.getWordSpacingVariance() || getLineSpacingVariance() != input.getLineSpacingVariance() || getPenstrokeMaxRadius() != input.getPenstrokeMaxRadius() || getPenstrokeVariability() != input.getPenstrokeVariability() || getRandomSeed() != input.getRandomSeed() || getWatermark() != input.getWatermark() || getDefeatAutoCrop() != input.getDefeatAutoCrop()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Reads live values, so calling a setter after the object is placed in a hash-based
        // collection changes its hash.
        return Arrays.hashCode(new Object[]{getBundlePath(), getText(), Double.valueOf(getWidth()), Double.valueOf(getHeight()), Long.valueOf(getHorizontalAlign()), Double.valueOf(getMinPadding()), Double.valueOf(getHandwritingSize()), Double.valueOf(getLineSpacing()), Double.valueOf(getCharSpacingVariance()), Double.valueOf(getWordSpacingVariance()), Double.valueOf(getLineSpacingVariance()), Double.valueOf(getPenstrokeMaxRadius()), Double.valueOf(getPenstrokeVariability()), Long.valueOf(getRandomSeed()), Boolean.valueOf(getWatermark()), Boolean.valueOf(getDefeatAutoCrop())});
    }

    public String toString() {
        // Each property costs one native call, and the output ends with a comma before the brace,
        // as in DefeatAutoCrop:false,}.
        return "Input{BundlePath:" + getBundlePath() + ",Text:" + getText() + ",Width:" + getWidth() + ",Height:" + getHeight() + ",HorizontalAlign:" + getHorizontalAlign() + ",MinPadding:" + getMinPadding() + ",HandwritingSize:" + getHandwritingSize() + ",LineSpacing:" + getLineSpacing() + ",CharSpacingVariance:" + getCharSpacingVariance() + ",WordSpacingVariance:" + getWordSpacingVariance() + ",LineSpacingVariance:" + getLineSpacingVariance() + ",PenstrokeMaxRadius:" + getPenstrokeMaxRadius() + ",PenstrokeVariability:" + getPenstrokeVariability() + ",RandomSeed:" + getRandomSeed() + ",Watermark:" + getWatermark() + ",DefeatAutoCrop:" + getDefeatAutoCrop() + ",}";
    }
}
