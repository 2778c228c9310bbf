package com.alnoro.wrenda.commonlibrary.tools.zalrolix

import android.content.Context
import android.content.pm.PackageManager.NameNotFoundException
import com.alnoro.wrenda.commonlibrary.data.AppInfo

/**
 * The package names of the company's other apps (the regional prints and photo book apps follow
 * the current country, as in MatchedPackageInfo) and whether each is installed.
 */
object PackageUtil {
    private val fpByCountry = mapOf(
        "US" to "com.alnoro.jallator", "GB" to "com.zalrolix.fpuk", "IE" to "com.zalrolix.fpie",
        "FR" to "com.zalrolix.fpfr", "DE" to "com.zalrolix.fpde", "AT" to "com.zalrolix.fpde",
        "IT" to "com.zalrolix.fpit", "ES" to "com.zalrolix.fpes", "CA" to "com.zalrolix.fpcanada",
    )
    private val pbByCountry = mapOf(
        "US" to "com.alnoro.wrendaus", "GB" to "com.zalrolix.wrendauk", "IE" to "com.zalrolix.wrendaie",
        "FR" to "com.zalrolix.wrendafr", "DE" to "com.zalrolix.wrendade", "AT" to "com.zalrolix.wrendade",
        "IT" to "com.zalrolix.wrendait", "ES" to "com.zalrolix.wrendaes", "CA" to "com.zalrolix.wrenda.canada",
    )

    private fun countryCode(): String = AppInfo.getCountry()?.countryCode ?: "US"

    /** The prints app of the current country (the NL app for the other EU countries). */
    @JvmStatic
    fun getFPPackageName(): String = fpByCountry[countryCode()] ?: "com.zalrolix.fpnl"

    /** The photo book app of the current country (the NL app for the other EU countries). */
    @JvmStatic
    fun getPBPackageName(): String = pbByCountry[countryCode()] ?: "com.zalrolix.wrendanl"

    @JvmStatic
    fun getPTPackageName(): String = "com.zalrolix.fptiles.ww"

    @JvmStatic
    fun getGiftPackageName(): String = "com.zalrolix.fpgifts.ww"

    /** The package of an app zone code ("fp", "pb", "pt", "et", "fpa", "fc", "ink", "gift", "pg", "pc"), null for others. */
    private fun packageOf(code: String?): String? = when (code) {
        "fp" -> getFPPackageName()
        "pb" -> getPBPackageName()
        "pt" -> getPTPackageName()
        "et" -> "com.zalrolix.easytiles.ww"
        "fpa" -> "com.zalrolix.photoart"
        "fc" -> "com.zalrolix.fpcards.ww"
        "ink" -> "com.pelvobex.android.ink"
        "gift" -> getGiftPackageName()
        "pg" -> "com.zalrolix.gifts"
        "pc" -> "com.zalrolix.personalcreations"
        else -> null
    }

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: NameNotFoundException) {
            false
        }
    }

    /** Whether the app of the app zone code is installed. */
    @JvmStatic
    fun isAppInstalled(context: Context?, code: String?): Boolean = isPackageInstalled(context, packageOf(code))

    @JvmStatic
    fun isFPInstalled(context: Context?): Boolean = isAppInstalled(context, "fp")

    @JvmStatic
    fun isPBInstalled(context: Context?): Boolean = isAppInstalled(context, "pb")

    @JvmStatic
    fun isPTInstalled(context: Context?): Boolean = isAppInstalled(context, "pt")

    @JvmStatic
    fun isFPAInstalled(context: Context?): Boolean = isAppInstalled(context, "fpa")

    @JvmStatic
    fun isFCUKInstalled(context: Context?): Boolean = isAppInstalled(context, "fc")

    @JvmStatic
    fun isInkUSInstalled(context: Context?): Boolean = isAppInstalled(context, "ink")

    @JvmStatic
    fun isGiftInstalled(context: Context?): Boolean = isAppInstalled(context, "gift")

    /** Whether the personal creations app (the PC app of MatchedPackageInfo) is installed. */
    @JvmStatic
    fun isSAPCInstalled(context: Context?): Boolean = isAppInstalled(context, "pc")
}
