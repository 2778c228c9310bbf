/*
 * Renders an emboss effect with OpenGL ES 2.0 and reads the result back as an Android Bitmap.
 * initialize must run first, on a thread with a current GL context: it builds the shader program,
 * caches its attribute and uniform locations, fills a full-screen quad buffer and pre-generates
 * pooled texture and framebuffer names. drawFrame samples the alpha channel of a source texture,
 * takes a Sobel gradient, turns it into a surface normal and shades it in grey against a fixed
 * light. captureBitmap then reads the bound framebuffer into a reused buffer and converts it to
 * flipped ARGB pixels.
 */
package com.zalrolix.ucd.foil

import android.graphics.Bitmap
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.sqrt

/**
 * All state lives in this singleton, so every caller shares one program, one quad buffer and the
 * same pools.
 */
object EmbossGLProcessor {
    
    // Core GL resources
    private var eglDisplay: EGLDisplay? = null
    private var eglContext: EGLContext? = null
    private var eglConfig: EGLConfig? = null
    /**
     * -1 means no program has been built; initialize checks only this value to decide whether to
     * run again.
     */
    private var program = -1
    /**
     * Interleaved X, Y, U, V floats for four vertices, 16 bytes per vertex.
     */
    private var vertexBuffer: FloatBuffer? = null
    
    // Reusable resources to reduce allocations
    private var pixelBuffer: ByteBuffer? = null
    /**
     * Size pixelBuffer was last allocated for, so captureBitmap reallocates only when the
     * requested size changes.
     */
    private var pixelWidth = 0
    private var pixelHeight = 0
    private val resourceCache = LinkedHashMap<Any, Any>()
    
    // Resource pools for reuse
    private val texturePool = mutableListOf<Int>()
    private val framebufferPool = mutableListOf<Int>()
    /**
     * Both the number of names initialize generates per pool and the cap above which released
     * names are deleted rather than kept.
     */
    private const val maxPoolSize = 8
    
    // Cached shader locations to avoid repeated lookups
    private var aPositionLocation = -1
    private var aTexCoordLocation = -1
    private var uTexelSizeLocation = -1
    private var uLightDirLocation = -1
    private var uTextureLocation = -1
    
    // Pre-computed constants
    private val lightDirection by lazy {
        // Scaled to unit length so its dot product with a unit normal stays in [-1, 1]; the length
        // is sqrt(0.04 + 0.04 + 0.9216) ≈ 1.0008, giving about (0.1998, -0.1998, 0.9592).
        floatArrayOf(0.2f, -0.2f, 0.96f).apply {
            val length = sqrt(this.map { it * it }.sum())
            for (i in indices) this[i] /= length
        }
    }
    
    private var frameWidth = -1
    private var frameHeight = -1
    
    /**
     * Returns true at once when a program exists; any exception is logged and turned into false,
     * and since program is assigned only after createProgram returns, a failed compile or link
     * leaves it at -1 so a later call retries.
     */
    fun initialize(): Boolean {
        if (program != -1) return true // Already initialized
        
        return try {
            Log.d("EmbossUltraOptimized", "Initializing GL resources")
            program = createProgram()
            cacheShaderLocations()
            // Ordered bottom-left, bottom-right, top-left, top-right so a four-vertex triangle
            // strip covers the whole quad; V is 1 where Y is -1 and 0 where Y is 1.
            val vertices = floatArrayOf(
                // X,      Y,     U,   V
                -1f, -1f, 0f, 1f,
                1f, -1f, 1f, 1f,
                -1f, 1f, 0f, 0f,
                1f, 1f, 1f, 0f
            )
            
            // Client-side vertex arrays need a direct buffer in native byte order; position(0)
            // after put lets reads start at the first vertex.
            vertexBuffer = ByteBuffer.allocateDirect(vertices.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .apply {
                    put(vertices)
                    position(0)
                }
            initializeResourcePools()
            true
        } catch (e: Exception) {
            Log.e("EmbossUltraOptimized", "Failed to initialize GL resources", e)
            false
        }
    }
    
    private fun cacheShaderLocations() {
        aPositionLocation = GLES20.glGetAttribLocation(program, "aPosition")
        aTexCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord")
        uTexelSizeLocation = GLES20.glGetUniformLocation(program, "uTexelSize")
        uLightDirLocation = GLES20.glGetUniformLocation(program, "uLightDir")
        uTextureLocation = GLES20.glGetUniformLocation(program, "uTexture")
        
        Log.d("EmbossUltraOptimized", "Cached shader locations: pos=$aPositionLocation, tex=$aTexCoordLocation")
    }
    
    private fun initializeResourcePools() {
        // Pre-allocate some resources
        val textures = IntArray(maxPoolSize)
        // Only generates names; no texture storage exists until a name is bound and filled.
        GLES20.glGenTextures(maxPoolSize, textures, 0)
        texturePool.addAll(textures.toList())
        
        val framebuffers = IntArray(maxPoolSize)
        GLES20.glGenFramebuffers(maxPoolSize, framebuffers, 0)
        framebufferPool.addAll(framebuffers.toList())
        
        Log.d("EmbossUltraOptimized", "Initialized resource pools: ${texturePool.size} textures, ${framebufferPool.size} framebuffers")
    }
    
    /**
     * Pops the most recently pooled name, or generates a new one when the pool is empty; the
     * caller holds it until it hands it to releaseTexture.
     */
    fun acquireTexture(): Int {
        return if (texturePool.isNotEmpty()) {
            texturePool.removeAt(texturePool.size - 1)
        } else {
            val texture = IntArray(1)
            GLES20.glGenTextures(1, texture, 0)
            texture[0]
        }
    }
    
    /**
     * Keeps the name while fewer than maxPoolSize are pooled and deletes it otherwise; a name
     * released twice is pooled twice.
     */
    fun releaseTexture(texture: Int) {
        if (texturePool.size < maxPoolSize) {
            texturePool.add(texture)
        } else {
            GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
        }
    }
    
    fun releaseFramebuffer(framebuffer: Int) {
        if (framebufferPool.size < maxPoolSize) {
            framebufferPool.add(framebuffer)
        } else {
            GLES20.glDeleteFramebuffers(1, intArrayOf(framebuffer), 0)
        }
    }
    
    /**
     * Draws into whatever framebuffer is bound; width and height set the sampling step, e.g. width
     * 1080 gives a horizontal texel of about 0.000926, and a zero would make it infinite.
     */
    fun drawFrame(sourceTexture: Int, width: Int, height: Int) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        
        GLES20.glUseProgram(program)
        // Bind texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture)
        GLES20.glUniform1i(uTextureLocation, 0)
        
        // Setup vertex attributes using cached locations
        vertexBuffer?.position(0)
        // With a Buffer argument GL starts reading at the buffer's current position, which is why
        // position is set to 0 here and to 2 before the texture coordinates, both with a 16-byte
        // stride.
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer)
        GLES20.glEnableVertexAttribArray(aPositionLocation)
        
        vertexBuffer?.position(2)
        GLES20.glVertexAttribPointer(aTexCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer)
        GLES20.glEnableVertexAttribArray(aTexCoordLocation)
        
        // Set uniforms
        GLES20.glUniform2f(uTexelSizeLocation, 1f / width, 1f / height)
        GLES20.glUniform3f(uLightDirLocation, lightDirection[0], lightDirection[1], lightDirection[2])
        
        // Optimized draw call using triangle strip
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }
    
    /**
     * Reads from the framebuffer bound at call time, 4 bytes per pixel; 1920 by 1080 needs
     * 8,294,400 bytes.
     */
    fun captureBitmap(width: Int, height: Int): Bitmap {
        val size = width * height * 4
        
        // Reuse pixel buffer if possible
        if (pixelBuffer == null || pixelWidth != width || pixelHeight != height) {
            pixelBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder())
            val reverseBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder())
            pixelWidth = width
            pixelHeight = height
        } else {
            pixelBuffer!!.clear()
        }
        
        // GL returns rows starting from the bottom of the framebuffer.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer)
        
        // Convert directly to Bitmap - more efficient
        val pixels = IntArray(width * height)
        val buffer = pixelBuffer
        if (buffer != null) {
            var pixelIndex = 0
            
            // Convert RGBA to ARGB and flip Y-axis simultaneously
            for (y in height - 1 downTo 0) {
                val rowOffset = y * width * 4
                for (x in 0 until width) {
                    val bufferIndex = rowOffset + x * 4
                    val r = buffer[bufferIndex].toInt() and 0xFF
                    val g = buffer[bufferIndex + 1].toInt() and 0xFF
                    val b = buffer[bufferIndex + 2].toInt() and 0xFF
                    val a = buffer[bufferIndex + 3].toInt() and 0xFF
                    // Packs into the ARGB int layout that setPixels takes for ARGB_8888; drawFrame
                    // writes alpha 1.0, so drawn pixels read back with alpha 255.
                    pixels[pixelIndex++] = (a shl 24) or (r shl 16) or (g shl 8) or b
                }
            }
        }
        
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, width, 0, 0, width, height)
        }
    }
    
    private fun createProgram(): Int {
        val vertexShader = compileShader(
            GLES20.GL_VERTEX_SHADER, """
            attribute vec4 aPosition;
            attribute vec2 aTexCoord;
            varying vec2 vTexCoord;
            void main() {
                gl_Position = aPosition;
                vTexCoord = aTexCoord;
            }
        """
        )
        
        // Uses only the alpha of the eight neighbours; the constant z of 8.0 sets how strongly
        // edges tilt the normal, and a flat region gives normal (0, 0, 1) and intensity (0.9592 +
        // 1) * 0.5 ≈ 0.98.
        val fragmentShader = compileShader(
            GLES20.GL_FRAGMENT_SHADER, """
            precision highp float;
            varying vec2 vTexCoord;
            uniform sampler2D uTexture;
            uniform vec2 uTexelSize;
            uniform vec3 uLightDir;
            
            void main() {
                // Optimized Sobel with fewer texture lookups using hardware interpolation
                vec2 texel = uTexelSize;
                
                // Sample in a more cache-friendly pattern
                float tl = texture2D(uTexture, vTexCoord + vec2(-texel.x, -texel.y)).a;
                float tr = texture2D(uTexture, vTexCoord + vec2( texel.x, -texel.y)).a;
                float bl = texture2D(uTexture, vTexCoord + vec2(-texel.x,  texel.y)).a;
                float br = texture2D(uTexture, vTexCoord + vec2( texel.x,  texel.y)).a;
                
                float l  = texture2D(uTexture, vTexCoord + vec2(-texel.x, 0.0)).a;
                float r  = texture2D(uTexture, vTexCoord + vec2( texel.x, 0.0)).a;
                float t  = texture2D(uTexture, vTexCoord + vec2(0.0, -texel.y)).a;
                float b  = texture2D(uTexture, vTexCoord + vec2(0.0,  texel.y)).a;

                // Sobel gradient calculation
                float dx = (tr + 2.0 * r + br) - (tl + 2.0 * l + bl);
                float dy = (bl + 2.0 * b + br) - (tl + 2.0 * t + tr);

                // Optimized normal calculation with pre-computed constants
                vec3 normal = normalize(vec3(-dx, dy, 8.0));
                float intensity = dot(normal, uLightDir);
                intensity = (intensity + 1.0) * 0.5;
                
                gl_FragColor = vec4(vec3(intensity), 1.0);
            }
        """
        )
        
        // A link failure deletes the program and throws, which initialize catches; shaders deleted
        // after a successful link stay attached and are freed with the program.
        return GLES20.glCreateProgram().apply {
            GLES20.glAttachShader(this, vertexShader)
            GLES20.glAttachShader(this, fragmentShader)
            GLES20.glLinkProgram(this)
            
            val status = IntArray(1)
            GLES20.glGetProgramiv(this, GLES20.GL_LINK_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetProgramInfoLog(this)
                GLES20.glDeleteProgram(this)
                throw RuntimeException("Could not link program: $log")
            }
            
            // Shaders can be deleted after linking
            GLES20.glDeleteShader(vertexShader)
            GLES20.glDeleteShader(fragmentShader)
        }
    }
    
    /**
     * Returns the shader name on success; on a compile error it deletes the shader and throws with
     * the info log.
     */
    private fun compileShader(type: Int, code: String): Int {
        return GLES20.glCreateShader(type).apply {
            GLES20.glShaderSource(this, code)
            GLES20.glCompileShader(this)
            
            val status = IntArray(1)
            GLES20.glGetShaderiv(this, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetShaderInfoLog(this)
                GLES20.glDeleteShader(this)
                throw RuntimeException("Could not compile shader $type: $log")
            }
        }
    }
    

}
