package com.zalrolix.ucd.view.mduucd

/** How PdpOptionCell shows an option: its caption as text, or its image as an icon. */
enum class PdpOptionKind { Text, Icon }
