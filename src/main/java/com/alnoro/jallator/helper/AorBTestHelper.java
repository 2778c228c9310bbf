/*
 * Holds a fixed table of A/B tests, built once by the constructor of a single shared instance:
 * each test id maps to a small map from variant keys ("default", "baseline", "variation1", and for
 * one test also "variation2") to variant names. getBaselineVariant reads a test's "baseline" name
 * from that table. buildJsonConfig assembles a JSONObject of configuration keys, filling some with
 * fixed variant names and others with baselines looked up through getInstance, so its first call
 * also creates the shared instance. Nothing here picks a non-baseline variant.
 */
package com.alnoro.jallator.helper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AorBTestHelper {
	public enum WelcomeStyle {
	    WelcomeStyleA,
		WelcomeStyleB,
		WelcomeStyleC
	}

	/**
	 * Maps a test id string to that test's HashMap<String, String> of variants; the raw type means
	 * every read must cast, as getBaselineVariant does. The reference is final but the map itself
	 * stays mutable.
	 */
	public final HashMap abTests;

	public AorBTestHelper() {
        abTests = new HashMap();

		// Each test map uses double-brace initialization: an anonymous HashMap subclass whose
		// instance initializer runs the puts, so the map is complete before it is stored under its
		// test id. For this test, getBaselineVariant("HolidayCardPrice") returns
		// "HolidayCardPriceA".
		HashMap<String, String> holidayCardPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultHolidayCardPriceA");
				put("baseline", "HolidayCardPriceA");
				put("variation1", "HolidayCardPriceB");
			}
		};
        // Test ids are case-sensitive map keys and need not match the local variable name or the
        // JSON key later written for them.
        abTests.put("HolidayCardPrice", holidayCardPrice);

		HashMap<String, String> stampPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultStampPriceA");
				put("baseline", "StampPriceA");
				put("variation1", "StampPriceB");
			}
		};
        // Registered as "SelfInkStampPrice", while buildJsonConfig writes its baseline under
        // "stamp_price".
        abTests.put("SelfInkStampPrice", stampPrice);

		HashMap<String, String> woodenheartPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultWoodenheartPriceA");
				put("baseline", "WoodenheartPriceA");
				put("variation1", "WoodenheartPriceB");
			}
		};
        // buildJsonConfig does not look this test up; it writes "WoodenheartPriceA" as a literal,
        // so changing this baseline does not change that JSON value.
        abTests.put("WoodenheartPrice", woodenheartPrice);

		HashMap<String, String> canvasShipping = new HashMap<String, String>() {
			{
				put("default", "DefaultCanvasShipFree");
				put("baseline", "CanvasShipFree");
				put("variation1", "CanvasShipPaid");
			}
		};
        abTests.put("CanvasShipping", canvasShipping);

		HashMap<String, String> photobookPCU = new HashMap<String, String>() {
			{
				put("default", "DefaultPhotoBookPCUBaseline");
				put("baseline", "PhotoBookPCUBaseline");
				put("variation1", "PhotoBookPCUB");
			}
		};
        abTests.put("PhotoBookPCU", photobookPCU);

		HashMap<String, String> tshirtPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultTShirtPriceA");
				put("baseline", "TShirtPriceA");
				put("variation1", "TShirtPriceB");
			}
		};
        abTests.put("TShirtPrice", tshirtPrice);

		HashMap<String, String> pillowPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultPillowPriceA");
				put("baseline", "PillowPriceA");
				put("variation1", "PillowPriceB");
			}
		};
        abTests.put("PillowPrice", pillowPrice);

		HashMap<String, String> platePrice = new HashMap<String, String>() {
			{
				put("default", "DefaultPlatePriceA");
				put("baseline", "PlatePriceA");
				put("variation1", "PlatePriceB");
			}
		};
        abTests.put("PlatePrice", platePrice);

        HashMap<String, String> submitPayment = new HashMap<String, String>() {
            {
                put("default", "DefaultSubmitPayment");
                put("baseline", "SubmitPayment");
                put("variation1", "SubmitOrder");
            }
        };
        // Stored under "FreeOrderSubmitButton", not under the variable's name;
        // getBaselineVariant("SubmitPayment") would find no test and return "default".
        abTests.put("FreeOrderSubmitButton", submitPayment);

		HashMap<String, String> wallFramePrice = new HashMap<String, String>() {
			{
				put("default", "DefaultWallframePriceA");
				put("baseline", "WallframePriceA");
				put("variation1", "WallframePriceB");
			}
		};
        abTests.put("WallFramePrice", wallFramePrice);

		HashMap<String, String> posterPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultPosterPriceA");
				put("baseline", "PosterPriceA");
				put("variation1", "PosterPriceB");
			}
		};
        abTests.put("PosterPrice", posterPrice);

		HashMap<String, String> totePrice = new HashMap<String, String>() {
			{
				put("default", "DefaultTotePriceA");
				put("baseline", "TotePriceA");
				put("variation1", "TotePriceB");
			}
		};
        abTests.put("TotePrice", totePrice);

		HashMap<String, String> rewards = new HashMap<String, String>() {
			{
				put("default", "DefaultShown");
				put("baseline", "Shown");
				put("variation1", "Hidden");
			}
		};
        // Here the baseline is "Shown" and variation1 is "Hidden", the reverse of
        // DuplicatePrintsSCU and Money Back Guarantee, so the baseline is not always the hidden
        // state.
        abTests.put("Rewards", rewards);

		HashMap<String, String> NewUserELV2 = new HashMap<String, String>() {
			{
				put("default", "DefaultShowELV");
				put("baseline", "ShowELV");
				put("variation1", "HideELV");
			}
		};
        abTests.put("NewUserELV2", NewUserELV2);

		// The only test with a "variation2" entry; its baseline name "ExpeditedShipping" does not
		// share the "RushService" prefix of its variations.
		HashMap<String, String> RushService = new HashMap<String, String>() {
			{
				put("default", "DefaultExpeditedShipping");
				put("baseline", "ExpeditedShipping");
				put("variation1", "RushServiceB");
				put("variation2", "RushServiceC");
			}
		};
		abTests.put("RushService", RushService);

		HashMap<String, String> MugPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultMugPriceA");
				put("baseline", "MugPriceA");
				put("variation1", "MugPriceB");
			}
		};
		abTests.put("MugPrice", MugPrice);

		HashMap<String, String> AcrylicPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultAcrylicPriceA");
				put("baseline", "AcrylicPriceA");
				put("variation1", "AcrylicPriceB");
			}
		};
		abTests.put("AcrylicPrice", AcrylicPrice);

		HashMap<String, String> DuplicatePrintsSCU = new HashMap<String, String>() {
			{
				put("default", "DefaultDuplicatePrintsSCUHidden");
				put("baseline", "DuplicatePrintsSCUHidden");
				put("variation1", "DuplicatePrintsSCUShown");
			}
		};
		abTests.put("DuplicatePrintsSCU", DuplicatePrintsSCU);

		HashMap<String, String> OrnamentPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultOrnamentPriceA");
				put("baseline", "OrnamentPriceA");
				put("variation1", "OrnamentPriceB");
			}
		};
		abTests.put("OrnamentPrice", OrnamentPrice);

		HashMap<String, String> JournalPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultJournalPriceA");
				put("baseline", "JournalPriceA");
				put("variation1", "JournalPriceB");
			}
		};
		abTests.put("JournalPrice", JournalPrice);

		HashMap<String, String> GroceryPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultGroceryPriceA");
				put("baseline", "GroceryPriceA");
				put("variation1", "GroceryPriceB");
			}
		};
		abTests.put("GroceryPrice", GroceryPrice);

			HashMap<String, String> PuzzlePrice = new HashMap<String, String>() {
			{
				put("default", "DefaultPuzzlePriceA");
				put("baseline", "PuzzlePriceA");
				put("variation1", "PuzzlePriceB");
			}
		};
		abTests.put("PuzzlePrice", PuzzlePrice);

		HashMap<String, String> MagnetPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultMagnetPriceA");
				put("baseline", "MagnetPriceA");
				put("variation1", "MagnetPriceB");
			}
		};
		abTests.put("MagnetPrice", MagnetPrice);

		HashMap<String, String> BlanketPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultBlanketPriceA");
				put("baseline", "BlanketPriceA");
				put("variation1", "BlanketPriceB");
			}
		};
		abTests.put("BlanketPrice", BlanketPrice);

		HashMap<String, String> MaskPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultMaskPriceA");
				put("baseline", "MaskPriceA");
				put("variation1", "MaskPriceB");
			}
		};
		abTests.put("MaskPrice", MaskPrice);

		HashMap<String, String> PopsocketPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultPopsocketPriceA");
				put("baseline", "PopsocketPriceA");
				put("variation1", "PopsocketPriceB");
			}
		};
		abTests.put("PopsocketPrice", PopsocketPrice);

		HashMap<String, String> MoneyBackGuarantee = new HashMap<String, String>() {
			{
				put("default", "DefaultHidden");
				put("baseline", "Hidden");
				put("variation1", "Show");
			}
		};
		// This test id contains spaces, so lookups must pass "Money Back Guarantee" exactly. Its
		// "default" and "baseline" names equal those of SelectSizeAlerts, so a variant name alone
		// does not identify its test.
		abTests.put("Money Back Guarantee", MoneyBackGuarantee);

		HashMap<String, String> SelectSizeAlerts = new HashMap<String, String>() {
			{
				put("default", "DefaultHidden");
				put("baseline", "Hidden");
				put("variation1", "Shown");
			}
		};
		abTests.put("SelectSizeAlerts", SelectSizeAlerts);

		HashMap<String, String> TilePrice = new HashMap<String, String>() {
			{
				put("default", "DefaultTilePriceA");
				put("baseline", "TilePriceA");
				put("variation1", "TilePriceB");
			}
		};
		abTests.put("TilePrice", TilePrice);

		HashMap<String, String> FCPCAPrice = new HashMap<String, String>() {
			{
				put("default", "DefaultFCPCUA");
				put("baseline", "FCPCUA");
				put("variation1", "FCPCUB");
			}
		};
		// Stored as "FCPCAPrice" while its values use the "FCPCU" prefix; buildJsonConfig writes
		// its baseline under "fc_pca".
		abTests.put("FCPCAPrice", FCPCAPrice);
    }

    /**
     * Returns the "baseline" name of the given test, e.g. "TShirtPrice" gives "TShirtPriceA". For
     * an id not in the table it returns the literal string "default", not that test family's own
     * "default" entry such as "DefaultTShirtPriceA".
     */
    public final String getBaselineVariant(String testId) {
        // The unchecked cast holds because the constructor stores only HashMap<String, String>
        // values; a null testId simply misses, since HashMap accepts null keys.
        HashMap<String, String> test = (HashMap<String, String>)abTests.get(testId);
        // Every map built by the constructor has a "baseline" key, so a known id never yields null
        // here.
        return (test == null) ? "default" : test.get("baseline");
    }

    /**
     * Builds a configuration object of string values, some hard-coded and some taken from the
     * table's baselines; every key below is distinct, so no put overwrites an earlier one.
     */
    public static JSONObject buildJsonConfig() {
        JSONObject json = new JSONObject();
        try {
            // These eight values are fixed strings, not read from the table, so they stay the same
            // whatever the table holds.
            json.put("frame_size", "FrameSize5x7");
            json.put("frame_price", "FramePriceB");
            json.put("easel_price", "EaselPriceB");
            json.put("giftbox_price", "GiftBoxPriceB");
            json.put("giftbox_shoppingcart", "GiftBoxShoppingCartShown");
            json.put("frame_colors", "FrameColorsMulti");
            json.put("frame_ui_style", "FrameUIFinalizeShown");
            json.put("easel_ui_style", "EaselUIFinalizeShown");

            // Each getInstance call returns the same shared instance, so all these lookups read
            // one table; only the first call constructs it.
            json.put("holidaycard_price", AorBTestHelper.getInstance().getBaselineVariant("HolidayCardPrice"));
            json.put("stamp_price", AorBTestHelper.getInstance().getBaselineVariant("SelfInkStampPrice"));
            json.put("holidaycard_ui", "HolidayCardUIFinalizeShown");

            json.put("canvas_ship", AorBTestHelper.getInstance().getBaselineVariant("CanvasShipping"));

            json.put("photobook_pcu", AorBTestHelper.getInstance().getBaselineVariant("PhotoBookPCU"));

            json.put("tshirt_price", AorBTestHelper.getInstance().getBaselineVariant("TShirtPrice"));
            json.put("pillow_price", AorBTestHelper.getInstance().getBaselineVariant("PillowPrice"));
            json.put("plate_price", AorBTestHelper.getInstance().getBaselineVariant("PlatePrice"));

            json.put("wallframe_price", AorBTestHelper.getInstance().getBaselineVariant("WallFramePrice"));
            json.put("poster_price", AorBTestHelper.getInstance().getBaselineVariant("PosterPrice"));
            json.put("tote_price", AorBTestHelper.getInstance().getBaselineVariant("TotePrice"));
            json.put("mug_price", AorBTestHelper.getInstance().getBaselineVariant("MugPrice"));
            json.put("acrylic_price", AorBTestHelper.getInstance().getBaselineVariant("AcrylicPrice"));
            json.put("ornament_price", AorBTestHelper.getInstance().getBaselineVariant("OrnamentPrice"));
            json.put("journal_price", AorBTestHelper.getInstance().getBaselineVariant("JournalPrice"));
            json.put("grocery_price", AorBTestHelper.getInstance().getBaselineVariant("GroceryPrice"));
            json.put("puzzle_price", AorBTestHelper.getInstance().getBaselineVariant("PuzzlePrice"));

            json.put("magnet_price", AorBTestHelper.getInstance().getBaselineVariant("MagnetPrice"));
            json.put("blanket_price", AorBTestHelper.getInstance().getBaselineVariant("BlanketPrice"));
            json.put("mask_price", AorBTestHelper.getInstance().getBaselineVariant("MaskPrice"));
            json.put("popsocket_price", AorBTestHelper.getInstance().getBaselineVariant("PopsocketPrice"));
            json.put("tile_price", AorBTestHelper.getInstance().getBaselineVariant("TilePrice"));

            // From here on the values are literals except fc_pca; woodenheart_price matches the
            // WoodenheartPrice baseline only because the two strings are typed the same.
            json.put("woodenheart_price", "WoodenheartPriceA");
            json.put("photobundle_price", "PhotoBundlePriceA");
            json.put("phototiles_pca", "DefaultPhotoTilesPCUA");
            json.put("combo_pb_pt_pca", "DefaultComboPbPtPCUA");
            json.put("inkcards_pca", "DefaultInkCardsPCUA");
            json.put("gift_pca", "DefaultGiftPCUA");

            json.put("fc_pca", AorBTestHelper.getInstance().getBaselineVariant("FCPCAPrice"));
            json.put("calendar_price", "CalendarPriceA");
            json.put("magnetheart_price", "MagnetheartPriceA");
        }
        catch (JSONException je) {
        
        }

        // If a put throws JSONException, the empty catch keeps whatever keys were already added
        // and this still returns that object rather than failing.
        return json;
    }

    /**
     * Reading SingletonLoader.instance initializes that class on first use, which runs the
     * constructor once; JVM class-initialization locking makes concurrent first calls see the same
     * instance.
     */
    public static AorBTestHelper getInstance() {
        return AorBTestHelper.SingletonLoader.instance;
    }

    public static class SingletonLoader {
        /**
         * Created when SingletonLoader is initialized, not when AorBTestHelper itself is loaded.
         */
        public static final AorBTestHelper instance = new AorBTestHelper();
    }
}
