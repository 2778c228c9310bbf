/*
 * Builds and caches the print size catalogue for the current market, with localized labels for
 * each size. createSizeDescription turns one size's name, display dimensions and measurements into
 * a SizeTypeDescription. It first picks dimension order, measurement scaling and the free-print
 * promo by market, then rewrites the labels for easel, wallet and retro sizes. getSizeTypes fills
 * the shared sizeTypes list once from a market-specific table. findSizeType searches that same
 * list, so a lookup only succeeds after getSizeTypes has run.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;

import java.util.ArrayList;
import java.util.List;

public class BaseSizeTypesHelper{

    /**
     * Holder of one size's display strings and print values, all filled by createSizeDescription;
     * a field that no branch sets keeps its Java default of null, 0 or false.
     */
    public static class SizeTypeDescription {
        public String name;
        public String label;
        public String dimensions;
        public String multilineLabel;
        public String shortLabel;
        public String standardLabel;
        public String altDimensions;
        public float height;
        public float width;
        public int dpi;
        /**
         * Set only for the 4x6 size, together with promoCode and promoPrice; for other sizes
         * promoCode stays null and promoPrice stays 0.
         */
        public boolean isFree4x6;
        public String promoCode;
        public int promoPrice;
    }

    /**
     * Cache filled lazily by getSizeTypes; because it is final, the same list object is handed to
     * every caller and changed in place.
     */
    public final ArrayList<SizeTypeDescription> sizeTypes = new ArrayList<>();

    /**
     * Turns integer dimensions into text and delegates, so 4 and 6 become "4" and "6".
     */
    public static SizeTypeDescription createSizeDescription(String size, int id, int width, int height, float widthInches, float heightInches, int dpi) {
        return createSizeDescription(size, id, (width + ""), (height + ""), widthInches, heightInches, dpi);
    }

    /**
     * The size-kind step near the end reads fields set by the market step, so the two blocks must
     * run in this order.
     */
    public static SizeTypeDescription createSizeDescription(String size, int id, String width, String height, float widthInches, float heightInches, int dpi) {
        SizeTypeDescription desc = new SizeTypeDescription();
        desc.name = size;
        // Single-digit dimensions are padded with a space in the standard label
        String widthForJapan = (widthInches < 10.0f) ? " " + width : "" + width;
        String heightForJapan = (heightInches < 10.0f) ? height + " " : "" + height;
        // North American markets keep width first and store the measurements unchanged; here the
        // 4x6 promo price is 85.
        if (Localize.isUS() || Localize.isCA()) {
            desc.dimensions = width + "×" + height;
            desc.label = width + " × " + height;
            desc.shortLabel = desc.label;
            desc.standardLabel = widthForJapan + " × " + heightForJapan;
            desc.altDimensions = width + "×" + height;
            desc.width = widthInches;
            desc.height = heightInches;
            if (size.equals("4x6")) {
                desc.isFree4x6 = true;
                desc.promoCode = "Free4x6";
                desc.promoPrice = 85;
            } else {
                desc.isFree4x6 = false;
            }
        } else if (Localize.isFR() || Localize.isDE() || Localize.isIT() || Localize.isES() || Localize.isNL() || Localize.isBE() || Localize.isPL() || Localize.isSE() || Localize.isAT()) {
            // European markets keep width first but divide the measurements by 2.5. For example,
            // 4x6 passed as 10.0 and 15.0 stores width 4.0 and height 6.0, and the 4x6 promo price
            // is 45.
            desc.dimensions = width + "×" + height;
            desc.label = width + " × " + height;
            desc.shortLabel = desc.label;
            desc.standardLabel = widthForJapan + " × " + heightForJapan;
            desc.altDimensions = width + "×" + height;
            desc.width = widthInches / 2.5f;
            desc.height = heightInches / 2.5f;
            if (size.equals("4x6")) {
                desc.isFree4x6 = true;
                desc.promoCode = "Free4x6";
                desc.promoPrice = 45;
            } else {
                desc.isFree4x6 = false;
            }
        } else if (Localize.isUK() || Localize.isIE()) {
            // UK and Irish markets put height first, so 4x6 shows as "6×4" and its padded
            // standardLabel is "6  ×  4". The measurements are stored unchanged.
            desc.dimensions = height + "×" + width;
            desc.label = height + " × " + width;
            desc.shortLabel = desc.label;
            desc.standardLabel = heightForJapan + " × " + widthForJapan;
            desc.altDimensions = height + "×" + width;
            desc.width = widthInches;
            desc.height = heightInches;
            if (size.equals("4x6")) {
                desc.isFree4x6 = true;
                desc.promoCode = "Free4x6";
                desc.promoPrice = 45;
            } else {
                desc.isFree4x6 = false;
            }
        }
        // dpi is set whatever the market. A market matching none of the branches above leaves
        // every string field null and isFree4x6 false before the size-kind step runs.
        desc.dpi = dpi;

        // Easel sizes append the localized names, or prefix them in French. label is built from
        // the bare dimensions before dimensions gets the short name; with the order swapped, label
        // would carry both names.
        if (isEaselType(size)) {
            if (Localize.isLaunguageFR()) {
                desc.label = FPLocalize.getString(R.string.TXT_EASEL_SIZE_MINI_NAME) + " " + desc.dimensions;
                desc.dimensions = FPLocalize.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME) + " " + desc.dimensions;
                desc.shortLabel = FPLocalize.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME) + " " + desc.shortLabel;
                desc.standardLabel = FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME) + " " + desc.standardLabel;
            } else {
                desc.label = desc.dimensions + " " + FPLocalize.getString(R.string.TXT_EASEL_SIZE_MINI_NAME);
                desc.dimensions = desc.dimensions + " " + FPLocalize.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME);
                desc.shortLabel = desc.shortLabel + " " + FPLocalize.getString(R.string.TXT_EASEL_SIZE_SHORT_NAME);
                desc.standardLabel = desc.standardLabel + " " + FPLocalize.getString(R.string.TXT_EASEL_SIZE_STD_NAME);
            }
            // Only the first space becomes a line break, so in the default order "5×7" and the
            // short name land on separate lines.
            desc.multilineLabel = desc.dimensions.replaceFirst(" ", "\n");
        } else if (isWalletType(size)) {
            // label keeps the dimensions plus the wallet name, and is built before dimensions and
            // shortLabel are replaced by the standard wallet name.
            desc.label = desc.dimensions + " " + FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET);
            desc.dimensions = FPLocalize.getString(R.string.TXT_SIZETYPE_STD_WALLET);
            desc.shortLabel = FPLocalize.getString(R.string.TXT_SIZETYPE_STD_WALLET);
            desc.standardLabel = desc.standardLabel + " " + FPLocalize.getString(R.string.TXT_SIZETYPE_STD_WALLET);
            // The wallet multiline label comes only from localized strings, and French puts the
            // prints word first.
            if (Localize.isLaunguageFR()) {
                desc.multilineLabel = (FPLocalize.getString(R.string.TXT_SIZETYPE_PRINTS) + " " + FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET)).replaceFirst(" ", "\n");
            } else {
                desc.multilineLabel = (FPLocalize.getString(R.string.TXT_SIZETYPE_WALLET) + " " + FPLocalize.getString(R.string.TXT_SIZETYPE_PRINTS)).replaceFirst(" ", "\n");
            }
        } else if (isRetroType(size)) {
            // label keeps the original dimensions. dimensions then becomes the retro name, and
            // shortLabel and standardLabel copy it, so the padded form is dropped.
            desc.label = desc.dimensions;
            desc.dimensions = FPLocalize.getString(R.string.TXT_SIZETYPE_RETRO);
            desc.shortLabel = desc.dimensions;
            desc.standardLabel = desc.dimensions;
            if (Localize.isLaunguageFR()) {
                desc.multilineLabel = (FPLocalize.getString(R.string.TXT_SIZETYPE_PRINTS) + " " + desc.dimensions).replaceFirst(" ", "\n");
            } else {
                desc.multilineLabel = (desc.dimensions + " " + FPLocalize.getString(R.string.TXT_SIZETYPE_PRINTS)).replaceFirst(" ", "\n");
            }
        } else {
            // Plain sizes reuse the single-line dimension text.
            desc.multilineLabel = desc.dimensions;
        }
        if (desc.label != null) {
            desc.label.replace(" ", "");
        }
        return desc;
    }

    /**
     * The constant is the receiver, so null gives false; only "3.5x4" matches, ignoring case.
     */
    public static boolean isRetroType(String sizeName) {
        return "3.5x4".equalsIgnoreCase(sizeName);
    }

    /**
     * True only for "5x5", ignoring case; "easel_5x5" does not count.
     */
    public static boolean isSquareSize(String sizeName) {
        if ("5x5".equalsIgnoreCase(sizeName) || "5x5".equalsIgnoreCase(sizeName)) {
            return true;
        }
        return false;
    }

    /**
     * Null gives false; only "2x3" matches, ignoring case.
     */
    public static boolean isWalletType(String sizeName) {
        return sizeName != null && sizeName.equalsIgnoreCase("2x3");
    }

    /**
     * Null gives false. Any other name is true only when it equals easel_5x5, easel_5x7, easel_6x6
     * or easel_8x10, ignoring case.
     */
    public static boolean isEaselType(String sizeName) {
        return (sizeName == null || (!sizeName.equalsIgnoreCase("easel_5x5") && !sizeName.equalsIgnoreCase("easel_5x7") && !sizeName.equalsIgnoreCase("easel_6x6") && !sizeName.equalsIgnoreCase("easel_8x10") && !sizeName.equalsIgnoreCase("easel_5x5") && !sizeName.equalsIgnoreCase("easel_5x7") && !sizeName.equalsIgnoreCase("easel_6x6") && !sizeName.equalsIgnoreCase("easel_8x10"))) ? false : true;
    }

    /**
     * Linear scan that returns the first entry whose name matches, ignoring case. It returns null
     * when nothing matches, when sizeType is null, or when getSizeTypes has not yet filled the
     * list. It reads the list without taking the lock that getSizeTypes holds.
     */
    public final SizeTypeDescription findSizeType(String sizeType) {
        SizeTypeDescription result = null;
        int i = 0;
        while (true) {
            if (i < this.sizeTypes.size()) {
                if (this.sizeTypes.get(i).name.equalsIgnoreCase(sizeType)) {
                    result = this.sizeTypes.get(i);
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Read by getSizeTypes after the list is built; null or an empty list means no size is
     * removed.
     */
    public List getExcludedSizeTypes() {
        return null;
    }

    /**
     * Synchronized, so concurrent first calls fill the list only once, and later calls return the
     * cached list unchanged. The table is chosen by the market at the first fill. If exclusion
     * removes every entry, the list is empty again and the next call rebuilds it.
     */
    public final synchronized ArrayList getSizeTypes() {
        if (this.sizeTypes.isEmpty()) {
            if (Localize.isUS() || Localize.isCA()) {
                this.sizeTypes.add(createSizeDescription("4x6", 24, 4, 6, 4.0f, 6.0f, 120));
                // Retro dimensions are passed as text so that "3.5" is shown exactly as written.
                this.sizeTypes.add(createSizeDescription("3.5x4", 14, "3.5", "4", 3.0f, 3.0f, 300));
                this.sizeTypes.add(createSizeDescription("5x5", 25, 5, 5, 5.0f, 5.0f, 120));
                this.sizeTypes.add(createSizeDescription("5x7", 35, 5, 7, 5.0f, 7.0f, 120));
                this.sizeTypes.add(createSizeDescription("8x10", 80, 8, 10, 8.0f, 10.0f, 120));
                this.sizeTypes.add(createSizeDescription("11x14", 154, 11, 14, 11.0f, 14.0f, 120));
                this.sizeTypes.add(createSizeDescription("12x18", 216, 12, 18, 12.0f, 18.0f, 105));
                this.sizeTypes.add(createSizeDescription("16x20", 320, 16, 20, 16.0f, 20.0f, 105));
                this.sizeTypes.add(createSizeDescription("20x28", 560, 20, 28, 20.0f, 28.0f, 100));
                this.sizeTypes.add(createSizeDescription("20x30", 600, 20, 30, 20.0f, 30.0f, 100));
                this.sizeTypes.add(createSizeDescription("2x3", 6, 2, 3, 1.9734f, 2.9734f, 120));
                this.sizeTypes.add(createSizeDescription("easel_5x5", 25, 5, 5, 5.25f, 5.25f, 120));
                this.sizeTypes.add(createSizeDescription("easel_5x7", 35, 5, 7, 5.25f, 7.25f, 120));
                this.sizeTypes.add(createSizeDescription("easel_8x10", 80, 8, 10, 8.0f, 10.0f, 120));
            } else if (Localize.isFR() || Localize.isDE() || Localize.isIT() || Localize.isES() || Localize.isNL() || Localize.isBE() || Localize.isPL() || Localize.isSE() || Localize.isAT()) {
                this.sizeTypes.add(createSizeDescription("4x6", 24, 10, 15, 10.0f, 15.0f, 120));
                this.sizeTypes.add(createSizeDescription("3.5x4", 14, "9", "10", 7.5f, 7.5f, 300));
                this.sizeTypes.add(createSizeDescription("5x5", 25, 13, 13, 13.0f, 13.0f, 120));
                this.sizeTypes.add(createSizeDescription("5x7", 35, 13, 18, 13.0f, 18.0f, 120));
                this.sizeTypes.add(createSizeDescription("6x8", 48, 15, 20, 15.0f, 20.0f, 120));
                this.sizeTypes.add(createSizeDescription("8x10", 80, 20, 25, 20.0f, 25.0f, 120));
                this.sizeTypes.add(createSizeDescription("8x12", 96, 20, 30, 20.0f, 30.0f, 120));
                this.sizeTypes.add(createSizeDescription("10x15", 150, 25, 38, 25.0f, 38.0f, 120));
                this.sizeTypes.add(createSizeDescription("12x18", 216, 30, 45, 30.0f, 45.0f, 105));
                this.sizeTypes.add(createSizeDescription("24x36", 864, 60, 90, 60.0f, 90.0f, 90));
                this.sizeTypes.add(createSizeDescription("30x40", 1200, 76, 100, 76.0f, 100.0f, 80));
                // Italian and Spanish markets show the wallet height with a decimal comma, and the
                // others with a point.
                this.sizeTypes.add(createSizeDescription("2x3", 6, "5", (Localize.isIT() || Localize.isES()) ? "7,5" : "7.5", 4.9335f, 7.4355f, 120));
                this.sizeTypes.add(createSizeDescription("easel_6x6", 36, 15, 15, 15.0f, 15.0f, 120));
                this.sizeTypes.add(createSizeDescription("easel_5x7", 35, 13, 18, 13.0f, 18.0f, 120));
                // Poland and Sweden get no easel_8x10 entry.
                if (!Localize.isPL() && !Localize.isSE()) {
                    this.sizeTypes.add(createSizeDescription("easel_8x10", 80, 20, 25, 20.0f, 25.0f, 120));
                }
            } else if (Localize.isUK() || Localize.isIE()) {
                this.sizeTypes.add(createSizeDescription("4x6", 24, 4, 6, 4.0f, 6.0f, 120));
                this.sizeTypes.add(createSizeDescription("3.5x4", 14, "3.5", "4", 3.0f, 3.0f, 300));
                this.sizeTypes.add(createSizeDescription("5x5", 25, 5, 5, 5.0f, 5.0f, 120));
                this.sizeTypes.add(createSizeDescription("5x7", 35, 5, 7, 5.0f, 7.0f, 120));
                this.sizeTypes.add(createSizeDescription("6x8", 48, 6, 8, 6.0f, 8.0f, 120));
                this.sizeTypes.add(createSizeDescription("8x10", 80, 8, 10, 8.0f, 10.0f, 120));
                this.sizeTypes.add(createSizeDescription("8x12", 96, 8, 12, 8.0f, 12.0f, 120));
                this.sizeTypes.add(createSizeDescription("10x15", 150, 10, 15, 10.0f, 15.0f, 120));
                this.sizeTypes.add(createSizeDescription("12x18", 216, 12, 18, 12.0f, 18.0f, 105));
                this.sizeTypes.add(createSizeDescription("24x36", 864, 24, 36, 24.0f, 36.0f, 90));
                this.sizeTypes.add(createSizeDescription("30x40", 1200, 30, 40, 30.0f, 40.0f, 80));
                this.sizeTypes.add(createSizeDescription("2x3", 6, 2, 3, 1.9734f, 2.9734f, 120));
                this.sizeTypes.add(createSizeDescription("easel_6x6", 36, 6, 6, 6.236f, 6.236f, 120));
                this.sizeTypes.add(createSizeDescription("easel_5x7", 35, 5, 7, 5.236f, 7.236f, 120));
                this.sizeTypes.add(createSizeDescription("easel_8x10", 80, 8, 10, 8.0f, 10.0f, 120));
            }
            // Sizes added for every locale
            this.sizeTypes.add(createSizeDescription("8x10ai-drawer", 80, 8, 10, 8.0f, 10.0f, 120));
            // A market matching none of the branches ends up with only these four entries.
            this.sizeTypes.add(createSizeDescription("8x10ai", 80, 8, 10, 8.0f, 10.0f, 120));
            this.sizeTypes.add(createSizeDescription("print_8x10ai", 80, 8, 10, 8.0f, 10.0f, 120));
            this.sizeTypes.add(createSizeDescription("print_8x10ai-drawer", 80, 8, 10, 8.0f, 10.0f, 120));
            // Exclusion runs after every entry, including the shared ones, has been added, so any
            // of them can be removed.
            List<String> excludedSizeTypes = getExcludedSizeTypes();
            if (excludedSizeTypes != null && !excludedSizeTypes.isEmpty()) {
                this.sizeTypes.removeIf(new ExcludedSizeFilter(excludedSizeTypes, 2));
            }
        }
        return this.sizeTypes;
    }
}
