/*
 * Names the eight grab zones of a photo frame: the four edges and the four corners. Each case
 * carries the rectangle of its border, the rectangle of its touch handle, and the photo object it
 * belongs to, so the case's type says which side or corner was hit.
 */
package com.zalrolix.ucd.view

import android.graphics.RectF
import com.zalrolix.ucd.model.PhotoObject

sealed class BorderType
/**
 * The private constructor lets only the nested cases extend this class, so a when over the type
 * can list all eight cases; photoObject is mutable so one zone can be re-pointed at another photo.
 */
private constructor(val borderBounds: RectF, val handleBounds: RectF, var photoObject: PhotoObject)
{
	class Left(borderBounds: RectF, handleBounds: RectF, photoObject: PhotoObject) : BorderType(borderBounds, handleBounds, photoObject)
	class Top(borderBounds: RectF, handleBounds: RectF, photoObject: PhotoObject) : BorderType(borderBounds, handleBounds, photoObject)
	class Right(borderBounds: RectF, handleBounds: RectF, photoObject: PhotoObject) : BorderType(borderBounds, handleBounds, photoObject)
	class Bottom(borderBounds: RectF, handleBounds: RectF, photoObject: PhotoObject) : BorderType(borderBounds, handleBounds, photoObject)
	class TopLeft(borderBounds: RectF, handleBounds: RectF, photoObject: PhotoObject) : BorderType(borderBounds, handleBounds, photoObject)
	class TopRight(borderBounds: RectF, handleBounds: RectF, photoObject: PhotoObject) : BorderType(borderBounds, handleBounds, photoObject)
	class BottomRight(borderBounds: RectF, handleBounds: RectF, photoObject: PhotoObject) : BorderType(borderBounds, handleBounds, photoObject)
	class BottomLeft(borderBounds: RectF, handleBounds: RectF, photoObject: PhotoObject) : BorderType(borderBounds, handleBounds, photoObject)
}
