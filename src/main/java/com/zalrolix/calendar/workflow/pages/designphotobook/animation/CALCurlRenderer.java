package com.zalrolix.calendar.workflow.pages.designphotobook.animation;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.tools.CALUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL Renderer for CurlView. All rendering is done in this renderer. Handles OpenGL calls from a
 * separate GL thread
 */
public class CALCurlRenderer implements GLSurfaceView.Renderer {
    /** View bounds in GL coordinates. */
    public RectF pageRect;
    /** List of curl meshes to render */
    public Vector<CALCurlMesh> meshes;
    /** Texture id used for drawing the page text */
    public int[] textureIds;

    /** Curl view width */
    public int surfaceWidth;
    /** Curl view height */
    public int surfaceHeight;
    /** Curl view as class */
    public CALCurlView view;
    /** Page layout mode: 1 shows a single page, 2 shows two pages side by side */
    public int pageSide;
    /** Left side rectangle */
    public RectF leftRect;
    /** Right side rectangle */
    public RectF rightRect;

    /** Page margins in surface pixels */
    public RectF margin;

    /**
     * Text drawn below the left and right page; null or empty skips it for that frame.
     */
    public String leftText;
    public String rightText;
    /**
     * In sp; converted to pixels before the text bitmap is rendered.
     */
    public float textSize;
    public int textColor;
    /**
     * ARGB color used to clear each frame; each channel is divided by 255.
     */
    public int backgroundColor;

    /**
     * Add a mesh to be rendered
     * 
     * @param mesh
     *            Mesh to add to rendered meshes
     */
    public final void addMesh(CALCurlMesh mesh) {
        // Removing first keeps each mesh in the list at most once, so adding it twice does not
        // draw it twice.
        removeMesh(mesh);
        meshes.add(mesh);
    }

    /**
     * Draws a text label centered horizontally below the left (1) or right (2) page.
     */
    public final void drawText(GL10 gl, String text, int pageSide) {
        RectF pageRect = this.pageRect;
        RectF rightPageRect = rightRect;
        RectF leftPageRect = leftRect;

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        if (textureIds != null) {
            // Only one text texture id is held at a time; each call frees the previous one and
            // uploads the bitmap again.
            gl.glDeleteTextures(1, textureIds, 0);
        }

        textureIds = new int[1];
        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        // Create Nearest Filtered Texture
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_NEAREST);

        // Different possible texture parameters, e.g. GL10.GL_CLAMP_TO_EDGE
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);

        Bitmap textBitmap = CALUtils.getFontBitmap(
                AppInfo.getApplication(),
                DeviceUtil.sp2px(AppInfo.getApplication(), textSize),
                text, 0, textColor);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textBitmap, 0);
        float bmWidth = textBitmap.getWidth();
        // Converts pixels to GL units, e.g. a 200 px bitmap on a 1000 px surface with pageRect
        // width 4 gives 0.8.
        float textWidth = bmWidth / surfaceWidth * pageRect.width();
        float bmHeight = textBitmap.getHeight();
        float textMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 30);
        // pageRect.height() is negative (top 1, bottom -1), so both values point downward. With a
        // 90 px margin, a 60 px bitmap and a 1080 px surface, the text spans 30 to 90 px below the
        // page edge, with its lower edge exactly textMargin below.
        float topMargin = (textMargin - bmHeight) / surfaceHeight
                * pageRect.height();
        float textHeight = bmHeight / surfaceHeight * pageRect.height();

        float[] vcoords = null;
        // Precondition: pageSide is 1 or 2; onDrawFrame passes only these, and no other value sets
        // vcoords.
        if (pageSide == 1) {
            vcoords = new float[] {
                    /* left-bottom */
                    leftPageRect.left + (leftPageRect.width() - textWidth) / 2, leftPageRect.bottom + topMargin,
                    /* right-bottom */
                    leftPageRect.right - (leftPageRect.width() - textWidth) / 2,
                    leftPageRect.bottom + topMargin,
                    /* left-top */
                    leftPageRect.left + (leftPageRect.width() - textWidth) / 2,
                    leftPageRect.bottom + textHeight + topMargin,
                    /* right-top */
                    leftPageRect.right - (leftPageRect.width() - textWidth) / 2,
                    leftPageRect.bottom + textHeight + topMargin };
        } else if (pageSide == 2) {
            // Each side inset is half the leftover width, which centers the text under the page.
            vcoords = new float[] {
                    /* left-bottom */
                    rightPageRect.left + (rightPageRect.width() - textWidth) / 2, rightPageRect.bottom + topMargin,
                    /* right-bottom */
                    rightPageRect.right - (rightPageRect.width() - textWidth) / 2,
                    rightPageRect.bottom + topMargin,
                    /* left-top */
                    rightPageRect.left + (rightPageRect.width() - textWidth) / 2,
                    rightPageRect.bottom + textHeight + topMargin,
                    /* right-top */
                    rightPageRect.right - (rightPageRect.width() - textWidth) / 2,
                    rightPageRect.bottom + textHeight + topMargin };
        }

        /*
         * In this case we map [0, Bitmap.getWidth] to [0, texture width] and [0, Bitmap.getHeight]
         * to [0, texture height].
         */
        float[] tcoords = { 0, 0, 1, 0, 0, 1, 1, 1 };

        // Write texture coordinates to buffer
        ByteBuffer tbb = ByteBuffer.allocateDirect(tcoords.length * 4);
        // GL reads the direct buffer as native-order floats.
        tbb.order(ByteOrder.nativeOrder());
        FloatBuffer tcb = tbb.asFloatBuffer();
        tcb.put(tcoords);
        tcb.position(0);
        // Two floats per vertex, tightly packed (stride 0).
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tcb);

        // Write vertex coordinates to buffer and draw
        ByteBuffer bb = ByteBuffer.allocateDirect(vcoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(vcoords);
        fb.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fb);
        // Strip order left-bottom, right-bottom, left-top, right-top gives two triangles and must
        // match tcoords. The "top" vertices are lower on screen, so bitmap row 0 lands at the
        // upper edge and the text is upright.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Turns texturing and both client arrays off again.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // GL holds its own copy after texImage2D, so the bitmap is no longer needed.
        textBitmap.recycle();
    }

    /**
     * Remove a mesh from rendered meshes
     * 
     * @param mesh
     *            Mesh to remove
     */
    public final void removeMesh(CALCurlMesh mesh) {
        // Vector.remove drops one occurrence per call; loop until none remain.
        while (meshes.remove(mesh))
            ;
    }

    /**
     * Updates the page rectangles from the surface size and the margins and passes the resulting
     * page size in pixels to the curl view. Skipped while the surface orientation does not match
     * the screen orientation.
     */
    public final void updatePageRects() {
        CALCurlView view = this.view;
        RectF leftRect = this.leftRect;
        RectF marginRect = this.margin;
        RectF rightRect = this.rightRect;
        RectF pageRect = this.pageRect;

        // pageRect is empty until onSurfaceChanged sets it. Its height is negative, so only zero
        // is tested.
        if (pageRect.width() == 0 || pageRect.height() == 0) {
            return;
        }
        // Skip sizes whose orientation does not match the screen's.
        if (DeviceUtil.isScreenLandscape(AppInfo.getApplication())
                && surfaceWidth < surfaceHeight
                || !DeviceUtil.isScreenLandscape(AppInfo.getApplication())
                && surfaceWidth > surfaceHeight) {
            Log.e(CALCurlRenderer.class.getSimpleName(),
                    "updatePageRects--->Filtered, cause it is not real landscape");
            return;
        }

        // One page mode: the left page lies just outside the view.
        if (pageSide == 1) {
            // Pixel margins become GL units as a fraction of the surface, e.g. 100 px of 2000 px
            // on width 4 gives 0.2.
            rightRect.set(pageRect);
            rightRect.left = rightRect.left + pageRect.width()
                    * (marginRect.left / surfaceWidth);
            rightRect.right = rightRect.right - pageRect.width()
                    * (marginRect.right / surfaceWidth);
            // Height is negative, so adding moves top down and subtracting moves bottom up; both
            // insets shrink the rect.
            rightRect.top = rightRect.top + pageRect.height()
                    * (marginRect.top / surfaceHeight);
            rightRect.bottom = rightRect.bottom - pageRect.height()
                    * (marginRect.bottom / surfaceHeight);

            leftRect.set(rightRect);
            leftRect.offset(-rightRect.width(), 0);

            // Back to pixels; both heights are negative, so the ratio is positive. E.g. 2000 px
            // with 100 px margins each side gives 1800.
            int texturePageWidth = (int) (rightRect.width() * surfaceWidth / pageRect.width());
            int texturePageHeight = (int) (rightRect.height() * surfaceHeight / pageRect
                    .height());

            view.onPageSizeChanged(texturePageWidth, texturePageHeight);
        }
        // Two page mode: the area is split into a left and a right half.
        else if (pageSide == 2) {
            rightRect.set(pageRect);
            rightRect.left = rightRect.left + pageRect.width()
                    * (marginRect.left / surfaceWidth);
            rightRect.right = rightRect.right - pageRect.width()
                    * (marginRect.right / surfaceWidth);
            rightRect.top = rightRect.top + pageRect.height()
                    * (marginRect.top / surfaceHeight);
            rightRect.bottom = rightRect.bottom - pageRect.height()
                    * (marginRect.bottom / surfaceHeight);

            leftRect.set(rightRect);

            // Order matters: this line reads leftRect.right before the next line changes it, so
            // both get the same midpoint.
            rightRect.left = (leftRect.left + leftRect.right) * 0.5f;
            leftRect.right = (leftRect.left + leftRect.right) * 0.5f;

            // Each page gets half the inner width, e.g. 1800 px gives 900.
            int texturePageWidth = (int) (rightRect.width() * surfaceWidth / pageRect.width());
            int texturePageHeight = (int) (rightRect.height() * surfaceHeight / pageRect
                    .height());

            view.onPageSizeChanged(texturePageWidth, texturePageHeight);
        }
    }

    @Override
    public final synchronized void onDrawFrame(GL10 gl) {
        // Available memory is looked up and logged on every frame.
        ActivityManager actManager = (ActivityManager) AppInfo
                .getApplication().getSystemService(
                        AppInfo.getApplication().ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        Log.d("Sys memory free", memInfo.availMem / (1024 * 1024) + " M");

        view.prepareFrame();

        // E.g. 0xFF336699 clears to 0.2, 0.4, 0.6 with alpha 1.0.
        gl.glClearColor(Color.red(backgroundColor) / 255f,
                Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f,
                Color.alpha(backgroundColor) / 255f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // Matrix mode is left at MODELVIEW by onSurfaceChanged.
        gl.glLoadIdentity();

        // Text is drawn before the meshes, so meshes cover it where they overlap.
        if (leftText != null && leftText.length() > 0) {
            drawText(gl, leftText, 1);
        }
        if (rightText != null && rightText.length() > 0) {
            drawText(gl, rightText, 2);
        }

        // Depth testing is off, so later meshes draw over earlier ones.
        for (int i = 0; i < meshes.size(); ++i) {
            meshes.elementAt(i).draw(gl);
        }
    }

    /**
     * Called when the surface changes size.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        RectF pageRect = this.pageRect;
        // Skip sizes whose orientation does not match the screen's.
        if (DeviceUtil.isScreenLandscape(AppInfo.getApplication()) && width < height
                || !DeviceUtil.isScreenLandscape(AppInfo.getApplication())
                && width > height) {
            Log.e(CALCurlRenderer.class.getSimpleName(),
                    "onSurfaceChanged--->Filtered, cause it is not real landscape");
            return;
        }

        // Viewport and sizes are set only for accepted sizes; a filtered call keeps the previous
        // ones.
        gl.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;

        // Set orthographic projection with 2x2 bounds
        // At the center of the view.
        float halfWidth = (float) surfaceWidth / surfaceHeight;
        // Top 1 and bottom -1 make y grow upward and RectF.height() negative.
        pageRect.top = 1;
        pageRect.bottom = -1;
        pageRect.left = -halfWidth;
        pageRect.right = halfWidth;

        // Must follow the size and pageRect updates, since it divides by them.
        updatePageRects();

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // Maps pageRect exactly onto the viewport.
        GLU.gluOrtho2D(gl, pageRect.left, pageRect.right, pageRect.bottom,
                pageRect.top);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Called when the surface is created or recreated.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set the background color to transparent (black)
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Enable Smooth Shading
        gl.glShadeModel(GL10.GL_SMOOTH);

        // Really nice perspective calculations.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);

        // Line anti-aliasing
        gl.glEnable(GL10.GL_LINE_SMOOTH);

        // No depth testing and no face culling.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);

        // Clear the mesh textures
        CALCurlView view = this.view;
        // Texture objects do not carry over into a new EGL context, so the stored references are
        // dropped, each under its mesh's monitor.
        CALCurlMesh pageMesh = view.pageMesh;
        synchronized (pageMesh) {
            pageMesh.texture = null;
        }
        CALCurlMesh leftPageMesh = view.leftPageMesh;
        synchronized (leftPageMesh) {
            leftPageMesh.texture = null;
        }
        CALCurlMesh rightPageMesh = view.rightPageMesh;
        synchronized (rightPageMesh) {
            rightPageMesh.texture = null;
        }
    }

    public static interface Observer {
    }
}
