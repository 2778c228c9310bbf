package com.zalrolix.ucd.foil

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log

import com.example.foil.EmbossEffectV3
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations

class FoilImageProcessorV1 {

    companion object {
        private const val TAG = "FoilImageProcessor"
    }

    suspend fun processFoilEffect(
        textObj: TextObject?,
        uiConfigDetails: UCDConfigurations?,
        mAspectRatio: Double,
        textBitmap: Bitmap,
        foilBitmap: Bitmap,
        isScodixLayering: Boolean,
        scodixLayerNumber: Int): Bitmap {
        
        // Missing text or configuration skips the whole effect and hands back the unmodified text
        // bitmap.
        if (textObj == null || uiConfigDetails == null) return textBitmap

        return try {
            val loggerTimer1 = System.currentTimeMillis()
            Log.d(TAG, "FoilText render processing started $loggerTimer1")
            
            val result = renderFoilText(
                textObj,
                uiConfigDetails,
                mAspectRatio,
                textBitmap,
                foilBitmap,
                isScodixLayering,
                scodixLayerNumber
            )
            
            val loggerTimer2 = System.currentTimeMillis()
            Log.d(TAG, "FoilText render processing end, cost time = ${loggerTimer2 - loggerTimer1}")
            result
        } catch (e: Exception) {
            Log.e(TAG, "Error in processFoilEffect", e)
            textBitmap // Return original if processing fails
        }
    }

    /**
     * @param textObj text object
     * @param uiConfigDetails uiConfigDetails 
     * @param mAspectRatio the rendering image vs the image user see
     * @param textBitmap text image
     * @param foilBitmap foil image
     * @param isScodixLayering boolean whether to apply scodix layering
     * @param scodixLayerNumber int number of layers for scodix
     */
    suspend fun renderFoilText(
        textObj: TextObject,
        uiConfigDetails: UCDConfigurations,
        mAspectRatio: Double,
        textBitmap: Bitmap,
        foilBitmap: Bitmap,
        isScodixLayering: Boolean,
        scodixLayerNumber: Int
    ): Bitmap {
        val textWidth = textBitmap.width
        val textHeight = textBitmap.height
        val foilWidth = foilBitmap.width
        val foilHeight = foilBitmap.height
        
        // Half of the configured extra space, or 25 when it is unset. For example, a value of 60
        // gives 30.
        val textExtraSapce = uiConfigDetails.textImageExtraSpace?.div(2.0) ?: 25.0
        
        // reset the actual left top position
        val displayLeft = (((textObj.x?.toInt() ?: 0) + textExtraSapce.toInt()) * mAspectRatio).toInt()
        // Example: y=100, padding 30, ratio 0.5 gives (100+30)*0.5 = 65 in foil pixels.
        val displayTop = (((textObj.y?.toInt() ?: 0) + textExtraSapce.toInt()) * mAspectRatio).toInt()

        val (startPointX, startPointY) = Pair(displayLeft, displayTop)
        
        Log.d(TAG, "foil position: x=$startPointX, y=$startPointY, textSize=${textWidth}x${textHeight}, foilSize=${foilWidth}x${foilHeight}")

        // Create new foil bitmap with same size as text
        val newFoilBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888)
        val foilCanvas = Canvas(newFoilBitmap)
        
        Log.d(TAG, "Created newFoilBitmap: ${newFoilBitmap.width}x${newFoilBitmap.height}")

        // Calculate source rectangle (which part of foil to use)
        val extraSpace = uiConfigDetails.textImageExtraSpace?.toDouble()?.div(2.0) ?: 25.0
        val adjustedExtraSpaceX = (extraSpace * mAspectRatio).toInt()
        
        // Ensure source rectangle is within bounds
        val adjustedStartX = if (startPointX < 0) {
            // If out of bounds on the left, offset by half of the extra space
            -adjustedExtraSpaceX / 2
        } else if (startPointX + textWidth > foilWidth) {
            foilWidth - textWidth
        } else {
            startPointX
        }
        
        // Overflow at the top uses the negative padding offset. Overflow at the bottom aligns the
        // crop with the foil's bottom edge.
        val adjustedStartY = if (startPointY < 0) {
            -adjustedExtraSpaceX / 2
        } else if (startPointY + textHeight > foilHeight) {
            foilHeight - textHeight
        } else {
            startPointY
        }
        
        // The crop is clamped to the foil. A negative start is moved into the destination instead:
        // a start of -15 draws from dst left 15, leaving a transparent strip.
        val srcRect = Rect(
            maxOf(0, adjustedStartX),
            maxOf(0, adjustedStartY),
            minOf(foilWidth, adjustedStartX + textWidth),
            minOf(foilHeight, adjustedStartY + textHeight)
        )

        // Draw cropped foil to newFoilBitmap
        val dstRect = Rect(
            if (adjustedStartX < 0) -adjustedStartX else 0,
            if (adjustedStartY < 0) -adjustedStartY else 0,
            textWidth,
            textHeight
        )
        
        // If the source and destination rects differ in size, Canvas scales the foil to fit.
        foilCanvas.drawBitmap(foilBitmap, srcRect, dstRect, null)
        
        Log.d(TAG, "Cropped foil from srcRect=$srcRect to dstRect=$dstRect")

        // Apply pixel-level composite: destination-in
        val textPixels = IntArray(textWidth * textHeight)
        val foilPixels = IntArray(textWidth * textHeight)
        
        textBitmap.getPixels(textPixels, 0, textWidth, 0, 0, textWidth, textHeight)
        newFoilBitmap.getPixels(foilPixels, 0, textWidth, 0, 0, textWidth, textHeight)
        
        // Implement composite logic: keep foil pixels where text has alpha
        for (i in textPixels.indices) {
            // getPixels yields non-premultiplied ARGB, so the alpha byte can be swapped without
            // rescaling RGB. The foil's own alpha is discarded. Where no foil was drawn, RGB is 0,
            // so opaque text there comes out black.
            val textAlpha = (textPixels[i] shr 24) and 0xFF
            val foilPixel = foilPixels[i]
            
            // Keep foil RGB, use text alpha
            val foilRed = (foilPixel shr 16) and 0xFF
            val foilGreen = (foilPixel shr 8) and 0xFF
            val foilBlue = foilPixel and 0xFF
            
            foilPixels[i] = (textAlpha shl 24) or (foilRed shl 16) or (foilGreen shl 8) or foilBlue
        }
        
        // Create composite result
        val compositeResult = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888)
        compositeResult.setPixels(foilPixels, 0, textWidth, 0, 0, textWidth, textHeight)
        
        Log.d(TAG, "Applied destination-in composite")

        // Apply Scodix layering if enabled
        val finalResult = if (isScodixLayering) {
            Log.d(TAG, "Applying Scodix layering with $scodixLayerNumber layers")
            
            val layeredBitmap = compositeResult.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(layeredBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            
            // Add additional layers for Scodix effect
            val sourceCopy = compositeResult.copy(Bitmap.Config.ARGB_8888, false)
            // One copy is already present, so this adds layerNumber-1 more. A value of 1 or less
            // leaves a single layer. Stacking thickens semi-transparent edges.
            for (i in 1 until scodixLayerNumber) {
                canvas.drawBitmap(sourceCopy, 0f, 0f, paint)
            }
            sourceCopy.recycle()
            
            layeredBitmap
        } else {
            Log.d(TAG, "Skipping Scodix layering")
            compositeResult
        }

        // Apply emboss effect
        
        val embossStartTime = System.currentTimeMillis()
        Log.d(TAG, "FoilText render processing emboss started ${embossStartTime}")
        val embossResult = EmbossEffectV3.applyEmbossEffect(finalResult)
        Log.d(TAG, "FoilText render processing emboss end cost ${System.currentTimeMillis() - embossStartTime}")

        // Clean up temporary bitmaps
        newFoilBitmap.recycle()
        // The emboss step may return its input. Recycling only when they differ keeps the returned
        // bitmap valid.
        if (compositeResult != embossResult) {
            compositeResult.recycle()
        }
        
        return embossResult
    }
}
