/*
 * Looks up other installed packages by fixed package name and wraps a Context for the match in a
 * MatchedPackageInfo. Each static factory builds a fresh holder and asks the Application for a
 * package context with flags 0. A lookup failure is logged rather than rethrown, which leaves the
 * context null. Two factories depend on a LocaleManager: with no saved country code they probe a
 * fixed list of regional packages in order and keep the first that resolves, and otherwise they
 * try only the package mapped to the current country. No state is shared between calls.
 */
package com.alnoro.wrenda.commonlibrary.autologin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.Locale;

/**
 * Plain holder with no constructor logic; every factory below returns a new instance, so results
 * are never shared between calls.
 */
public class MatchedPackageInfo {

  /**
   * Context of the matched package, or null when no candidate package could be opened; callers
   * must check it even though the returned holder itself is annotated non-null.
   */
  public Context context = null;

  /**
   * Opens one fixed package with flags 0. If that package is not installed, NameNotFoundException
   * is logged and the returned holder keeps a null context. Other exceptions are not caught here
   * and reach the caller.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedCWPackage(Application application ) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.zalrolix.gifts",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Same pattern as getMatchedCWPackage for a different fixed package: a missing package yields a
   * holder whose context is null.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedETPackage(Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.zalrolix.easytiles.ww",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Single-package lookup; a missing package is only logged and leaves context null.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedFCPackage(Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext(
          "com.zalrolix.fpcards.ww", 0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Resolves one of nine regional packages. Example: with no saved country code and only the UK
   * and FR packages installed, the US probe throws and the UK probe succeeds and sets locale.
   * Every later block is then skipped, so the UK context is returned. With a saved code, only the
   * package for getCurrentCountry is tried, and a failure is not retried with another package.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedFPPackage(LocaleManager localeManager,
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();

    // Stays null unless some createPackageContext call succeeds, because the assignment happens
    // only after the call returns.
    Context context = null;
    // Used only as a found flag: each probe below runs while it is still null, and a successful
    // probe sets it to stop the chain.
    Locale locale = null;
    // An empty or null saved code means no country was chosen, so whichever package is installed
    // decides; TextUtils.isEmpty treats null and empty alike.
    if (TextUtils.isEmpty(localeManager.getSavedCountryCode())) {
      // Probes run in the fixed order US, UK, IE, FR, DE, IT, ES, CA, then the last fallback
      // package; reordering changes which package wins when several are installed.
      try {
        context = application.createPackageContext("com.alnoro.jallator",
            0);
        locale = Locale.US;
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.fpuk",
              0);
          locale = Locale.UK;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.fpie",
              0);
          locale = new Locale("en", "IE");
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.fpfr",
              0);
          locale = Locale.FRANCE;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.fpde",
              0);
          locale = Locale.GERMANY;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.fpit",
              0);
          locale = Locale.ITALY;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.fpes",
              0);
          locale = new Locale("es", "ES");
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.fpcanada",
              0);
          locale = Locale.CANADA;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      // Last candidate: it sets no locale, so a success here still leaves locale null, which has
      // no effect because no probe follows.
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.fpnl",
              0);
          locale = null;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
    } else {
      // One try surrounds the whole chain, so if the chosen package is missing the exception is
      // logged and context stays null; no other package is tried.
      try {
        if (LocaleManager.Country.COUNTRY_US == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.alnoro.jallator",
              0);
        } else if (LocaleManager.Country.COUNTRY_UK == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.fpuk",
              0);
        } else if (LocaleManager.Country.COUNTRY_IE == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.fpie",
              0);
        } else if (LocaleManager.Country.COUNTRY_FR == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.fpfr",
              0);
        } else if (LocaleManager.Country.COUNTRY_DE == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.fpde",
              0);
        } else if (LocaleManager.Country.COUNTRY_IT == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.fpit",
              0);
        } else if (LocaleManager.Country.COUNTRY_ES == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.fpes",
              0);
        } else if (LocaleManager.Country.COUNTRY_CA == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.fpcanada",
              0);
        } else {
          context = application.createPackageContext("com.zalrolix.fpnl",
              0);
        }
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
      }
    }
    // Assigned once at the end so both branches share the same result path.
    packageInfo.context = context;
    return packageInfo;
  }

  /**
   * Opens the same fixed package name as getMatchedCWPackage, so both return a context for the
   * same package when it is installed.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedGAPackage(Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.zalrolix.gifts",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Single fixed-package lookup; null context when absent.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedGCPackage(
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.zalrolix.calendars",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Same pattern; NameNotFoundException leaves context null.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedGiftPackage(
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.zalrolix.fpgifts.ww",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Same pattern for a package under a different prefix.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedInkPackage(
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.pelvobex.android.ink",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Mirrors getMatchedFPPackage with a different set of nine regional packages. It follows the
   * same rules: when no country code is saved, the first installed candidate in the order US, UK,
   * IE, FR, DE, IT, ES, CA, fallback wins. Otherwise only the current country's package is tried,
   * and a failure gives a null context.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedPBPackage(LocaleManager localeManager,
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();

    Context context = null;
    Locale locale = null;
    // Same empty-code test as the other locale-aware factory; a saved code switches to the direct
    // country lookup.
    if (TextUtils.isEmpty(localeManager.getSavedCountryCode())) {
      try {
        context = application.createPackageContext("com.alnoro.wrendaus",
            0);
        locale = Locale.US;
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
      }
      // Each later block is entered only if every earlier probe threw, because locale is set only
      // on success.
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.wrendauk",
              0);
          locale = Locale.UK;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.wrendaie",
              0);
          locale = new Locale("en", "IE");
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.wrendafr",
              0);
          locale = Locale.FRANCE;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.wrendade",
              0);
          locale = Locale.GERMANY;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.wrendait",
              0);
          locale = Locale.ITALY;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.wrendaes",
              0);
          locale = new Locale("es", "ES");
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.wrenda.canada",
              0);
          locale = Locale.CANADA;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
      // Final fallback; locale is left null here, but nothing reads it after this block.
      if (locale == null) {
        try {
          context = application.createPackageContext("com.zalrolix.wrendanl",
              0);
          locale = null;
        } catch (Exception e) {
          LoggerUtil.logException("exception:", e);
        }
      }
    } else {
      // A missing package for the saved country is only logged; unlike the probing branch there is
      // no fallback.
      try {
        if (LocaleManager.Country.COUNTRY_US == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.alnoro.wrendaus",
              0);
        } else if (LocaleManager.Country.COUNTRY_UK == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.wrendauk",
              0);
        } else if (LocaleManager.Country.COUNTRY_IE == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.wrendaie",
              0);
        } else if (LocaleManager.Country.COUNTRY_FR == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.wrendafr",
              0);
        } else if (LocaleManager.Country.COUNTRY_DE == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.wrendade",
              0);
        } else if (LocaleManager.Country.COUNTRY_IT == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.wrendait",
              0);
        } else if (LocaleManager.Country.COUNTRY_ES == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.wrendaes",
              0);
        } else if (LocaleManager.Country.COUNTRY_CA == localeManager.getCurrentCountry()) {
          context = application.createPackageContext("com.zalrolix.wrenda.canada",
              0);
        } else {
          // Countries outside the eight listed ones resolve to this fallback package.
          context = application.createPackageContext("com.zalrolix.wrendanl",
              0);
        }
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
      }
    }
    // Null here when the lookup failed in either branch.
    packageInfo.context = context;
    return packageInfo;
  }

  /**
   * Single fixed-package lookup; null context when absent.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedPCPackage(
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.zalrolix.personalcreations",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Same pattern; only NameNotFoundException is caught.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedPGPackage(
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.pelvobex.android.postagram",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Same pattern; a missing package is logged, not thrown.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedPTPackage(
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.zalrolix.fptiles.ww",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Same pattern; the caller gets a holder either way.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedPhotoArtPackage(
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.zalrolix.photoart",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }

  /**
   * Same pattern; context is null if the package is absent.
   */
  @NonNull
  public static MatchedPackageInfo getMatchedSTIPackage(
      Application application) {
    MatchedPackageInfo packageInfo = new MatchedPackageInfo();
    try {
      packageInfo.context = application.createPackageContext("com.zalrolix.simplytoimpress",
          0);
    } catch (PackageManager.NameNotFoundException e) {
      LoggerUtil.logException("exception:", e);
    }

    return packageInfo;
  }
}
