/*
 * Runs on-device text recognition on camera frames and reads a card number and expiry date from
 * the recognized blocks. detectInImage passes each image to the recognizer, and the base class
 * then delivers the result to onSuccess or onFailure. onSuccess keeps only blocks that lie wholly
 * inside the scan rectangle and fills a fresh CardInfo from them. successTimes is kept across
 * frames, so the callback can fire even when the current frame's CardInfo is not valid.
 */
package com.google.mlkit.vision.text.kotlin.textdetector

import android.content.Context
import android.graphics.Rect
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.CardInfo
import com.google.mlkit.vision.text.CardScanCallback
import com.google.mlkit.vision.text.CardUtils
import com.google.mlkit.vision.text.GraphicOverlay
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import com.google.mlkit.vision.text.kotlin.VisionProcessorBase

/** Recognizes text inside the scan area and extracts card number and expiry date from it. */
class TextRecognitionProcessor(
  context: Context,
  textRecognizerOptions: TextRecognizerOptionsInterface,
  private val callback: CardScanCallback
) : VisionProcessorBase<Text>(context) {

  private val textRecognizer: TextRecognizer

  /**
   * Sets the expiry fields only when the token passes validation and contains a slash. For
   * example, "08/27" gives month "08" and year "2027". A later matching token in the same frame
   * overwrites earlier values.
   */
  private fun setCardExpiryDate(line: String, cardInfo: CardInfo) {
    if (CardUtils.validateCardExpiryDate(line)) {
      val parts = line.split("/")
      if (parts.size > 1) {
        cardInfo.expiryMonth = parts[0]
        cardInfo.expiryYear = "20" + parts[1]
      }
      Log.i("TextRecProcessor", "CardExpiryDate recognized")
    }
  }

  /**
   * Counts the blocks recognized as card numbers. It is not reset in this class, so the count
   * grows across every frame this processor handles.
   */
  private var successTimes = 0

  init {
    textRecognizer = TextRecognition.getClient(textRecognizerOptions)
  }

  override fun detectInImage(image: InputImage): Task<Text> {
    return textRecognizer.process(image)
  }

  override fun stop() {
    super.stop()
    textRecognizer.close()
  }

  override fun onSuccess(text: Text, graphicOverlay: GraphicOverlay) {
    Log.d("TextRecProcessor", "On-device Text detection successful")
    // A new CardInfo is built for each frame, so fields found in earlier frames do not carry over.
    var cardInfo = CardInfo("", "", "")

    val viewFinderWidth = graphicOverlay.width
    val viewFinderHeight = graphicOverlay.height

    val scanRect = CardUtils.getScanRect(viewFinderWidth, viewFinderHeight)

    for (i in text.textBlocks) {
      val box = i.boundingBox ?: continue
      // The block box is in image coordinates, while scanRect is built from the overlay size, so
      // the box is translated first. contains then requires the whole translated box to lie inside
      // scanRect.
      val translateRec = ToolGraphic(graphicOverlay).getTranslateRec(box)

      Log.d("TextRecProcessor", "TextBlock text length is: " + i.text.length)

      // Every lowercase b becomes 6 before the checks run. The substituted text is also what gets
      // stored as the card number.
      val replace = i.text.replace("b", "6")
      if (replace.isEmpty()) {
      } else if (!scanRect.contains(translateRec)) {
        Log.i("TextRecProcessor", "scanRect: $scanRect not contains   textRect: $translateRec")
      } else if (CardUtils.isCreditCardNumber(replace)) {
        successTimes++
        val cardNumber = CardUtils.removeSpaces(replace)
        cardInfo.cardNumber = cardNumber
        Log.i("TextRecProcessor", "CreditCard recognized")
      } else {
        val removeNewlines = CardUtils.replaceNewlineWithSpace(replace)
        Log.d("TextRecProcessor", "after replaceNewlineWithSpace : ${removeNewlines.length} chars")
        // Each space-separated token is tried as an expiry date, so a date surrounded by other
        // words in the block is still found.
        val extraParts = removeNewlines.split(" ")
        if (extraParts.isNotEmpty()) {
          for (affixedPart in extraParts) {
            setCardExpiryDate(affixedPart, cardInfo)
          }
        } else {
          setCardExpiryDate(replace, cardInfo)
        }
      }
    }

    // Once successTimes passes 5, every later frame calls the callback, even if that frame's
    // CardInfo is still empty.
    if (cardInfo.isValid || successTimes > 5) {
      callback.onCardScanSuccess(cardInfo)
    }
  }

  override fun onFailure(e: Exception) {
    Log.w("TextRecProcessor", "Text detection failed.$e")
  }

  companion object {
    private const val TAG = "TextRecProcessor"
    /**
     * Logs the block, line and element structure of a result at verbose level. A null result logs
     * nothing.
     */
    private fun logExtrasForTesting(text: Text?) {
      if (text == null) return
      Log.v("LogTagForTest", "Detected text has : " + text.textBlocks.size + " blocks")
      for (i in text.textBlocks.indices) {
        val lines = text.textBlocks[i].lines
        Log.v(
            "LogTagForTest",
            String.format("Detected text block %d has %d lines", i, lines.size)
        )
        for (j in lines.indices) {
          val elements = lines[j].elements
          Log.v(
              "LogTagForTest",
              String.format(
                  "Detected text line %d has %d elements",
                  j, elements.size
              )
          )
          for (k in elements.indices) {
            val element = elements[k]
            Log.v(
                "LogTagForTest",
                String.format("Detected text element %d has %d characters", k, element.text.length)
            )
            Log.v(
                "LogTagForTest",
                String.format(
                    "Detected text element %d has a bounding box: %s",
                    k, element.boundingBox!!.flattenToString()
                )
            )
            val cornerPoints = element.cornerPoints
            Log.v(
                "LogTagForTest",
                String.format(
                    "Expected corner point size is 4, get %d",
                    cornerPoints!!.size
                )
            )
            for (point in element.cornerPoints!!) {
              Log.v(
                  "LogTagForTest",
                  String.format(
                      "Corner point for element %d is located at: x - %d, y = %d",
                      k, point.x, point.y
                  )
              )
            }
          }
        }
      }
    }
  }
}
