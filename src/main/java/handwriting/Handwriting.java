/*
 * Static entry points of a gomobile binding: native getters and setters for four package-level
 * error values and a factory for Input. The static block sets up Seq and runs native init before
 * any of them is called.
 */
package handwriting;

import go.Seq;

public abstract class Handwriting {
    private Handwriting() {
    }

    public static native Exception getErrAutoSizedTooSmall();

    public static native Exception getErrFileTypeInvalid();

    public static native Exception getErrLineHeight();

    public static native Exception getErrTextDoesNotFit();

    public static native Input newInput();

    public static native void setErrAutoSizedTooSmall(Exception exc);

    public static native void setErrFileTypeInvalid(Exception exc);

    public static native void setErrLineHeight(Exception exc);

    public static native void setErrTextDoesNotFit(Exception exc);

    /**
     * Has no body; calling it only forces the static block above to run.
     */
    public static void touch() {
    }

    private static native void _init();

    static {
        Seq.touch();
        _init();
    }
}
