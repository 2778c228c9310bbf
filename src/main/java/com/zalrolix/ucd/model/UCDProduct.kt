/*
 * Defines a fixed catalogue of product kinds, each with a numeric id, three display names, a group
 * number and a flag, plus a companion that maps a nullable numeric id back to an entry. Both
 * lookups scan the entries in declaration order and return the first whose id equals the argument.
 * They differ only in the fallback: one yields Cards and the other yields Unknown. The three
 * predicates compare an id directly against the id of Calendars, Cards or RubberStamps without
 * scanning, and no state exists beyond the constant entries.
 */
package com.zalrolix.ucd.model

/**
 * Ids are unique across entries but not contiguous: 7, 8, 11, 12, 38, 54, 55, 76 and 119 have no
 * entry, so code must not treat an id as an index into entries. Group takes the values -1, 1, 2, 3
 * and 5 in the shown entries.
 */
enum class UCDProduct(
    val id: Int,
    val longName: String,
    val shortName: String,
    val singularName: String,
    val group: Int,
    val isMyDeals: Boolean
) {
    /**
     * Unknown has -1 as both id and group. getRealProduct returns it for an id that matches
     * nothing, while getProduct returns it only when asked for -1 itself.
     */
    Unknown(-1, "unknown", "unknown", "unknown", -1, false),

    Cards(1, "Cards", "Cards", "Card", 1, true),
    Canvas(2, "Canvas", "Canvas", "Canvas", 3, true),
    Cases(3, "Cases", "Cases", "Case", 1, false),
    ArteBella(4, "Arte Bella", "Blocks", "ArteBella", 1, false),
    /**
     * Prints and FPonPA share the singularName "JallaTor", so a singularName alone cannot tell
     * these two entries apart.
     */
    Prints(5, "Prints", "Prints", "JallaTor", 2, false),
    GiftCertificate(6, "Gift Certificate", "Gift Certs", "gift certificate", 1, false),
    Manual(9, "Manual", "Manual", "Gift", 1, false),
    TabletopPanel(
        10,
        "Tabletop Panel",
        "Tabletop Panel",
        "tabletop photo panel",
        3,
        true
    ),
    RubberStamps(13, "Rubber Stamps", "Rubber Stamps", "Rubber Stamp", 1, false),
    FPonPA(14, "FPonPA", "FPOrder", "JallaTor", 2, false),
    PhotoBooks(15, "Photo Books", "PhotoBook", "PhotoBook", 2, false),
    Frames(16, "Frames", "FPFrame", "FPFrame", 2, false),
    ArtPrints(17, "Art Prints", "Art Prints", "Art Print", 1, false),
    GiftBox(18, "Gift Box", "GiftBox", "GiftBox", 2, false),
    TShirts(19, "T-Shirts", "Tshirt", "T-Shirt", 3, true),
    CustomPillow(20, "Custom Pillow", "Pillow", "Pillow", 3, true),
    Plates(21, "Plates", "Plates", "Plates", 2, true),
    Stockings(22, "Stockings", "Stockings", "Stocking", 1, false),
    WallArt(23, "Wall Art", "WallArt", "Wall Art", 3, true),
    ToteBags(24, "Tote Bags", "Tote Bags", "Tote Bag", 3, true),
    Mugs(25, "Mugs", "Mugs", "Mug", 3, true),
    CuttingBoard(26, "Cutting Board", "Cutting Board", "Cutting Board", 1, false),
    Blankets(27, "Blankets", "Blankets", "Blanket", 1, false),
    Clipboards(28, "Clipboards", "Clipboards", "Clipboard", 1, false),
    Journals(29, "Journals", "Journals", "Journal", 3, true),
    Ornament(30, "Ornament", "Ornament", "Ornament", 3, true),
    Grocery(31, "Grocery", "Grocery", "Grocery", 2, true),
    Puzzle(32, "Puzzle", "Puzzles", "Puzzle", 2, true),
    Coasters(33, "Coasters", "Coasters", "Coaster", 1, false),
    Napkins(34, "Napkins", "Napkins", "Napkin", 1, false),
    Tiles(35, "Tiles", "Tiles", "Tile", 2, false),
    MagicLevel(36, "Magic Level", "MagicLevels", "MagicLevel", 2, false),
    Magnets(37, "Magnets", "Magnets", "Magnet", 3, true),
    WeddingSampleKit(39, "Wedding Sample Kit", "SampleKit", "Wedding Sample Kit", 1, false),
    SincerelyCards(40, "Sincerely Cards", "Sincerely", "Sincerely", 1, false),
    TileSet(41, "Tile Set", "Tile Set", "TileSet", 2, false),
    WoodenHeartEasel(42, "Wooden Heart Easel", "Heart Easel", "Heart Easel", 2, true),
    Banners(43, "Banners", "Banners", "Banner", 1, false),
    YardSigns(44, "Yard Signs", "Yard Signs", "Yard Sign", 1, false),
    PersonalCreations(45, "Personal Creations", "Personal Creations", "Personal Creations", 2, false),
    /**
     * OneOffCards reuses the singularName "Card" from Cards, yet isCard is false for its id 46
     * because that check looks only at id 1.
     */
    OneOffCards(46, "One Off Cards", "One Off Cards", "Card", 1, false),
    PhotoBundle(47, "Photo Bundle", "Photo Bundle", "Bundle", 2, true),
    Mask(48, "Mask", "Mask", "Mask", 3, true),
    PopGrips(49, "PopGrips", "PopGrips", "PopGrip", 1, true),
    /**
     * Stocking (50) and Stockings (22) are separate entries with different ids, groups and flags,
     * so code must choose between them by id rather than by a similar name.
     */
    Stocking(50, "Stocking", "Stocking", "Stocking", 3, true),
    /**
     * Ornament2 has the same long, short and singular names as Ornament. Only its id (51 against
     * 30) tells them apart, so lookups that need the right entry must use the id.
     */
    Ornament2(51, "Ornament", "Ornament", "Ornament", 3, true),
    CGCanvas(52, "CG Canvas", "Canvas", "Canvas", 1, false),
    Mousepad(53, "Mousepad", "Mousepad", "Mousepad", 3, true),
    Pouch(56, "Pouch", "Pouch", "Pouch", 3, true),
    AcrylicPhotoBlocks(
        57,
        "Acrylic Photo Blocks",
        "Acrylic Photo Blocks",
        "Acrylic Photo Block",
        3,
        true
    ),
    FeaturedProducts(58, "Featured Products", "Featured Products", "Featured Product", 1, false),
    Keychains(59, "Keychains", "Keychains", "Keychain", 3, true),
    DoublePhotoPanel(60, "Double Photo Panel", "Double Photo Panel", "Double Photo Panel", 3, true),
    WirelessPhoneCharger(61, "Wireless Phone Charger", "Charger", "Charger", 3, true),
    BeachTowels(62, "Beach Towels", "Beach Towels", "Beach Towels", 3, true),
    PlayingCard(63, "Playing Card", "Playing Card", "Playing Card", 2, true),
    NewFrame(64, "New Frame", "New Frame", "New Frame", 2, true),
    Calendars(65, "Calendars", "Calendars", "Calendar", 3, true),
    WirelessCharger(66, "Wireless Charger", "Wireless Charger", "Wireless Charger", 1, false),
    CustomGiftTags(67, "Custom Gift Tags", "Gift Tags", "Gift Tag", 1, false),
    VirtualUpselling(68, "VirtualUpselling", "VirtualUpselling", "VirtualUpselling", 2, false),
    Pillowcase(69, "Pillowcase", "Pillowcase", "Pillowcase", 2, true),
    ISeeMe(70, "ISeeMe", "ISeeMe", "ISeeMe", 2, true),
    MagnetHeart(71, "MagnetHeart", "MagnetHeart", "MagnetHeart", 2, true),
    PhotoBottleOpener(72, "Photo Bottle Opener", "Bottle Opener", "Bottle Opener", 2, true),
    PhotoWaterBottle(73, "Photo Water Bottle", "Water Bottle", "Water Bottle", 2, true),
    PhotoTeaTowel(74, "Photo Tea Towel", "Tea Towel", "Tea Towel", 2, true),
    CustomDrinkWrap(75, "Custom Drink Wrap", "Drinkwrap", "Drink Wrap", 2, true),
    CustomPotHolder(77, "Custom Pot Holder", "Pot Holder", "Pot Holder", 2, true),
    AppleWatchBands(78, "Apple Watch Bands", "Apple Watch Bands", "Apple Watch Band", 1, false),
    CustomLuggageTag(79, "Custom Luggage Tag", "Luggage Tag", "Luggage Tag", 1, false),
    ISMGiftbox(80, "ISM Giftbox", "ISM Giftbox", "ISM Giftbox", 2, true),
    /**
     * CustomPintGlass (119 line below) and PintGlass both use "Pint Glass" as shortName and
     * singularName, so shortName is not a unique key.
     */
    Aprons(81, "Aprons", "Aprons", "Aprons", 2, true),
    Socks(82, "Socks", "Socks", "Socks", 1, false),
    CustomTextSquishmallows(83, "Custom text Squishmallows", "Squishmallows", "Squishmallows", 2, true),
    StorageBox(84, "Storage Box", "Storage Box", "Storage Box", 2, true),
    Chocolate(85, "Chocolate", "Chocolate", "Chocolate", 3, false),
    Candy(86, "Candy", "Candy", "Candy", 3, false),
    Notebook(87, "Notebook", "Notebook", "Notebook", 3, true),
    ZipperPouch(88, "Zipper Pouch", "Zipper Pouch", "Zipper Pouch", 3, true),
    Notes(89, "Notes", "Notes", "Notes", 3, true),
    PintGlass(90, "Pint Glass", "Pint Glass", "Pint Glass", 3, false),
    BackPrinting(91, "Back Printing", "Back Printing", "Back Printing", 2, false),
    PetPortraits(92, "Pet Portraits", "Pet Portraits", "Pet Portraits", 3, true),
    ClearHolidayOrnament(93, "Clear Holiday Ornament", "Clear Ornament", "Clear Ornament", 2, true),
    ColorChangingMug(94, "Color Changing Mug", "Color Changing Mug", "Color Changing Mug", 2, true),
    CalendarGiftMailer(95, "Calendar Gift Mailer", "Gift Mailer", "Gift Mailer", 2, true),
    MagneticPhotoStrip(96, "Magnetic Photo Strip", "Magnetic Strip", "Magnetic Strip", 2, true),
    CustomPetBowls(97, "Custom Pet Bowls", "Pet Bowls", "Pet Bowls", 2, true),
    PhotoWoodHeart(98, "Photo Wood Heart", "Photo Wood Heart", "Photo Wood Heart", 3, false),
    StainlessSteelPendant(99, "Stainless Steel Pendant", "Pendant", "Pendant", 2, false),
    CustomPintGlass(100, "Custom Pint Glass", "Pint Glass", "Pint Glass", 2, false),
    PhotoPuzzles(101, "Photo Puzzles", "Photo Puzzles", "Photo Puzzle", 3, false),
    CustomLogoMug(102, "Custom Logo Mug", "Logo Mug", "Logo Mug", 2, true),
    GiftCalendar(103, "Gift Calendar", "Gift Calendar", "Gift Calendar", 5, false),
    BlackMug(104, "Black Mug", "Black Mug", "Black Mug", 2, false),
    PCMydeals(105, "PC Mydeals", "PC Mydeals", "PC Mydeals", 2, true),
    SimpleModernTumbler(106, "Simple Modern Tumbler", "Tumbler", "Tumbler", 2, true),
    Garland(107, "Garland", "Garland", "Garland", 1, false),
    /**
     * This shortName starts with a space, so an exact comparison against "Necklace" does not match
     * it unless the value is trimmed first. ArtCanvas below has the same leading space.
     */
    CustomNecklace(108, "Custom Necklace", " Necklace", "Necklace", 2, true),
    PCBlanket(109, "PC Blanket", "PC Blanket", "PC Blanket", 2, true),
    PremiumTshirt(110, "Premium Tshirt", "Premium Tshirt", "Premium Tshirt", 2, true),
    /**
     * PCKeychains shares the longName "Keychains" with Keychains (59), and the two are
     * distinguished by id 111 and shortName.
     */
    PCKeychains(111, "Keychains", "PC Keychains", "Keychain", 3, true),
    AcrylicMagnet(112, "Acrylic Magnet", "Acrylic Magnet", "Acrylic Magnet", 2, true),
    CustomShapedPillow(113, "Custom Shaped Pillow", "Shaped Pillow", "Shaped Pillow", 2, true),
    PhotoArt(114, "Photo Art", "Photo Art", "Photo Art", 2, false),
    ArtCanvas(115, "Art Canvas", " Art Canvas", "Art Canvas", 2, false),
    AdhesiveStrip(116, "Adhesive Strip", "Adhesive Strip", "Adhesive Strip", 2, false),
    BulldogClip(117, "Bulldog Clip", "Bulldog Clip", "Bulldog Clip", 2, false),
    MountingPutty(118, "Mounting Putty", "Mounting Putty", "Mounting Putty", 2, false),
    UniversalProduct(120, "UUCD Product", "UUCD", "product", 2, true),
    WireBackPictureHanger(
        121,
        "Wire Back Picture Hanger",
        "Wire Back Picture Hanger",
        "Wire Back Picture Hanger",
        2,
        false
    ),
    NarrowPictureHangingStrips(
        122,
        "Narrow Picture Hanging Strips",
        "Narrow Picture Hanging Strips",
        "Narrow Picture Hanging St",
        2,
        false
    ),
    SpokeTumbler(123, "Spoke Tumbler", "Spoke Tumbler", "Spoke Tumbler", 2, false),
    MagneticHangingFrame(
        124,
        "Magnetic Hanging Frame",
        "Magnetic Hanging Frame",
        "Magnetic Hanging Frame",
        2,
        false
    ),
    Garment(125, "Garment", "Garment", "Garment", 2, true),




    /**
     * The semicolon closes the entry list. Kotlin requires it before the companion object can
     * follow.
     */
    ;

    companion object {
        /**
         * The null check sits inside the predicate, so a null id fails for every entry and the
         * call returns Cards. For example, getProduct(25) gives Mugs, while getProduct(7) and
         * getProduct(null) both give Cards because nothing matches. Callers therefore cannot tell
         * a missing or unlisted id from a real Cards id through this method.
         */
        fun getProduct(id: Int?): UCDProduct {
            return entries.firstOrNull {
                id != null && it.id == id
            } ?: Cards
        }

        /**
         * Unlike getProduct, a miss falls back to Unknown, so callers can detect it. For example,
         * getRealProduct(7) and getRealProduct(null) give Unknown, getRealProduct(1) gives Cards,
         * and getRealProduct(-1) also gives Unknown, this time by matching that entry's id.
         */
        fun getRealProduct(id: Int?): UCDProduct {
            return entries.firstOrNull {
                id != null && it.id == id
            } ?: Unknown
        }

        /**
         * The check is true only for 65, the id of Calendars. GiftCalendar (103) and
         * CalendarGiftMailer (95) return false, and null returns false.
         */
        fun isCalendar(id: Int?): Boolean {
            return id != null && id == Calendars.id
        }

        /**
         * The check is true only for id 1. OneOffCards (46), SincerelyCards (40) and null all
         * return false.
         */
        fun isCard(id: Int?): Boolean {
            return id != null && id == Cards.id
        }

        /**
         * The check is true only for 13, the id of RubberStamps, and false for null.
         */
        fun isStamp(id: Int?): Boolean {
            return id != null && id == RubberStamps.id
        }
    }
}
