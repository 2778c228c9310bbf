package com.google.mlkit.vision.text

/** Told when the card scanner has read a card. */
interface CardScanCallback {
    fun onCardScanSuccess(cardInfo: CardInfo)
}
