// Stand-in for ML Kit image labeling (not served here): a label of what an image shows.
package com.google.mlkit.vision.label

class ImageLabel(val text: String)
