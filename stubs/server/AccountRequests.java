/*
 * Part of the shop server's stand-in (ShopServer): the account's requests. It keeps the accounts that account.create is
 * sent and the session keys that it hands out, in memory for the run; a new account's customer info starts from
 * customer.json, and the refusals' texts come from messages.json. The names' check for bad words is here too (the
 * shipping address's form sends it as well).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import static server.ShopServer.METHODS;
import static server.ShopServer.done;
import static server.ShopServer.forAccount;
import static server.ShopServer.refusal;

public final class AccountRequests {

    /** One kept account: its password and its customer info (email, names, baseId and what customer.json gives). */
    public static final class Account {
        public final JsonObject info;
        String password;

        Account(JsonObject info, String password) {
            this.info = info;
            this.password = password;
        }

        public String email() {
            return info.get("email").getAsString();
        }
    }

    private static final Map<String, Account> BY_EMAIL = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_SESSION = new ConcurrentHashMap<>();
    /** The sign-in codes that account.email_verification "mails" (printed on the console), by email. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final AtomicInteger BASE_IDS = new AtomicInteger(100000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRequests() {
    }

    static void register() {
        METHODS.put("account.create", AccountRequests::create);
        METHODS.put("account.login", AccountRequests::login);
        METHODS.put("account.email_verification", AccountRequests::emailVerification);
        METHODS.put("site.generate_session_key", AccountRequests::generateSessionKey);
        METHODS.put("account.forgot_password", AccountRequests::forgotPassword);
        METHODS.put("customer.logout", forAccount(AccountRequests::logout));
        METHODS.put("customer.change_info", forAccount(AccountRequests::changeInfo));
        METHODS.put("service.delete_account", forAccount(AccountRequests::deleteAccount));
        METHODS.put("service.check_bad_words", AccountRequests::checkBadWords);
    }

    /** The account of a session key that the stand-in handed out, or null. */
    public static Account bySession(String sessionKey) {
        return sessionKey == null ? null : BY_SESSION.get(sessionKey);
    }

    private static Account byEmail(String email) {
        return BY_EMAIL.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** account.create: keeps a new account and signs it in; an email that it has already is refused. */
    private static Object create(Request request) throws IOException {
        String email = request.text("email").trim();
        if (email.isEmpty()) return refusal("email_missing");
        if (byEmail(email) != null) return refusal("email_taken", email);
        JsonObject info = ShopServer.data("customer").getAsJsonObject();
        info.addProperty("email", email);
        info.addProperty("firstName", request.text("first_name"));
        info.addProperty("lastName", request.text("last_name"));
        info.addProperty("baseId", String.valueOf(BASE_IDS.incrementAndGet()));
        info.addProperty("passwordExist", !request.text("password").isEmpty());
        info.addProperty("dateCreated", new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date()));
        Account account = new Account(info, request.text("password"));
        if (BY_EMAIL.putIfAbsent(email.toLowerCase(Locale.ROOT), account) != null) return refusal("email_taken", email);
        return signIn(account);
    }

    /** account.login: with the email and password, or with the email and the code that account.email_verification sent. */
    private static Object login(Request request) {
        Account account = byEmail(request.text("email"));
        if (account == null) return refusal("wrong_password");
        String code = request.field("login_auth_code");
        if (code != null) {
            return code.equals(CODES.get(account.email())) && CODES.remove(account.email()) != null
                    ? signIn(account) : refusal("wrong_code");
        }
        return account.password.isEmpty() || !account.password.equals(request.text("password"))
                ? refusal("wrong_password") : signIn(account);
    }

    /** account.email_verification: a sign-in code for a kept account, which the console shows as the mail would. */
    private static Object emailVerification(Request request) throws IOException {
        Account account = byEmail(request.text("email"));
        if (account == null) return refusal("unknown_email", request.text("email"));
        String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
        CODES.put(account.email(), code);
        System.out.println("shop server stand-in: " + ShopServer.text("sign_in_code", account.email(), code));
        JsonObject answer = done();
        answer.addProperty("email", account.email());
        answer.add("expire_seconds", ShopServer.data("messages").getAsJsonObject().getAsJsonObject("sign_in_code").get("expire_seconds"));
        return answer;
    }

    /** site.generate_session_key: the auto login, with a session key that another of the maker's apps holds. */
    private static Object generateSessionKey(Request request) {
        Account account = bySession(request.field("sessionkey"));
        return account == null ? refusal("auto_login_failed") : signIn(account);
    }

    private static Object forgotPassword(Request request) {
        Account account = byEmail(request.text("email"));
        if (account == null) return refusal("unknown_email", request.text("email"));
        JsonObject answer = done();
        answer.addProperty("message", ShopServer.text("password_reset_sent", account.email()));
        return answer;
    }

    private static Object logout(Request request) {
        BY_SESSION.remove(request.sessionKey());
        return done();
    }

    /** customer.change_info: names, phone, email and password, the old password checked; or a passkey added. */
    private static Object changeInfo(Request request) {
        Account account = request.account;
        String action = request.text("action");
        if (action.endsWith("_passkey")) {
            account.info.addProperty("passkeyExist", true);
        } else {
            if (!account.password.equals(request.text("oldPassword"))) return refusal("wrong_old_password");
            String email = request.text("email").trim();
            if (!email.isEmpty() && !email.equalsIgnoreCase(account.email())) {
                if (BY_EMAIL.putIfAbsent(email.toLowerCase(Locale.ROOT), account) != null) return refusal("email_taken", email);
                BY_EMAIL.remove(account.email().toLowerCase(Locale.ROOT));
                account.info.addProperty("email", email);
            }
            String[][] names = {{"first_name", "firstName"}, {"last_name", "lastName"}, {"phone", "phone"}};
            for (String[] name : names) {
                if (request.field(name[0]) != null) account.info.addProperty(name[1], request.field(name[0]));
            }
            if (!request.text("newPassword").isEmpty()) account.password = request.text("newPassword");
        }
        JsonObject answer = done();
        answer.add("customerInfo", account.info.deepCopy());
        return answer;
    }

    /** service.delete_account: asks to confirm first (`error` 48), then forgets the account and its sessions. */
    private static Object deleteAccount(Request request) {
        if (!Boolean.parseBoolean(request.text("confirmed"))) return refusal("confirm_delete");
        BY_EMAIL.values().remove(request.account);
        BY_SESSION.values().removeIf(account -> account == request.account);
        return done();
    }

    /**
     * service.check_bad_words: the words of each sentence sent (a name, by its key) that service.check_bad_words.json
     * lists, whole words only when `full_match` is 1.
     */
    private static Object checkBadWords(Request request) throws IOException {
        JsonObject sentences = JsonParser.parseString(request.field("sentences") == null ? "{}" : request.field("sentences")).getAsJsonObject();
        JsonArray words = ShopServer.data("service.check_bad_words").getAsJsonObject().getAsJsonArray("words");
        boolean whole = "1".equals(request.field("full_match"));
        JsonObject found = new JsonObject();
        for (String key : sentences.keySet()) {
            String sentence = sentences.get(key).isJsonNull() ? "" : sentences.get(key).getAsString().toLowerCase(Locale.ROOT);
            JsonArray bad = new JsonArray();
            for (JsonElement word : words) {
                String w = word.getAsString().toLowerCase(Locale.ROOT);
                if (whole ? sentence.matches("(?s).*\\b" + Pattern.quote(w) + "\\b.*") : sentence.contains(w)) bad.add(w);
            }
            found.add(key, bad);
        }
        JsonObject answer = done();
        answer.add("badwords", found);
        return answer;
    }

    /** A new session for the account: its key, the customer info with it, and the email's hash. */
    private static JsonObject signIn(Account account) {
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        BY_SESSION.put(sessionKey, account);
        JsonObject info = account.info.deepCopy();
        info.addProperty("sessionKey", sessionKey);
        JsonObject answer = done();
        answer.addProperty("sessionKey", sessionKey);
        answer.add("customerInfo", info);
        answer.addProperty("hash", sha256(account.email().toLowerCase(Locale.ROOT)));
        return answer;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
