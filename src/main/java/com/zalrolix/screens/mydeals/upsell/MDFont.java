package com.zalrolix.screens.mydeals.upsell;

/**
 * Font choices, each carrying the display label that fromString matches against.
 */
public enum MDFont {

    Slabo("Slabo"),
    AlegreyaSans("Alegreya Sans"),
    Lora("Lora"),
    LoraItalic("Lora Italic"),
    Niconne("Niconne"),
    Playfair("Playfair"),
    PlayfairBold("Playfair Bold"),
    Hind("Hind"),
    Itim("Itim"),
    Arial("Arial"),
    Abrilfatface("Abrilfatface"),
    AmaticascBold("Amaticasc Bold"),
    Caslon("Caslonbt"),
    Elegagarmnd("Elegagarmnd"),
    CaslonOld("Caslonold"),
    Swiss("Swiss"),
    Aldine("Aldine401bt"),
    TheSaturday("Thesaturday Regular"),
    GeometricSlab("Geometric Slab"),
    Aldine401BTBold("Aldine401BT Bold"),
    HindMedium("Hind Medium");

    /**
     * Several labels differ from the constant names, for example Caslon is "Caslonbt" and Aldine
     * is "Aldine401bt".
     */
    public final String label;

    // Convert a string to enum.
    public static MDFont fromString(String label) {
        // Returns the first constant whose label matches ignoring case, so "lora italic" gives
        // LoraItalic. Null, or text with extra spaces such as "Lora ", returns null.
        if (label != null) {
            for (MDFont sizeType : MDFont.values()) {
                if (label.equalsIgnoreCase(sizeType.label)) {
                    return sizeType;
                }
            }
        }

        return null;
    }

    MDFont(String label) {
        this.label = label;
    }
}
