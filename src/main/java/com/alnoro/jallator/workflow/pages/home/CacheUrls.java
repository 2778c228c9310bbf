/*
 * Builds a lookup table from image URL patterns, each still holding a "%@" placeholder, to
 * drawable resource ids bundled with the app, and expands that placeholder into a concrete URL.
 * The table is filled when the class loads: the device class (pad, PHONE_1x2 or other) decides
 * which drawable each slot gets, and the first matching locale check decides which URL patterns
 * become keys. Lookups must use the unexpanded pattern, because expansion removes the placeholder
 * that every key contains. Emptying and refilling the same shared map lets a later locale or
 * device change take effect.
 */
package com.alnoro.jallator.workflow.pages.home;

import androidx.annotation.Nullable;

import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabUtil;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE;
import com.zalrolix.fpie.R;

import java.util.HashMap;

/**
 * All members are static, so the table is one process-wide map with no instance state; every
 * caller reads and refreshes the same contents.
 */
public class CacheUrls {
    // Maps home tab image URL patterns to bundled drawable resources.
    public static final HashMap defaultUrls = new HashMap<>();

    static {
        // Runs on first use of the class, so the table reflects whatever Localize, AppInfo and
        // HomeTabUtil report at that moment; later changes are picked up by calling
        // refreshCacheUrlMap.
        populateDefaultUrls();
    }

    /**
     * Works in two steps: first pick one drawable id per slot for the device class, then put the
     * current locale's URL patterns against those ids. It only adds entries and never clears, so a
     * second direct call keeps any key from an earlier locale that the current branch does not
     * overwrite; a key put twice keeps its latest value. If no locale branch matches, nothing is
     * added and every lookup afterwards returns null.
     */
    public static void populateDefaultUrls() {
        // Read up front but only consulted when HomeTabUtil.isPad() is false, because the pad
        // check below is tested first.
        DEVICE_TYPE deviceType = AppInfo.getDeviceType();
        // Defaults for devices that are neither pads nor PHONE_1x2. The 26 variables form five
        // groups (pb, pt, fpa, fg, fc). Within each group, the numbered ids pair with the patterns
        // indexed 01 to 04. The _b id pairs with the unindexed or RET pattern. home_pb1_c pairs
        // with the pb_in_fp pattern.
        int home_pb1 = R.drawable.home_pb1;
        int home_pb2 = R.drawable.home_pb2;
        int home_pb3 = R.drawable.home_pb3;
        int home_pb4 = R.drawable.home_pb4;
        int home_pb1_b = R.drawable.home_pb1_b;
        int home_pb1_c = R.drawable.home_pb1_c;
        // From here the local names carry a _p suffix that the resource names lack; what gets
        // stored is decided by the assignment, not the variable name.
        int home_pt1_p = R.drawable.home_pt1;
        int home_pt2_p = R.drawable.home_pt2;
        int home_pt3_p = R.drawable.home_pt3;
        int home_pt4_p = R.drawable.home_pt4;
        int home_pt1_p_b = R.drawable.home_pt1_b;
        int home_fpa1_p = R.drawable.home_fpa1;
        int home_fpa2_p = R.drawable.home_fpa2;
        int home_fpa3_p = R.drawable.home_fpa3;
        int home_fpa4_p = R.drawable.home_fpa4;
        int home_fpa1_p_b = R.drawable.home_fpa1_b;
        // fg ids end up in the map only when the US branch runs.
        int home_fg1_p = R.drawable.home_fg1;
        int home_fg2_p = R.drawable.home_fg2;
        int home_fg3_p = R.drawable.home_fg3;
        int home_fg4_p = R.drawable.home_fg4;
        int home_fg1_p_b = R.drawable.home_fg1_b;
        // fc ids end up in the map only when the UK branch runs; no other locale branch puts an fc
        // key.
        int home_fc1_p = R.drawable.home_fc1;
        int home_fc2_p = R.drawable.home_fc2;
        int home_fc3_p = R.drawable.home_fc3;
        int home_fc4_p = R.drawable.home_fc4;
        int home_fc1_p_b = R.drawable.home_fc1_b;

        // The pad check wins over the device type, so a pad that AppInfo also reports as PHONE_1x2
        // still gets the _tab drawables. Only the values vary by device class; the set of URL keys
        // added below depends on locale alone and is the same for all three device classes.
        if (HomeTabUtil.isPad()) {
            // All 26 slots are reassigned in this branch, so none of the defaults above survives
            // on a pad.
            home_pb1 = R.drawable.home_pb1_tab;
            home_pb2 = R.drawable.home_pb2_tab;
            home_pb3 = R.drawable.home_pb3_tab;
            home_pb4 = R.drawable.home_pb4_tab;
            home_pb1_b = R.drawable.home_pb1_tab_b;
            home_pb1_c = R.drawable.home_pb1_tab_c;
            home_pt1_p = R.drawable.home_pt1_tab;
            home_pt2_p = R.drawable.home_pt2_tab;
            home_pt3_p = R.drawable.home_pt3_tab;
            home_pt4_p = R.drawable.home_pt4_tab;
            home_pt1_p_b = R.drawable.home_pt1_tab_b;
            home_fpa1_p = R.drawable.home_fpa1_tab;
            home_fpa2_p = R.drawable.home_fpa2_tab;
            home_fpa3_p = R.drawable.home_fpa3_tab;
            home_fpa4_p = R.drawable.home_fpa4_tab;
            home_fpa1_p_b = R.drawable.home_fpa1_tab_b;
            home_fg1_p = R.drawable.home_fg1_tab;
            home_fg2_p = R.drawable.home_fg2_tab;
            home_fg3_p = R.drawable.home_fg3_tab;
            home_fg4_p = R.drawable.home_fg4_tab;
            home_fg1_p_b = R.drawable.home_fg1_tab_b;
            home_fc1_p = R.drawable.home_fc1_tab;
            home_fc2_p = R.drawable.home_fc2_tab;
            home_fc3_p = R.drawable.home_fc3_tab;
            home_fc4_p = R.drawable.home_fc4_tab;
            home_fc1_p_b = R.drawable.home_fc1_tab_b;
        } else if (deviceType == DEVICE_TYPE.PHONE_1x2) {
            // Reached only for non-pad devices of type PHONE_1x2; all 26 slots switch to their _s8
            // resources. Any other device type keeps the defaults assigned above.
            home_pb1 = R.drawable.home_pb1_s8;
            home_pb2 = R.drawable.home_pb2_s8;
            home_pb3 = R.drawable.home_pb3_s8;
            home_pb4 = R.drawable.home_pb4_s8;
            home_pb1_b = R.drawable.home_pb1_s8_b;
            home_pb1_c = R.drawable.home_pb1_s8_c;
            home_pt1_p = R.drawable.home_pt1_s8;
            home_pt2_p = R.drawable.home_pt2_s8;
            home_pt3_p = R.drawable.home_pt3_s8;
            home_pt4_p = R.drawable.home_pt4_s8;
            home_pt1_p_b = R.drawable.home_pt1_s8_b;
            home_fpa1_p = R.drawable.home_fpa1_s8;
            home_fpa2_p = R.drawable.home_fpa2_s8;
            home_fpa3_p = R.drawable.home_fpa3_s8;
            home_fpa4_p = R.drawable.home_fpa4_s8;
            home_fpa1_p_b = R.drawable.home_fpa1_s8_b;
            home_fg1_p = R.drawable.home_fg1_s8;
            home_fg2_p = R.drawable.home_fg2_s8;
            home_fg3_p = R.drawable.home_fg3_s8;
            home_fg4_p = R.drawable.home_fg4_s8;
            home_fg1_p_b = R.drawable.home_fg1_s8_b;
            home_fc1_p = R.drawable.home_fc1_s8;
            home_fc2_p = R.drawable.home_fc2_s8;
            home_fc3_p = R.drawable.home_fc3_s8;
            home_fc4_p = R.drawable.home_fc4_s8;
            home_fc1_p_b = R.drawable.home_fc1_s8_b;
        }

        // Locale checks run in this order and the first match wins, so if several checks hold, the
        // earliest branch decides the keys. Example on a pad in the UK: the UK PB01 pattern is
        // stored with R.drawable.home_pb1_tab, and getDefaultRes on that exact pattern returns
        // that id.
        if (Localize.isUK()) {
            // UK adds 21 keys: six pb keys including the pb_in_fp one, then pt, fpa and fc groups
            // of five each; no fg keys.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@_v1_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@_v1_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@_v1_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@.jpg", home_pb1_b);
            // Only the UK, US and IE branches add a pb_in_fp key, so home_pb1_c can be returned by
            // a lookup in those three locales alone.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/pb_in_fp/UK_FP_2024_Homescreen_Tabs_v1%@.jpg", home_pb1_c);

            // The numbered pt patterns sit under the PB asset path, while the unindexed pt pattern
            // on the last line of this group sits under FP; both keep the %@ placeholder for
            // getRealUrl to expand.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_uk%@_p_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_uk%@_p_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_uk%@_p_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_uk%@_p_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/UK_FP_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);

            // fpa keys use NEW_01 to NEW_04 for the numbered slots and RET_FPA for the _b slot;
            // the same layout with a different country prefix recurs in the US, ES, FR, IT, IE and
            // DE/AT branches.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_NEW_01_FPA%@.jpg", home_fpa1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_NEW_02_FPA%@.jpg", home_fpa2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_NEW_03_FPA%@.jpg", home_fpa3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_NEW_04_FPA%@.jpg", home_fpa4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_RET_FPA%@.jpg", home_fpa1_p_b);

            // The fc group lives in its own fc subfolder and appears in this branch only, so these
            // five ids are unreachable through lookups for any other locale.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fc/UK_FP_2026_Homescreen_Tabs_FC_01%@.jpg", home_fc1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fc/UK_FP_2026_Homescreen_Tabs_FC_02%@.jpg", home_fc2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fc/UK_FP_2026_Homescreen_Tabs_FC_03%@.jpg", home_fc3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fc/UK_FP_2026_Homescreen_Tabs_FC_04%@.jpg", home_fc4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fc/UK_FP_2026_Homescreen_Tabs_RET_FC%@.jpg", home_fc1_p_b);
        } else if (Localize.isUS()) {
            // US follows the UK layout with us/US in the names but swaps the fc group for the fg
            // group, adding 21 keys in all.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_us%@_v1_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_us%@_v1_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_us%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_us%@_v1_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_us%@.jpg", home_pb1_b);
            // The US counterpart of the UK pb_in_fp key, stored against the same home_pb1_c slot.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/pb_in_fp/US_FP_2024_Homescreen_Tabs_v1%@.jpg", home_pb1_c);

            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_us%@_p_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_us%@_p_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_us%@_p_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_us%@_p_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/US_FP_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);

            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/US_FP_2025_Homescreen_Tabs_NEW_01_FPA%@.jpg", home_fpa1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/US_FP_2025_Homescreen_Tabs_NEW_02_FPA%@.jpg", home_fpa2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/US_FP_2025_Homescreen_Tabs_NEW_03_FPA%@.jpg", home_fpa3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/US_FP_2025_Homescreen_Tabs_NEW_04_FPA%@.jpg", home_fpa4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/US_FP_2025_Homescreen_Tabs_RET_FPA%@.jpg", home_fpa1_p_b);

            // The fg group lives in its own fg subfolder and is added by no other branch, so the
            // fg ids are reachable only when the US check matches first.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fg/US_FP_2026_Homescreen_Tabs_FG_01%@.jpg", home_fg1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fg/US_FP_2026_Homescreen_Tabs_FG_02%@.jpg", home_fg2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fg/US_FP_2026_Homescreen_Tabs_FG_03%@.jpg", home_fg3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fg/US_FP_2026_Homescreen_Tabs_FG_04%@.jpg", home_fg4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/fg/US_FP_2026_Homescreen_Tabs_RET_FG%@.jpg", home_fg1_p_b);
        } else if (Localize.isES()) {
            // ES adds 15 keys: five pb, five pt and five fpa, with no pb_in_fp, fg or fc keys. Its
            // PB02 and PB04 patterns lack the _v1 segment that PB01 and PB03 carry, and the
            // unindexed pb pattern ends in es_v2.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_es%@_v1_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_es%@_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_es%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_es%@_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_es_v2%@.jpg", home_pb1_b);

            // Unlike the UK and US branches, the numbered pt patterns here sit under
            // FP/tabbed_home_ab/pt, and the unindexed one carries an ES_PB prefix.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_es%@_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_es%@_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_es%@_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_es%@_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/ES_PB_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);

            // Same fpa layout as the UK one with an ES prefix.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/ES_FP_2025_Homescreen_Tabs_NEW_01_FPA%@.jpg", home_fpa1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/ES_FP_2025_Homescreen_Tabs_NEW_02_FPA%@.jpg", home_fpa2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/ES_FP_2025_Homescreen_Tabs_NEW_03_FPA%@.jpg", home_fpa3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/ES_FP_2025_Homescreen_Tabs_NEW_04_FPA%@.jpg", home_fpa4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/ES_FP_2025_Homescreen_Tabs_RET_FPA%@.jpg", home_fpa1_p_b);
        } else if (Localize.isFR()) {
            // FR has the same 15-key shape as ES. Its pb and pt patterns are reused verbatim by
            // the French-language Belgium branch, and its pb patterns by the non-English Canada
            // branch, so those locales resolve to identical keys.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_v1_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr_v2%@.jpg", home_pb1_b);

            // The pt group follows the ES layout, with the unindexed pattern using an FR_PB
            // prefix.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_fr%@_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_fr%@_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_fr%@_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_fr%@_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/FR_PB_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);

            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FR_FP_2025_Homescreen_Tabs_NEW_01_FPA%@.jpg", home_fpa1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FR_FP_2025_Homescreen_Tabs_NEW_02_FPA%@.jpg", home_fpa2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FR_FP_2025_Homescreen_Tabs_NEW_03_FPA%@.jpg", home_fpa3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FR_FP_2025_Homescreen_Tabs_NEW_04_FPA%@.jpg", home_fpa4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FR_FP_2025_Homescreen_Tabs_RET_FPA%@.jpg", home_fpa1_p_b);
        } else if (Localize.isIT()) {
            // IT adds 15 keys. Here PB01, PB02 and PB04 lack _v1 while PB03 keeps it, so each
            // pattern must match character for character when looked up.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_it%@_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_it%@_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_it%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_it%@_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_it%@.jpg", home_pb1_b);

            // The pt group follows the same pt subfolder layout as ES and FR, with an IT_PB prefix
            // on the unindexed key.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_it%@_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_it%@_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_it%@_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_it%@_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/IT_PB_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);

            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/IT_FP_2025_Homescreen_Tabs_NEW_01_FPA%@.jpg", home_fpa1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/IT_FP_2025_Homescreen_Tabs_NEW_02_FPA%@.jpg", home_fpa2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/IT_FP_2025_Homescreen_Tabs_NEW_03_FPA%@.jpg", home_fpa3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/IT_FP_2025_Homescreen_Tabs_NEW_04_FPA%@.jpg", home_fpa4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/IT_FP_2025_Homescreen_Tabs_RET_FPA%@.jpg", home_fpa1_p_b);
        } else if (Localize.isIE()) {
            // IE reuses the uk and UK patterns of the UK branch for pb, pt and fpa, so these 16
            // keys are identical to the UK ones. The fc group is not added, so home_fc ids are not
            // reachable for IE.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@_v1_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@_v1_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@_v1_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_uk%@.jpg", home_pb1_b);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/pb_in_fp/UK_FP_2024_Homescreen_Tabs_v1%@.jpg", home_pb1_c);

            // The same PB-path pt patterns as the UK branch.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_uk%@_p_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_uk%@_p_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_uk%@_p_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/PB/tabbed_home_ab/PB_2024_Homescreen_Tabs_uk%@_p_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/UK_FP_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);

            // The same UK-prefixed fpa patterns as the UK branch, not an IE-specific set.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_NEW_01_FPA%@.jpg", home_fpa1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_NEW_02_FPA%@.jpg", home_fpa2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_NEW_03_FPA%@.jpg", home_fpa3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_NEW_04_FPA%@.jpg", home_fpa4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/UK_FP_2025_Homescreen_Tabs_RET_FPA%@.jpg", home_fpa1_p_b);
        } else if (Localize.isDE() || Localize.isAT()) {
            // Germany and Austria share one set of de and DE patterns: five pb, five pt and five
            // fpa keys, 15 in all.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_de%@_v1_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_de%@_v1_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_de%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_de%@_v1_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_de%@.jpg", home_pb1_b);

            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_de%@_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_de%@_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_de%@_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_de%@_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/DE_PB_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);

            // The fpa group with a DE prefix, also used for Austria.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/DE_FP_2025_Homescreen_Tabs_NEW_01_FPA%@.jpg", home_fpa1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/DE_FP_2025_Homescreen_Tabs_NEW_02_FPA%@.jpg", home_fpa2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/DE_FP_2025_Homescreen_Tabs_NEW_03_FPA%@.jpg", home_fpa3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/DE_FP_2025_Homescreen_Tabs_NEW_04_FPA%@.jpg", home_fpa4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/DE_FP_2025_Homescreen_Tabs_RET_FPA%@.jpg", home_fpa1_p_b);
        } else if (Localize.isNL()) {
            // NL adds pb and pt keys only, ten in all; with no fpa group, the home_fpa ids are not
            // reachable for this locale.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@_v1_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@_v1_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@_v1_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@.jpg", home_pb1_b);

            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_nl%@_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_nl%@_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_nl%@_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_nl%@_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/NL_PB_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);
        } else if (Localize.isPL()) {
            // PL has the same ten-key pb and pt layout as NL, with pl and PL_PB in the names.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_pl%@_v1_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_pl%@_v1_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_pl%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_pl%@_v1_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_pl%@.jpg", home_pb1_b);

            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_pl%@_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_pl%@_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_pl%@_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_pl%@_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PL_PB_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);
        } else if (Localize.isSE()) {
            // SE has the same ten-key pb and pt layout, with se and SE_PB in the names.
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_se%@_v1_PB01.jpg", home_pb1);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_se%@_v1_PB02.jpg", home_pb2);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_se%@_v1_PB03.jpg", home_pb3);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_se%@_v1_PB04.jpg", home_pb4);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_se%@.jpg", home_pb1_b);

            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_se%@_v1_PT01.jpg", home_pt1_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_se%@_v1_PT02.jpg", home_pt2_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_se%@_v1_PT03.jpg", home_pt3_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_se%@_v1_PT04.jpg", home_pt4_p);
            defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/SE_PB_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);
        } else if (Localize.isBE()) {
            // Belgium branches on language. When isLaunguageFR holds, the FR branch's pb and pt
            // keys are added. Otherwise the NL branch's keys are added. Neither case adds an fpa
            // group, so Belgium always gets ten keys.
            if (Localize.isLaunguageFR()) {
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_v1_PB01.jpg", home_pb1);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_PB02.jpg", home_pb2);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_v1_PB03.jpg", home_pb3);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_PB04.jpg", home_pb4);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr_v2%@.jpg", home_pb1_b);

                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_fr%@_v1_PT01.jpg", home_pt1_p);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_fr%@_v1_PT02.jpg", home_pt2_p);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_fr%@_v1_PT03.jpg", home_pt3_p);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_fr%@_v1_PT04.jpg", home_pt4_p);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/FR_PB_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);
            } else {
                // The else side catches every language for which isLaunguageFR is false, not just
                // one, and reuses the NL keys unchanged.
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@_v1_PB01.jpg", home_pb1);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@_v1_PB02.jpg", home_pb2);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@_v1_PB03.jpg", home_pb3);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@_v1_PB04.jpg", home_pb4);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_nl%@.jpg", home_pb1_b);

                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_nl%@_v1_PT01.jpg", home_pt1_p);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_nl%@_v1_PT02.jpg", home_pt2_p);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_nl%@_v1_PT03.jpg", home_pt3_p);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/PB_2024_Homescreen_Tabs_nl%@_v1_PT04.jpg", home_pt4_p);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/pt/NL_PB_2024_Homescreen_Tabs_PT%@.jpg", home_pt1_p_b);
            }
        } else if (Localize.isCA()) {
            // Canada adds five pb keys only: the ca patterns when isLaunguageEN holds, otherwise
            // the FR branch's pb patterns. The ca PB03 pattern carries _v2 where the other
            // numbered ca patterns carry _v1. Canada gets no pt, fpa, fg or fc keys.
            if (Localize.isLaunguageEN()) {
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_ca%@_v1_PB01.jpg", home_pb1);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_ca%@_v1_PB02.jpg", home_pb2);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_ca%@_v2_PB03.jpg", home_pb3);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_ca%@_v1_PB04.jpg", home_pb4);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_ca%@.jpg", home_pb1_b);
            } else {
                // The same five keys as the FR branch's pb group, so a non-English Canada lookup
                // resolves exactly like a French one for these slots.
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_v1_PB01.jpg", home_pb1);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_PB02.jpg", home_pb2);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_v1_PB03.jpg", home_pb3);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr%@_PB04.jpg", home_pb4);
                defaultUrls.put("https://cdn.freeprintsapp.com/images/backend/app_assets/FP/tabbed_home_ab/FP_2023_Homescreen_Tabs_fr_v2%@.jpg", home_pb1_b);
            }
        }
    }


    /**
     * Exact-match lookup on the unexpanded pattern, %@ included; it returns null when the key is
     * absent, which covers every pattern for a locale that matched no branch. A URL that
     * getRealUrl has expanded from one of these patterns finds no entry, since every key still
     * holds %@. A null url returns null instead of throwing, as HashMap permits a null key.
     */
    @Nullable
    public static Integer getDefaultRes(String url) {
        // Every value put by populateDefaultUrls is an autoboxed int, so this cast holds for any
        // entry this class adds.
        return (Integer) defaultUrls.get(url);
    }

    // Replaces the "%@" placeholder with the suffix for the current screen aspect.
    public static String getRealUrl(String url) {
        // url must not be null, because contains is called on it directly. Without a placeholder,
        // the input comes back unchanged.
        if (url.contains("%@")) {
            // The helper is called once per expansion and only when a placeholder is present; its
            // int result is compared with 0 and 2, and any other value, negative ones included,
            // takes the empty-suffix branch.
            int aspect = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
            // With 0, the US PB01 pattern becomes ..._us_ipad_v1_PB01.jpg. replace swaps every
            // occurrence, and each pattern in the table holds exactly one.
            if (aspect == 0) {
                url = url.replace("%@", "_ipad");
            } else if (aspect == 2) {
                // With 2, the same pattern becomes ..._us_aspect_ratio_2_v1_PB01.jpg.
                url = url.replace("%@", "_aspect_ratio_2");
            } else {
                // Any other value drops the placeholder entirely: ..._us_v1_PB01.jpg.
                url = url.replace("%@", "");
            }
        }
        return url;
    }

    /**
     * Call after the locale or device state reported by Localize, AppInfo or HomeTabUtil changes.
     * Because populateDefaultUrls only adds, clearing first is what keeps keys from a previous
     * locale from lingering, for example UK fc keys after a switch to a locale without them.
     */
    public static void refreshCacheUrlMap() {
        // Empties the shared instance in place, so code holding the defaultUrls reference sees the
        // rebuilt contents rather than a stale copy.
        defaultUrls.clear();
        // Re-runs both the device-class and the locale selection, so drawable ids and the key set
        // both follow the current state.
        populateDefaultUrls();
    }
}
