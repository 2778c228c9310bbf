/*
 * Static helpers for Android network and web work, holding no instance state: clearing the WebView
 * cookie store, turning HTML into styled text, checking for a connected default network, building
 * domain tables, deciding whether a URL's host falls under a fixed list of domains, filling
 * {{key}} placeholders in a JSON object of URLs, and reading query parameters from a URL string.
 * Each method stands alone and can be called in any order. The only shared pieces are the three
 * precompiled patterns, which the query parser uses, and the preference store reached through
 * PersistData, which the host check reads.
 */
package com.alnoro.wrenda.commonlibrary.tools.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.UpgradeSharedPreferences;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NetworkUtil {
    /**
     * The question mark is escaped because it is a regex quantifier. Compiling these once lets
     * urlGetParameters split many URLs without recompiling, and a compiled Pattern can be shared
     * across threads.
     */
    public static final Pattern questionMarkPattern = Pattern.compile("\\?");
    public static final Pattern ampersandPattern = Pattern.compile("&");
    public static final Pattern equalsPattern = Pattern.compile("=");

    public static void deleteAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookie acceptance is switched on for the whole WebView cookie store, not only cleared,
        // so the app keeps receiving cookies after the wipe.
        cookieManager.setAcceptCookie(true);
        // Removal runs asynchronously and the null callback means no completion notice. The flush
        // that follows writes the store's current state to disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static Spanned fromHtml(String html){
        Spanned result;
        // Legacy mode separates block elements such as paragraphs with blank lines. This
        // two-argument overload exists only from API level 24.
        result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return result;
    }

    public static boolean isNetworkAvailable(Context c) {
        // A null context gives false rather than throwing, so callers may pass a context that is
        // already gone.
        if (c == null) {
            return false;
        }
        // Going through the application context keeps the lookup from holding on to an Activity.
        ConnectivityManager cm = (ConnectivityManager) c.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // The active network info is null when there is no default network, for example in
        // airplane mode, and that counts as unavailable.
        if (netInfo == null){
            return false;
        }
        return netInfo.isConnected();
    }

    public static Map<String, String> getIllegalDomains(String currencyCode) {
        // A LinkedHashMap keeps the entries in the order they are put. Each key is a domain and
        // each value is one comma-separated string of other domains, which callers must split
        // themselves. A fresh map is built on every call.
        Map<String, String> myDomainsMap = new LinkedHashMap<String, String>();

        myDomainsMap.put("gmail.com", "rmail.com,nmail.com,tmail.com,hmail.com,gnail.com,gkail.com,gjail.com,gmsil.com,gmzil.com,gmqil.com,gmaol.com,gmaul.com,gmakl.com,gmaip.com,gmaim.com,gmaik.com");
        myDomainsMap.put("yahoo.com", "yaho.com,tahoo.com,uahoo.com,hahoo.com,yshoo.com,yzhoo.com,yqhoo.com,yanoo.com,yatoo.com,yagoo.com,yaboo.com,yahio.com,yahlo.com,yahpo.com,yahoi.com,yahol.com,yahop.com");
        myDomainsMap.put("hotmail.com", "Hitmail.com,Hltmail.com,Hptmail.com,Hormail.com,Hogmail.com,Hoymail.com,Hotnail.com,Hotkail.com,Hotjail.com,Hotmsil.com,Hotmzil.com,Hotmqil.com,Hotmaol.com,Hotmaul.com,Hotmakl.com,Hotmaip.com,Hotmaim.com,Hotmaik.com");
        myDomainsMap.put("aol.com", "Ail.com,All.com,Apl.com,Aop.com,Aom.com,Aok.com");
        myDomainsMap.put("icloud.com", "icluod.com,ocloud.com,ucloud.com,kcloud.com,idloud.com,ivloud.com,ixloud.com,icpoud.com,icmoud.com,ickoud.com,icliud.com,icllud.com,iclpud.com,icloid.com,icloyd.com,iclojd.com,icloue.com,iclous.com,iclouc.com,iclouf.com");
        myDomainsMap.put("comcast.net", "comcsat.net,domcast.net,vomcast.net,xomcast.net,cimcast.net,clmcast.net,cpmcast.net,concast.net,cokcast.net,cojcast.net,comdast.net,comvast.net,comxast.net,comcsst.net,comczst.net,comcqst.net,comcaet.net,comcaat.net,comcadt.net,comcawt.net,comcasr.net,comcasg.net,comcasy.net");
        myDomainsMap.put("live.com", "liev.com,pive.com,mive.com,kive.com,love.com,luve.com,lkve.com,lice.com,libe.com,life.com");
        myDomainsMap.put("ymail.com", "tmail.com,umail.com,hmail.com,ynail.com,ykail.com,yjail.com,ymsil.com,ymzil.com,ymqil.com,ymaol.com,ymaul.com,ymakl.com,ymaip.com,ymaim.com,ymaik.com");
        myDomainsMap.put("hotmail.co.uk", "Hitmail.co.uk,Hltmail.co.uk,Hptmail.co.uk,Hormail.co.uk,Hogmail.co.uk,Hoymail.co.uk,Hotnail.co.uk,Hotkail.co.uk,Hotjail.co.uk,Hotmsil.co.uk,Hotmzil.co.uk,Hotmqil.co.uk,Hotmaol.co.uk,Hotmaul.co.uk,Hotmakl.co.uk,Hotmaip.co.uk,Hotmaim.co.uk,Hotmaik.co.uk");
        myDomainsMap.put("yahoo.co.uk", "yaho.co.uk,tahoo.co.uk,uahoo.co.uk,hahoo.co.uk,yshoo.co.uk,yzhoo.co.uk,yqhoo.co.uk,yanoo.co.uk,yatoo.co.uk,yagoo.co.uk,yaboo.co.uk,yahio.co.uk,yahlo.co.uk,yahpo.co.uk,yahoi.co.uk,yahol.co.uk,yahop.co.uk");
        myDomainsMap.put("hotmail.fr", "notmail.fr,totmail.fr,gotmail.fr,botmail.fr,hitmail.fr,hltmail.fr,hptmail.fr,hormail.fr,hogmail.fr,hoymail.fr,hotnail.fr,hotkail.fr,hotjail.fr,hotmsil.fr,hotmzil.fr,hotmqil.fr,hotmaol.fr,hotmaul.fr,hotmakl.fr,hotmaip.fr,hotmaim.fr,hotmaik.fr");
        myDomainsMap.put("outlook.com", "uotlook.com,outlok.com,iutlook.com,lutlook.com,putlook.com,oitlook.com,oytlook.com,ojtlook.com,ourlook.com,ouglook.com,ouylook.com,outpook.com,outmook.com,outkook.com,outliok.com,outllok.com,outlpok.com,outloik.com,outlolk.com,outlopk.com,outlooi.com,outlooo.com,outlool.com,outloom.com");
        myDomainsMap.put("btinternet.com", "btniternet.com,btintrenet.com,btitnernet.com,bitnternet.com,ntinternet.com,gtinternet.com,vtinternet.com,brinternet.com,bginternet.com,byinternet.com,btonternet.com,btunternet.com,btknternet.com,btimternet.com,btihternet.com,btibternet.com,btinrernet.com,btingernet.com,btinyernet.com,btinteenet.com,btintetnet.com,btintegnet.com,btintefnet.com,btintermet.com,btinterhet.com,btinterbet.com,btinterner.com,btinterneg.com,btinterney.com");
        myDomainsMap.put("googlemail.com", "Googelmail.com,Goglemail.com,Gioglemail.com,Gloglemail.com,Gpoglemail.com,Goiglemail.com,Golglemail.com,Gopglemail.com,Goorlemail.com,Goonlemail.com,Gootlemail.com,Goohlemail.com,Googpemail.com,Googmemail.com,Googkemail.com,Googlenail.com,Googlekail.com,Googlejail.com,Googlemsil.com,Googlemzil.com,Googlemqil.com,Googlemaol.com,Googlemaul.com,Googlemakl.com,Googlemaip.com,Googlemaim.com,Googlemaik.com");

        return myDomainsMap;
    }

    public static List<String> getCorrectDomains(String currencyCode) {
        List<String> myCorrectDomains = new ArrayList<String>();
        // Both codes are compared ignoring case, and a null code falls to the else branch. Both
        // branches add the same 14 domains, only in a different order. The returned list is new on
        // each call and can be modified.
        if ("US".equalsIgnoreCase(currencyCode) || "IN".equalsIgnoreCase(currencyCode)) {
            myCorrectDomains.addAll(Arrays.asList("gmail.com", "yahoo.com", "hotmail.com", "aol.com", "icloud.com", "comcast.net", "live.com", "ymail.com", "outlook.com", "hotmail.co.uk", "yahoo.co.uk", "hotmail.fr", "googlemail.com", "btinternet.com"));
        }else {
            myCorrectDomains.addAll(Arrays.asList("gmail.com", "hotmail.co.uk", "hotmail.com", "yahoo.co.uk", "icloud.com", "outlook.com", "hotmail.fr", "yahoo.com", "live.com", "googlemail.com", "btinternet.com", "aol.com", "comcast.net", "ymail.com"));
        }
        return myCorrectDomains;
    }

    public static boolean isOverlayUrlValidDomain(String urlStr) {
        boolean isValid = false;

        UpgradeSharedPreferences sharedPrefs = PersistData.instance().prefs;
        // When the debug flag is set, every input is accepted, including null or empty strings,
        // and no parsing takes place.
        isValid = sharedPrefs.getBoolean("DebugShowOverlayUrl",false);
        if (isValid) {
            return isValid;
        }
        // A null or empty string skips all parsing and returns the false read from the flag.
        if (!TextUtils.isEmpty(urlStr)) {
            URI uri = null;
            try {
                uri = new URI(urlStr);
            } catch (URISyntaxException e) {
                LoggerUtil.logException("exception:", e);
            }
            String domain = null;
            if (uri != null) {
                domain = uri.getHost();
            }
            if (!TextUtils.isEmpty(domain)) {

                // Each listed domain also admits its subdomains through isHostInDomain, so the
                // list is the full set of accepted roots.
                if (isHostInDomain(domain, "freeprintsapp.com") ||
                        isHostInDomain(domain, "fp.alnoro.com") ||
                        isHostInDomain(domain, "fp.freeprintsapp.co.uk") ||
                        isHostInDomain(domain, "jallator.com") ||
                        isHostInDomain(domain, "freeprintsapp.co.uk") ||
                        isHostInDomain(domain, "freeprintsapp.fr") ||
                        isHostInDomain(domain, "freeprintsapp.de") ||
                        isHostInDomain(domain, "freeprintsapp.it") ||
                        isHostInDomain(domain, "freeprintsapp.es") ||
                        isHostInDomain(domain, "freeprintsapp.ca") || isHostInDomain(domain, "freeprintsapp.ie") || isHostInDomain(domain, "freeprintsapp.in") || isHostInDomain(domain, "freeprintsapp.pl") ||
                        isHostInDomain(domain, "freeprintsapp.at") || isHostInDomain(domain, "freeprintsapp.be") || isHostInDomain(domain, "freeprintsapp.fi") || isHostInDomain(domain, "freeprintsapp.nl") ||
                        isHostInDomain(domain, "freeprintsapp.se") || isHostInDomain(domain, "easytiles.com") || isHostInDomain(domain, "photocalendars.com")) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    private static boolean isHostInDomain(String host, String domain) {
        // The dot before the domain limits matches to real subdomains. "a.jallator.com" matches
        // "jallator.com" but "xfreeprints.com" does not. The comparison is case-sensitive, so a
        // host written in upper case is rejected.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /*
        Replaces every {{key}} placeholder in the urls with the value given for it
        under "replaceKey"; the "replaceKey" object is put back afterwards.
     */
    public static JSONObject replaceKeyOfCDNUrl(JSONObject urls) {
        try {
            JSONObject replaceKey = null;
            HashMap<String,String> keyMap = new HashMap<>();
            // Without a "replaceKey" object, the input is returned as the same instance,
            // untouched.
            if (urls.has("replaceKey")) {
                // If "replaceKey" holds something other than an object, the cast throws. The outer
                // catch then returns urls unchanged, still holding that entry.
                replaceKey = (JSONObject) urls.get("replaceKey");
                JSONObject finalReplaceKey = replaceKey;
                Iterator<String> iterator = replaceKey.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = finalReplaceKey.getString(key);
                    // Pairs with an empty name or empty value are dropped, so their placeholders
                    // stay in the text.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        keyMap.put(key, value);
                    }
                }
                // The entry is removed before serialising so that its own key names, such as
                // "{{cdn}}", are not themselves replaced in the text below.
                urls.remove("replaceKey");
                if (keyMap.size() > 0) {
                    String urlsString = urls.toString();
                    Set<String> keyUrlSet = keyMap.keySet();
                    Iterator<String> iterator1 = keyUrlSet.iterator();
                    while (iterator1.hasNext()) {
                        String key = iterator1.next();
                        try {
                            // The raw key is tested, so both "{{cdn}}" and "cdn" are accepted.
                            // Either is trimmed to "cdn", and the pattern \{\{cdn\}\} then
                            // replaces every {{cdn}} in the text.
                            if (urlsString.contains(key)) {
                                String trimmedKey = key;
                                if (trimmedKey.contains("{{")) {
                                    // replaceFirst removes the first "{{" wherever it sits, not
                                    // only at the start of the key.
                                    trimmedKey = trimmedKey.replaceFirst("\\{\\{", "");
                                }
                                if (trimmedKey.endsWith("}}")) {
                                    trimmedKey = trimmedKey.substring(0, trimmedKey.length() - 2);
                                }
                                // The trimmed key is used as a regular expression and the value as
                                // a replacement string. An exception from either is caught just
                                // below, logged, and leaves that placeholder unreplaced while the
                                // other keys still run.
                                urlsString = urlsString.replaceAll("\\{\\{" + trimmedKey + "\\}\\}", keyMap.get(key));
                            }
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:",e);
                        }
                    }
                    // Substitution works on raw JSON text, so a value that breaks the JSON makes
                    // this parse throw. In that case the caller gets the original object, which no
                    // longer holds "replaceKey". On success, urls becomes a new object and the
                    // caller's object keeps "replaceKey" removed, so callers must use the return
                    // value.
                    urls = new JSONObject(urlsString);
                }
            }
            if (replaceKey != null) {
                // The same replaceKey object is put back, so later calls can substitute again.
                urls.put("replaceKey", replaceKey);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:",e);
        }
        return urls;
    }

    public static HashMap<String, String> urlGetParameters(String urlString) {
        HashMap<String, String> parameters = new HashMap<>();
        if (urlString != null && !urlString.isEmpty()) {
            // Everything after the last "?" is parsed, and a string with no "?" is parsed whole,
            // so "a=1&b=2" alone gives two entries. Input made only of question marks splits into
            // an empty array, which the length check guards.
            String[] splitBySymbol = questionMarkPattern.split(urlString);
            if (splitBySymbol.length != 0) {
                String lastItemInUrlString = splitBySymbol[splitBySymbol.length - 1];

                for (String parameterWithEquals : ampersandPattern.split(lastItemInUrlString)) {
                    // The limit of -1 keeps trailing empty strings, so "k=" yields ["k", ""]
                    // instead of ["k"].
                    String[] keyValue = equalsPattern.split(parameterWithEquals, -1);
                    // Pairs that do not split into exactly two parts, or have an empty value, are
                    // skipped. "k" gives one part, "k=a=b" and "k=a==" give three or more, and
                    // "k=" an empty value. A later duplicate key overwrites an earlier one.
                    if (keyValue.length == 2 && !keyValue[1].isEmpty()) {
                        String key = keyValue[0];
                        String value = keyValue[1];
                        try {
                            // Only the value is decoded; the key is kept as written. "+" becomes a
                            // space, and a malformed escape such as "%zz" throws, which leaves the
                            // raw value in place. A fragment is not stripped, so "a=1#top" stores
                            // "1#top".
                            value = URLDecoder.decode(value, "UTF-8");
                        } catch (Exception e) {
                            try {
                                LoggerUtil.logException("exception:", e);
                            }catch (Exception e1) {}
                        }
                        parameters.put(key, value);
                    }
                }
            }
        }
        // Always a new map, which is empty for null, empty or parameterless input.
        return parameters;
    }

    public interface DecodeErrorReporter {
    }

}
