package com.alnoro.wrenda.commonlibrary.tools.graphics

/**
 * Split an emoji string to multiple sub emoji strings.
 */
object EmojiParser {
    /**
     * The returned nodes cover the input in order, with indices and lengths in UTF-16 chars.
     * Example: code points 0x1F1FA, 0x1F1F8 give one emoji node with startIndex 0 and length 4.
     */
    @JvmStatic
    fun splitIntoEmojiNodes(str: CharSequence): ArrayList<Node> {
        val machine = StateMachine().apply { read(str) }
        return machine.nodes.map {
            // Summed with charCount because supplementary code points take two chars each.
            var nodeLength = 0
            it.codePoint.forEach { cp ->
                nodeLength += Character.charCount(cp)
            }

            Node(
                startIndex = it.startIndex,
                endIndex = it.startIndex + nodeLength,
                length = nodeLength,
                isEmoji = it.isEmoji,
                codePoint = it.codePoint.toList(),
                str = str.subSequence(it.startIndex, it.startIndex + nodeLength)
            )
        }.toCollection(ArrayList(machine.nodes.size))
    }

    /**
     * endIndex is exclusive, and str is the input slice from startIndex to endIndex.
     */
    class Node(
        val startIndex: Int,
        val endIndex: Int,
        val length: Int,
        val isEmoji: Boolean,
        val codePoint: List<Int>,
        val str: CharSequence,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Node) return false

            if (startIndex != other.startIndex) return false
            if (endIndex != other.endIndex) return false
            if (length != other.length) return false
            if (isEmoji != other.isEmoji) return false
            if (codePoint != other.codePoint) return false
            if (str != other.str) return false

            return true
        }

        override fun hashCode(): Int {
            var result = startIndex
            result = 31 * result + endIndex
            result = 31 * result + length
            result = 31 * result + isEmoji.hashCode()
            result = 31 * result + codePoint.hashCode()
            result = 31 * result + str.hashCode()
            return result
        }

        override fun toString(): String {
            return "Node(startIndex=$startIndex, length=$length, isEmoji=$isEmoji, codePoint=${
                codePoint.joinToString {
                    it.toString()
                }
            })"
        }
    }

    /**
     * A mutable node filled while parsing. startIndex is fixed when the previous node ends.
     */
    private class InnerNode(
        val startIndex: Int
    ) {
        var isEmoji: Boolean = false
        val codePoint: ArrayList<Int> = ArrayList()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InnerNode) return false

            if (startIndex != other.startIndex) return false
            if (isEmoji != other.isEmoji) return false
            if (codePoint != other.codePoint) return false

            return true
        }

        override fun hashCode(): Int {
            var result = startIndex
            result = 31 * result + isEmoji.hashCode()
            result = 31 * result + codePoint.hashCode()
            return result
        }

        override fun toString(): String {
            return "InnerNode(startIndex=$startIndex, isEmoji=$isEmoji, codePoint=$codePoint)"
        }
    }

    /**
     * Split the input to multiple emoji sub strings according to the Unicode rule.
     *
     * Rule 1: TAG_SEQUENCE ==> BLACK_FLAG + (TAG_SPEC){2,6} + CANCEL_TAG
     * Rule 2: FLAG_SEQUENCE ==> REGIONAL_INDICATOR_SYMBOL{2}
     * Rule 3: EMOJI_MODIFIER_SEQUENCE ==> EMOJI_MODIFIER_BASE + EMOJI_MODIFIER
     * Rule 4: EMOJI_ZWJ_SEQUENCE ==> EMOJI_ZWJ_ELEMENT (ZWJ_SYMBOL EMOJI_ZWJ_ELEMENT)+
     * Rule 5: EMOJI_VARIATION_SEQUENCE ==> UN_EMOJI_VARIATION_BASE UN_VARIATION_SELECTOR
     * Rule 6: EMOJI_KEYCAP_SEQUENCE ==> KEYCAP_BASE UN_VARIATION_SELECTOR? KEYCAP
     */
    private class StateMachine {
        /**
         * Holds one of the flag constants below, or 0 between nodes.
         */
        private var state: Int = 0

        private var currentCodePoint: Int = 0

        private var position: Int = 0

        private val extendingCodePoints = setOf(
            // Rule 5
            0xFE0E, 0xFE0F,
            // Rule 6
            0x20E3
        ) + emojiTagRange + skinToneModifiers

        private var currentNode: InnerNode = InnerNode(0)

        val nodes: ArrayList<InnerNode> = ArrayList()

        /**
         * Read from the current position until the end of the sequence,
         * or until [limit] nodes have been collected.
         */
        fun read(sequence: CharSequence, limit: Int = sequence.length) {
            while (position < sequence.length) {
                currentCodePoint = Character.codePointAt(sequence, position)
                // After a ZWJ, only an emoji base continues the sequence.
                if (state == eZwjFlag) {
                    if (isEmojiBaseCodePoint(currentCodePoint)) {
                        state = eEmojiBaseFlag
                        consumeCodePoint()
                    } else {
                        // Drop the trailing ZWJ, it is read again as the start of the next node.
                        val lastCP = currentNode.codePoint.removeAt(currentNode.codePoint.lastIndex)
                        // The ZWJ is rewound so the node created by endNode starts at it.
                        position -= Character.charCount(lastCP)
                        currentNode.isEmoji = true
                        endNode()
                    }
                } else if (state == eFlagSequenceFlag) {
                    // A second code point in this range completes the pair. A lone one still ends
                    // as an emoji node.
                    if (currentCodePoint in 0x1F000..0x1F1FF) {
                        consumeCodePoint()
                        currentNode.isEmoji = true
                        endNode()
                    } else {
                        currentNode.isEmoji = true
                        endNode()
                        // This code point is not consumed, it is read again as the start of the next node.
                    }
                } else if (state == eKeycapBaseFlag) {
                    // Every code point up to 0x39, not only digits, takes this path. A following
                    // selector, keycap or modifier turns it into an emoji sequence; otherwise it
                    // ends as a non-emoji node.
                    if (extendingCodePoints.contains(currentCodePoint)) {
                        state = eEmojiBaseFlag or eVariationSelectorFlag
                        consumeCodePoint()
                    } else {
                        endNode()
                    }
                } else if (state and eEmojiBaseFlag != 0) {
                    if (currentCodePoint == 0x200D) {
                        // Next code point is EMOJI_ZWJ_ELEMENT
                        state = eZwjFlag
                        consumeCodePoint()
                    } else if (extendingCodePoints.contains(currentCodePoint)) {
                        state = eEmojiBaseFlag or eVariationSelectorFlag
                        consumeCodePoint()
                    } else {
                        currentNode.isEmoji = true
                        endNode()
                        // This code point is not consumed, it is read again as the start of the next node.
                    }
                } else if (currentCodePoint in 0x1F000..0x1F1FF) {
                    // Possible start of a FLAG_SEQUENCE
                    state = eFlagSequenceFlag
                    consumeCodePoint()
                } else if (currentCodePoint in 0x0000..0x0039 || currentCodePoint in 0x2190..0x21FF) {
                    // KEYCAP_BASE
                    state = eKeycapBaseFlag
                    consumeCodePoint()
                } else if (isEmojiBaseCodePoint(currentCodePoint)) {
                    state = eEmojiBaseFlag
                    consumeCodePoint()
                } else {
                    consumeCodePoint()
                    endNode()
                }

                // When reach the limit, break the loop.
                if (nodes.size >= limit) {
                    break
                }
            }

            // Flushes the node still open at the end of input. A pending flag sequence or trailing
            // ZWJ also counts as emoji here.
            if (state != 0) {
                if (state and (eEmojiBaseFlag or eZwjFlag) != 0) {
                    currentNode.isEmoji = true
                }

                // End
                endNode()
            }
        }

        private fun endNode() {
            state = 0

            // An empty node is kept rather than replaced, so its start index stays valid.
            if (currentNode.codePoint.isNotEmpty()) {
                nodes.add(currentNode)
                currentNode = InnerNode(position)
            }
        }

        private fun consumeCodePoint() {
            currentNode.codePoint.add(currentCodePoint)
            position += Character.charCount(currentCodePoint)
        }

        companion object {
            val emojiTagRange = 0xE0020..0xE007F

            val skinToneModifiers = setOf(0x1f3fb, 0x1f3fc, 0x1f3fd, 0x1f3fe, 0x1f3ff)

            /**
             * Bit flags. 0x101 shares bit 0x1 with eEmojiBaseFlag, which the state tests rely on.
             */
            const val eEmojiBaseFlag = 0x1

            const val eKeycapBaseFlag = 0x10

            const val eFlagSequenceFlag = 0x101

            const val eVariationSelectorFlag = 0x1000

            const val eZwjFlag = 0x10000

            private fun isEmojiBaseCodePoint(codePoint: Int) =
                // Code point ranges that may start an emoji.
                codePoint in 0x1F200..0x1FFFF || codePoint in 0x0000231A..0x000023FF
                        || codePoint in 0x00002460..0x000024FF || codePoint in 0x00002500..0x00002FFF
                        || codePoint in 0x00003200..0x000032FF || codePoint == 0x00003030
                        || codePoint == 0x000000A9 || codePoint == 0x000000AE
                        || codePoint == 0x00002122
        }
    }
}
