package com.zalrolix.swbusiness.data

class CustomRandom(private var seed: Long) {
    fun nextIndex(): Int {
        // Linear congruential step; the result lies in 0..19
        seed = ((0x41C64E6D * seed + 0x3039) % (1L shl 31))
        // The mask keeps the index non-negative when a negative seed leaves a negative remainder.
        return ((seed.toInt() and 0x7fffffff) % 20)
    }
}
