/*
 * Finds up to ten faces in a bitmap with android.media.FaceDetector and reports them as fractions
 * of the bitmap's width and height. Each face above 0.3 confidence becomes a square box of twice
 * its eye distance around its midpoint. A clamped box enclosing the detected faces and a center
 * point are also derived. The center stays at (-2, -2) when it can't be computed, and the photo's
 * fields appear only in message strings.
 */
package com.zalrolix.fplib.facedetection;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ComposeHelpersKt;

public class AndroidNativeFaceDetector implements BaseFaceDetector{

    @Override
    public final WDFaceResult detect(Bitmap bitmap, Photo photo) {
        // (-2, -2) is the value returned whenever no center is computed; both failure branches
        // below reset the point to this same pair.
        PointF centerPoint = new PointF(-2, -2);
        int maxFaceNum = 10;
        // The detector is sized to this bitmap, and findFaces fills at most maxFaceNum slots of
        // the array; unfilled slots stay null, hence the null checks in both loops.
        FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFaceNum);

        FaceDetector.Face[] faces = new FaceDetector.Face[maxFaceNum];
        detector.findFaces(bitmap, faces);
        ArrayList<PointF> midPointList = new ArrayList<PointF>();

        ArrayList<WDFace> faceList = new ArrayList<>();
        for (int i = 0; i < faces.length; i++) {
            FaceDetector.Face face = faces[i];
            // Only faces above 0.3 confidence enter faceList and midPointList. In a 1000×800
            // bitmap, midpoint (500, 400) and eyesDistance 50 give faceX 0.45, faceY 0.3125, width
            // 0.1 and height 0.125.
            if (face != null && face.confidence() > 0.3) {
                PointF midpoint = new PointF();
                face.getMidPoint(midpoint);
                midPointList.add(midpoint);
                WDFace wdFace = new WDFace();
                wdFace.faceX = (midpoint.x - face.eyesDistance()) / bitmap.getWidth();
                wdFace.faceY = (midpoint.y - face.eyesDistance()) / bitmap.getHeight();
                wdFace.faceWidth = face.eyesDistance() * 2 / bitmap.getWidth();
                wdFace.faceHeight = face.eyesDistance() * 2 / bitmap.getHeight();
                faceList.add(wdFace);
            }
        }

        WDFace fitFace = null;
        // Entered only if at least one face passed the confidence check; otherwise fitFace stays
        // null.
        if (midPointList.size() > 0) {
            // 所有人脸的外接矩形
            RectF totalRect = null;
            // This pass has no confidence check, so every non-null face, including those at or
            // below 0.3, widens the rectangle, which is created from index 0 and then only pushed
            // outward.
            for (int i = 0; i < faces.length; i++) {
                FaceDetector.Face face = faces[i];

                if (face != null) {
                    PointF midPoint = new PointF();
                    face.getMidPoint(midPoint);
                    float faceToLeft = midPoint.x - face.eyesDistance();
                    float faceToTop = midPoint.y - face.eyesDistance();
                    float faceToRight = faceToLeft + face.eyesDistance() * 2;
                    float faceToBottom = faceToTop + face.eyesDistance() * 2;
                    if (i == 0) {
                        totalRect = new RectF(faceToLeft, faceToTop, faceToRight, faceToBottom);
                    } else {
                        if (faceToLeft < totalRect.left) {
                            totalRect.left = faceToLeft;
                        }
                        if (faceToRight > totalRect.right) {
                            totalRect.right = faceToRight;
                        }
                        if (faceToTop < totalRect.top) {
                            totalRect.top = faceToTop;
                        }
                        if (faceToBottom > totalRect.bottom) {
                            totalRect.bottom = faceToBottom;
                        }
                    }
                }
            }
            // The enclosing rectangle is converted to the same bitmap fractions used in faceList.
            fitFace = new WDFace();
            fitFace.faceX = totalRect.left / bitmap.getWidth();
            fitFace.faceY = totalRect.top / bitmap.getHeight();
            fitFace.faceWidth = totalRect.width() / bitmap.getWidth();
            fitFace.faceHeight = totalRect.height() / bitmap.getHeight();

            // 限制在图片范围内
            if (fitFace.faceX < 0) {
                fitFace.faceWidth += fitFace.faceX;
                fitFace.faceX = 0;
            }
            if (fitFace.faceX + fitFace.faceWidth > 1) {
                fitFace.faceWidth = 1.0 - fitFace.faceX;
            }
            if (fitFace.faceY < 0) {
                fitFace.faceHeight += fitFace.faceY;
                fitFace.faceY = 0;
            }
            if (fitFace.faceY + fitFace.faceHeight > 1) {
                fitFace.faceHeight = 1.0 - fitFace.faceY;
            }

            ArrayList<Float> xArray = new ArrayList<Float>();
            ArrayList<Float> yArray = new ArrayList<Float>();
            for (PointF point : midPointList) {
                // Only midpoints with both coordinates positive feed the center calculation.
                if (point.x > 0 && point.y > 0) {
                    xArray.add(point.x);
                    yArray.add(point.y);
                }
            }
            PointF calCenter = null;
            if (xArray.size() > 0) {
                if (xArray.size() == 1) {
                    // With one qualifying point, the first entry of midPointList is taken
                    // directly.
                    calCenter = midPointList.get(0);
                } else {
                    // Each axis is sorted on its own, so the first (smallest) value is averaged
                    // with the value getFromEnd(1, …) takes from the list's end, per axis
                    // regardless of which face each came from.
                    Collections.sort(xArray);
                    Collections.sort(yArray);
                    calCenter = new PointF((xArray.get(0) + (Float) ComposeHelpersKt.getFromEnd(1, xArray)) / 2.0f, (yArray.get(0) + (Float) ComposeHelpersKt.getFromEnd(1, yArray)) / 2.0f);
                }
            }
            // The stored center is calCenter divided by the bitmap size.
            if (calCenter != null) {
                // E.g. calCenter (300, 200) in a 600×400 bitmap stores (0.5, 0.5).
                centerPoint.x = calCenter.x / bitmap.getWidth();
                centerPoint.y = calCenter.y / bitmap.getHeight();
            } else {
                // Reached when no midpoint has both coordinates positive; the sentinel is restored
                // and the midpoint list is logged.
                centerPoint.x = -2;
                centerPoint.y = -2;
                Log.e("AndroidNativeFaceDetector", "getCenterPoint: calCenter error " + midPointList);
            }
            // Runs only on the success path, receiving the message builder, photo.height and the
            // class tag as separate arguments.
            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.v(new StringBuilder("getCenterPoint: success id = ")
                    .append(photo.id).append(" name = ").append(photo.name).append(" bmp width = ")
                    .append(bitmap.getWidth()).append(" height = ").append(bitmap.getHeight())
                    .append("  photo width = ").append(photo.width).append(" height = "), photo.height,
                    "AndroidNativeFaceDetector");
        } else {
            // No face passed the threshold here: fitFace stays null and faceList is empty.
            Log.e("AndroidNativeFaceDetector", "getCenterPoint: failed id = " + photo.id + " name = " + photo.name + " bmp width = " + bitmap.getWidth()
                    + " height = " + bitmap.getHeight()  + "  photo width = " + photo.width + " height = " + photo.height);

            centerPoint.x = -2;
            centerPoint.y = -2;
        }
        // fitFace may be null; faceList holds only faces above the threshold, in array order.
        return new WDFaceResult(fitFace, faceList, centerPoint);
    }
}
