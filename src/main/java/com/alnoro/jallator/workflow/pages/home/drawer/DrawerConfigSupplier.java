/*
 * Supplies drawer springboard configuration on demand through Function0, and the action id chosen
 * at construction decides what invoke returns. Id 0 returns the full list of item configs, id 1
 * returns a map from zone type to gray icon drawable, and higher ids return one zone's link text
 * read from AppConfigManager at call time. The item list nests new DrawerConfigSupplier instances
 * with ids 2 to 8, one per item, so each link text is fetched only when that nested supplier is
 * invoked, not when the list is built. The INK and PC items also carry click handlers bound to
 * FPDrawerSpringBoard.instance's handleInkClick and handlePCClick, while the other items pass
 * null.
 */
package com.alnoro.jallator.workflow.pages.home.drawer;

import com.zalrolix.config.AppConfigManager;
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper;
import com.zalrolix.fp.commonbusiness.springboard.ClickKey;
import com.zalrolix.fpie.R;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class DrawerConfigSupplier implements Function0 {
    /**
     * Ranges over 0 to 8 in the shown code. Values 2 to 7 map to the PB, PT, FPA, FC, GIFT and INK
     * link getters, and 8 or any other value falls through to the PC link text.
     */
    public final int actionId;

    public DrawerConfigSupplier(int i) {
        this.actionId = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The result's type depends on the id: a List for 0, a Map for 1, and the link getter's
        // return value otherwise. Callers must cast to the type that matches the id they built the
        // supplier with.
        switch (this.actionId) {
            case 0:
                FPDrawerSpringBoard fPDrawerSpringBoard = FPDrawerSpringBoard.instance;
                ClickKey key = ClickKey.PB;
                // Builds seven items in fixed order: PB, PT, FPA, FC, GIFT, INK, PC. Each item
                // pairs a zone type with an icon, a title resource, a subtitle resource, a
                // link-text supplier whose id matches its zone (PB is 2 and PC is 8), and a key
                // string ending in the zone's name. FPA takes its subtitle from the plural
                // free-count string.
                return CollectionsKt.listOf(new FPDrawerSpringBoard.ItemConfig(AppZoneDataHelper.EAppZoneType.PB, R.drawable.icon_pb, R.string.navigate_photobook, R.string.TXT_SPRINGBOARD_PB, new DrawerConfigSupplier(2), "key_clicked_pb", null), new FPDrawerSpringBoard.ItemConfig(AppZoneDataHelper.EAppZoneType.PT, R.drawable.icon_pt, R.string.navigate_phototile, R.string.TXT_SPRINGBOARD_PT, new DrawerConfigSupplier(3), "key_clicked_pt", null), new FPDrawerSpringBoard.ItemConfig(AppZoneDataHelper.EAppZoneType.FPA, R.drawable.icon_fpa, R.string.TXT_SPRINGBOARD_FPA, R.string.TXT_SPRINGBOARD_FPA_FREE_COUNT_PLURAL, new DrawerConfigSupplier(4), "key_clicked_fpa", null), new FPDrawerSpringBoard.ItemConfig(AppZoneDataHelper.EAppZoneType.FC, R.drawable.icon_fcuk, R.string.navigate_freeprint_cards, R.string.TXT_SPRINGBOARD_FC, new DrawerConfigSupplier(5), "key_clicked_fc", null), new FPDrawerSpringBoard.ItemConfig(AppZoneDataHelper.EAppZoneType.GIFT, R.drawable.icon_gift, R.string.TXT_SPRINGBOARD_GIFT, R.string.TXT_SPRINGBOARD_GIFT_SUBTEXT, new DrawerConfigSupplier(6), "key_clicked_gift", null), new FPDrawerSpringBoard.ItemConfig(AppZoneDataHelper.EAppZoneType.INK, R.drawable.icon_ink, R.string.TXT_SPRINGBOARD_INK, R.string.TXT_SPRINGBOARD_INK_SUBTEXT, new DrawerConfigSupplier(7), "key_clicked_ink", new FPDrawerSpringBoard$itemConfigs$2$7(2, FPDrawerSpringBoard.instance, FPDrawerSpringBoard.class, "handleInkClick", "handleInkClick(Landroid/content/Context;Lcom/zalrolix/fp/commonbusiness/springboard/AppZoneDataHelper$EAppZoneType;)V", 0)), new FPDrawerSpringBoard.ItemConfig(AppZoneDataHelper.EAppZoneType.PC, R.drawable.icon_sa_pc, R.string.TXT_SPRINGBOARD_PC, R.string.TXT_SPRINGBOARD_PC_SUBTEXT, new DrawerConfigSupplier(8), "key_clicked_pc", new FPDrawerSpringBoard$itemConfigs$2$9(2, FPDrawerSpringBoard.instance, FPDrawerSpringBoard.class, "handlePCClick", "handlePCClick(Landroid/content/Context;Lcom/zalrolix/fp/commonbusiness/springboard/AppZoneDataHelper$EAppZoneType;)V", 0)));
            case 1:
                FPDrawerSpringBoard fPDrawerSpringBoard2 = FPDrawerSpringBoard.instance;
                // The gray-icon map covers only six zones and has no PC entry, so a lookup for PC
                // finds no value.
                return MapsKt.mapOf(TuplesKt.to(AppZoneDataHelper.EAppZoneType.PB, Integer.valueOf(R.drawable.ic_gray_pb)), TuplesKt.to(AppZoneDataHelper.EAppZoneType.PT, Integer.valueOf(R.drawable.ic_gray_pt)), TuplesKt.to(AppZoneDataHelper.EAppZoneType.FPA, Integer.valueOf(R.drawable.ic_gray_fpa)), TuplesKt.to(AppZoneDataHelper.EAppZoneType.GIFT, Integer.valueOf(R.drawable.ic_gray_gift)), TuplesKt.to(AppZoneDataHelper.EAppZoneType.INK, Integer.valueOf(R.drawable.ic_gray_ink)), TuplesKt.to(AppZoneDataHelper.EAppZoneType.FC, Integer.valueOf(R.drawable.ic_gray_fc)));
            case 2:
                FPDrawerSpringBoard fPDrawerSpringBoard3 = FPDrawerSpringBoard.instance;
                // Read on each invoke, so a change held by AppConfigManager is picked up the next
                // time the drawer asks rather than being frozen when the list was made.
                return AppConfigManager.Companion.getInstance().getPbLinkText();
            case 3:
                FPDrawerSpringBoard fPDrawerSpringBoard4 = FPDrawerSpringBoard.instance;
                return AppConfigManager.Companion.getInstance().getPtLinkText();
            case 4:
                FPDrawerSpringBoard fPDrawerSpringBoard5 = FPDrawerSpringBoard.instance;
                return AppConfigManager.Companion.getInstance().getFpaLinkText();
            case 5:
                FPDrawerSpringBoard fPDrawerSpringBoard6 = FPDrawerSpringBoard.instance;
                return AppConfigManager.Companion.getInstance().getFcLinkText();
            case 6:
                FPDrawerSpringBoard fPDrawerSpringBoard7 = FPDrawerSpringBoard.instance;
                return AppConfigManager.Companion.getInstance().getGiftLinkText();
            case 7:
                FPDrawerSpringBoard fPDrawerSpringBoard8 = FPDrawerSpringBoard.instance;
                return AppConfigManager.Companion.getInstance().getInkLinkText();
            // Reached for id 8 and for any id not matched above.
            default:
                FPDrawerSpringBoard fPDrawerSpringBoard9 = FPDrawerSpringBoard.instance;
                return AppConfigManager.Companion.getInstance().getPcLinkText();
        }
    }
}
