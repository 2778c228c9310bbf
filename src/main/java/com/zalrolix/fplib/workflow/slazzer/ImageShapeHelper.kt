package com.zalrolix.fplib.workflow.slazzer

/**
 * Class to help to determine the shape of an image
 *
 * @constructor create ImageShapeHelper
 */
class ImageShapeHelper {
}
