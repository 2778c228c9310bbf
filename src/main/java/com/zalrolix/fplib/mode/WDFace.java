/*
 * Holds one detected face in two forms. The eight double fields give the face box and eye points
 * and travel through Parcel and JSON. The detector fields (position, the probabilities, contour
 * and head angles) exist only in memory. The full constructor derives the box fields from
 * position; Parcel and JSON restore only the double fields and leave the detector fields at their
 * defaults.
 */
package com.zalrolix.fplib.mode;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WDFace implements Serializable, Parcelable, Cloneable {
    /**
     * faceX to rightEyeY are the only state written by writeToParcel and toJSONObject, and the
     * only state restored by createFromParcel and loadFromJSONObject.
     */
    public double faceX;
    public double faceY;
    public double faceWidth;
    public double faceHeight;
    public double leftEyeX;
    public double leftEyeY;
    public double rightEyeX;
    public double rightEyeY;

    /**
     * A detector's face: its box (x mirrored and normalised, so left is above right; y in pixels),
     * the eye-closed and smiling probabilities (null when unknown), the contour points and the
     * head angles. The face rectangle above is set from the box.
     */
    public transient RectF position = new RectF();
    public Float leftEyeClosedProbability;
    public Float rightEyeClosedProbability;
    public Float smilingProbability;
    public transient ArrayList<PointF> contourArray;
    public float headEulerAngleX;
    public float headEulerAngleY;
    public float headEulerAngleZ;

    public WDFace() {
    }

    public WDFace(RectF position, Float leftEyeClosedProbability, Float rightEyeClosedProbability, Float smilingProbability) {
        // No contour is given and all three head angles are 0.
        this(position, leftEyeClosedProbability, rightEyeClosedProbability, smilingProbability, null, 0f, 0f, 0f);
    }

    public WDFace(RectF position, Float leftEyeClosedProbability, Float rightEyeClosedProbability, Float smilingProbability,
                  ArrayList<PointF> contourArray, float headEulerAngleX, float headEulerAngleY, float headEulerAngleZ) {
        this.position = position;
        this.leftEyeClosedProbability = leftEyeClosedProbability;
        this.rightEyeClosedProbability = rightEyeClosedProbability;
        this.smilingProbability = smilingProbability;
        this.contourArray = contourArray;
        this.headEulerAngleX = headEulerAngleX;
        this.headEulerAngleY = headEulerAngleY;
        this.headEulerAngleZ = headEulerAngleZ;
        // The box may be mirrored, so left can exceed right. With left 0.7 and right 0.3, faceX is
        // 0.3 and faceWidth is 0.4.
        this.faceX = Math.min(position.left, position.right);
        this.faceY = position.top;
        this.faceWidth = getWidth();
        this.faceHeight = getHeight();
    }

    public final float getWidth() {
        // abs keeps the width positive whichever side of position is larger.
        return Math.abs(position.left - position.right);
    }

    public final float getHeight() {
        return Math.abs(position.bottom - position.top);
    }

    /** A missing probability counts as 1. */
    public final float leftEyeClosedProbability() {
        return leftEyeClosedProbability != null ? leftEyeClosedProbability : 1f;
    }

    public final float rightEyeClosedProbability() {
        // Like the left eye, an unknown probability reads as 1.
        return rightEyeClosedProbability != null ? rightEyeClosedProbability : 1f;
    }

    public final float smilingProbability() {
        // An unknown smile probability also reads as 1, not 0.
        return smilingProbability != null ? smilingProbability : 1f;
    }

    public static final Creator<WDFace> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Reads the eight doubles in the order writeToParcel writes them; the two must change
            // together. position stays an empty RectF and the probabilities stay null.
            WDFace rect = new WDFace();
            rect.faceX = in.readDouble();
            rect.faceY = in.readDouble();
            rect.faceWidth = in.readDouble();
            rect.faceHeight = in.readDouble();
            rect.leftEyeX = in.readDouble();
            rect.leftEyeY = in.readDouble();
            rect.rightEyeX = in.readDouble();
            rect.rightEyeY = in.readDouble();
            return rect;
        }

        @Override
        public final Object[] newArray(int size) {
            return new WDFace[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(this.faceX);
        parcel.writeDouble(this.faceY);
        parcel.writeDouble(this.faceWidth);
        parcel.writeDouble(this.faceHeight);
        parcel.writeDouble(this.leftEyeX);
        parcel.writeDouble(this.leftEyeY);
        parcel.writeDouble(this.rightEyeX);
        parcel.writeDouble(this.rightEyeY);
    }

    public static WDFace loadFromJSONObject(JSONObject json) {
        WDFace face = new WDFace();
        // A missing key falls back to -1.0.
        face.faceX = json.optDouble("x", -1.0);
        face.faceY = json.optDouble("y", -1.0);
        face.faceWidth = json.optDouble("width", -1.0);
        face.faceHeight = json.optDouble("height", -1.0);
        face.leftEyeX = json.optDouble("leftEyeX", -1.0);
        face.leftEyeY = json.optDouble("leftEyeY", -1.0);
        face.rightEyeX = json.optDouble("rightEyeX", -1.0);
        face.rightEyeY = json.optDouble("rightEyeY", -1.0);
        // A missing or negative width or height gives null instead of a face. For example,
        // {"x":1,"y":2} has neither key, so both are -1.0 and the method returns null.
        if (!(face.faceWidth < 0.0) && !(face.faceHeight < 0.0)) {
            return face;
        }
        return null;
    }

    public final JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("x", this.faceX);
            json.put("y", this.faceY);
            json.put("width", this.faceWidth);
            json.put("height", this.faceHeight);
            json.put("leftEyeX", this.leftEyeX);
            json.put("leftEyeY", this.leftEyeY);
            json.put("rightEyeX", this.rightEyeX);
            json.put("rightEyeY", this.rightEyeY);
        } catch (JSONException e) {
            // On a JSON error the exception is logged and the object built so far is returned.
            LoggerUtil.logException("exception:", e);
        }
        return json;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same position RectF and
        // contour list.
        return super.clone();
    }

    @Override
    public final String toString() {
        // Uses the default locale, so the decimal separator can vary between devices.
        return String.format(Locale.getDefault(), "x: %f, y: %f, w: %f, h: %f", this.faceX, this.faceY, this.faceWidth, this.faceHeight);
    }
}
