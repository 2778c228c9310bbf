/*
 * Part of the shop server's stand-in (ShopServer): the rewards' and the invite's requests. The rewards are those of
 * perks.json; an account has earned one when what the perk names holds for it (the account itself, a share that
 * customer.shared recorded, an order in its customer info), locked until then. It keeps, in memory for the run and by
 * account, when each reward was earned and redeemed, the rewards whose page was viewed and the shares; the bonus
 * history is made of those shares and redeemed rewards. The refusals' texts come from messages.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.ShopServer.METHODS;
import static server.ShopServer.done;
import static server.ShopServer.forAccount;
import static server.ShopServer.refusal;

public final class RewardRequests {

    /** What the stand-in keeps of one account's rewards and shares. */
    private static final class Perks {
        /** The dates on which the rewards were earned and redeemed, by perk_id. */
        final Map<Integer, String> earned = new ConcurrentHashMap<>();
        final Map<Integer, String> redeemed = new ConcurrentHashMap<>();
        /** The rewards whose page the account viewed (their "new" flag is off). */
        final Set<Integer> viewed = ConcurrentHashMap.newKeySet();
        /** The shares that customer.shared recorded: their date and network (`type`), in order. */
        final List<String[]> shares = new CopyOnWriteArrayList<>();
        /** Where the rewards page was opened from (perks.register_module), in order. */
        final List<String> openedFrom = new CopyOnWriteArrayList<>();
    }

    private static final Map<AccountRequests.Account, Perks> BY_ACCOUNT = new ConcurrentHashMap<>();

    private RewardRequests() {
    }

    static void register() {
        METHODS.put("perks.get_locked_and_earned", forAccount(RewardRequests::lockedAndEarned));
        METHODS.put("perks.redeem_reward", forAccount(RewardRequests::redeem));
        METHODS.put("perks.customer_viewed", forAccount(RewardRequests::viewed));
        METHODS.put("perks.register_module", forAccount(request -> {
            perks(request).openedFrom.add(request.text("from"));
            return done();
        }));
        METHODS.put("customer.shared", forAccount(RewardRequests::shared));
        METHODS.put("customer.earn_history", forAccount(RewardRequests::earnHistory));
        // the invite page's calls, whose answers the program ignores
        METHODS.put("perks.customer_viewed_ie", forAccount(request -> done()));
        METHODS.put("perks.customer_tapped_invite_button", forAccount(request -> done()));
    }

    private static Perks perks(Request request) {
        return BY_ACCOUNT.computeIfAbsent(request.account, account -> new Perks());
    }

    private static String today() {
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date());
    }

    /** Whether the account has done what the perk's `earned_by` names; the day it first did is kept. */
    private static boolean earned(JsonObject perk, AccountRequests.Account account, Perks perks) {
        int id = perk.get("perk_id").getAsInt();
        String by = perk.get("earned_by").getAsString();
        JsonElement orders = account.info.get("orderCount");
        boolean done = by.equals("account")
                || by.equals("share") && !perks.shares.isEmpty()
                || by.equals("order") && orders != null && orders.getAsInt() > 0;
        if (done) perks.earned.putIfAbsent(id, today());
        return done;
    }

    /** The perk of perks.json with the id, or null. */
    private static JsonObject perk(int id) throws IOException {
        for (JsonElement perk : ShopServer.data("perks").getAsJsonObject().getAsJsonArray("perks")) {
            if (perk.getAsJsonObject().get("perk_id").getAsInt() == id) return perk.getAsJsonObject();
        }
        return null;
    }

    private static int perkId(Request request) {
        try {
            return Integer.parseInt(request.text("perk_id"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * perks.get_locked_and_earned: each reward of perks.json as the account has it (Reward.convertRewards reads it),
     * in `available` while it is locked or earned, in `redeemed` once redeemed.
     */
    private static Object lockedAndEarned(Request request) throws IOException {
        Perks perks = perks(request);
        JsonArray available = new JsonArray();
        JsonArray redeemed = new JsonArray();
        for (JsonElement element : ShopServer.data("perks").getAsJsonObject().getAsJsonArray("perks")) {
            JsonObject perk = element.getAsJsonObject().deepCopy();
            int id = perk.get("perk_id").getAsInt();
            boolean earned = earned(perk, request.account, perks);
            String dateRedeemed = perks.redeemed.get(id);
            perk.remove("earned_by");
            perk.remove("redeem");
            perk.addProperty("is_earned", earned);
            perk.addProperty("is_locked", !earned);
            perk.addProperty("is_redeemed", dateRedeemed != null);
            perk.addProperty("date_accomplished", earned ? perks.earned.get(id) : "");
            perk.addProperty("date_redeemed", dateRedeemed == null ? "" : dateRedeemed);
            perk.addProperty("show_new", perk.has("show_new") && perk.get("show_new").getAsBoolean() && !perks.viewed.contains(id));
            (dateRedeemed != null ? redeemed : available).add(perk);
        }
        JsonObject answer = done();
        answer.add("available", available);
        answer.add("redeemed", redeemed);
        return answer;
    }

    /**
     * perks.redeem_reward: an earned reward that isn't redeemed yet is redeemed today; the answer holds the title, the
     * message and the buttons (`button`: text and address) of its `redeem` part, which the reward's page shows.
     */
    private static Object redeem(Request request) throws IOException {
        Perks perks = perks(request);
        JsonObject perk = perk(perkId(request));
        if (perk == null) return refusal("no_reward", request.text("perk_id"));
        String name = perk.get("badge_name").getAsString();
        if (!earned(perk, request.account, perks)) return refusal("reward_locked", name);
        if (perks.redeemed.putIfAbsent(perkId(request), today()) != null) return refusal("reward_redeemed", name);
        JsonObject answer = perk.getAsJsonObject("redeem").deepCopy();
        answer.addProperty("result", true);
        return answer;
    }

    /** perks.customer_viewed: the reward's page was seen, so it is no longer new. */
    private static Object viewed(Request request) throws IOException {
        if (perk(perkId(request)) == null) return refusal("no_reward", request.text("perk_id"));
        perks(request).viewed.add(perkId(request));
        return done();
    }

    /** customer.shared: the account shared the app on a network (`type`, e.g. TWITTER). */
    private static Object shared(Request request) {
        perks(request).shares.add(new String[] {today(), request.text("type")});
        return done();
    }

    /**
     * customer.earn_history: the account's shares (SHARE, with the network and how many shares there it was) and its
     * redeemed rewards (USED, with the reward's name), in `historyList` as FPBonusHistoryActivity reads it.
     */
    private static Object earnHistory(Request request) throws IOException {
        Perks perks = perks(request);
        JsonArray history = new JsonArray();
        Map<String, Integer> counts = new ConcurrentHashMap<>();
        for (String[] share : perks.shares) {
            int number = counts.merge(share[1], 1, Integer::sum);
            history.add(entry(share[0], ShopServer.text("history_share", share[1]), "SHARE", share[1], number));
        }
        for (Map.Entry<Integer, String> used : perks.redeemed.entrySet()) {
            String name = perk(used.getKey()).get("badge_name").getAsString();
            history.add(entry(used.getValue(), ShopServer.text("history_used", name), "USED", "", name));
        }
        JsonObject answer = done();
        answer.add("historyList", history);
        return answer;
    }

    private static JsonObject entry(String date, String description, String type, String target, Object number) {
        JsonObject raw = new JsonObject();
        raw.addProperty("type", type);
        raw.addProperty("target", target);
        raw.addProperty("number", String.valueOf(number));
        raw.addProperty("expired", false);
        JsonObject entry = new JsonObject();
        entry.addProperty("date", date);
        entry.addProperty("description", description);
        entry.add("raw", raw);
        return entry;
    }
}
