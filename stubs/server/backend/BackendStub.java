// Stand-in for the app's backend (api.loyaltyapp.example), which can't be had. Written from the app's callers
// (URLs built in com.dalrenor.support.SolleBexAPI): every Case the app sends, with the keys its screens read.
// State lives in memory, loaded from one seed file (stubs/seed.json) at each start() and changed by requests.
// Run alone: java -cp <classes>:<android-all jar, for org.json> backend.BackendStub  [-Dbackend.port=80 -Dbackend.seed=...]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's API over HTTP on loopback from in-memory tables. The constructor turns every
 * array in the seed JSON into a table, and also keeps the seed's "app" and "defaults" objects.
 * handle() sends image paths to stored uploads or a generated PNG, and sends the three .ashx
 * endpoints to answer(), which switches on the lower-cased Case parameter. Parameter parsing and
 * answer() run under the object's lock, because the parameters sit in the shared field p that v(),
 * dist() and page() read. Builders such as card(), offer() and ad() add derived fields to copies
 * made by row(). Writes go to the stored rows themselves.
 */
public class BackendStub {
    /**
     * Prefix of the Logo URL given to uploaded avatars. The path after it is the key handle()
     * later looks up in uploads.
     */
    static final String HOST = "http://api.loyaltyapp.example";
    /**
     * Fields are zero-padded, so two timestamps in this form compare as text in time order, which
     * desc() and the "T" splits rely on.
     */
    static final DateTimeFormatter SQL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Page size for page(). For example, Number1=11 gives rows 11 to 20.
     */
    static final int PAGE = 10;
    /**
     * Built on first use by png() and shared by every instance, because the field is static.
     */
    static byte[] placeholder;

    /**
     * Table name to its stored rows. The seed must hold an array for each table a case reads, even
     * an empty one, or db.get() gives null and the request ends as a 500.
     */
    final Map<String, List<JSONObject>> db = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>(); // avatars sent by V2_Edit_Profile, by path
    JSONObject app, defaults;
    /**
     * Set in handle() just before answer() and read during that call by v(), dist(), page() and
     * newMember().
     */
    Map<String, String> p; // parameters of the request being answered, names in lower case
    HttpServer http;

    /** Starts on 127.0.0.1:80 (or -Dbackend.port) with fresh state from stubs/seed.json (or -Dbackend.seed). */
    public static BackendStub start() {
        try {
            // Each call builds a new instance and reads the seed again, so state from an earlier
            // server does not carry over.
            BackendStub b = new BackendStub(System.getProperty("backend.seed", "stubs/seed.json"));
            // A backlog of 0 lets the system pick one. No executor is set, so the server's own
            // thread answers requests one after another.
            b.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                    Integer.getInteger("backend.port", 80)), 0);
            // A single context catches every path; handle() does the routing itself.
            b.http.createContext("/", b::handle);
            b.http.start();
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start: " + e, e);
        }
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    public static void main(String[] args) {
        start();
        System.out.println("backend stand-in on 127.0.0.1:" + Integer.getInteger("backend.port", 80));
    }

    BackendStub(String seed) throws Exception {
        // The seed must contain "app" and "defaults" objects. getJSONObject throws otherwise, and
        // start() then fails.
        JSONObject s = new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
        app = s.getJSONObject("app");
        // defaults is set before the loop because add() reads it, so seed rows also get missing
        // columns filled from defaults.
        defaults = s.getJSONObject("defaults");
        for (Iterator<String> it = s.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray a = s.optJSONArray(k);
            // Non-array keys such as "app" and "defaults" do not become tables.
            if (a == null) continue;
            // The table is registered before its rows are added, because add() appends through
            // db.get().
            db.put(k, new ArrayList<>());
            for (int i = 0; i < a.length(); i++) add(k, a.getJSONObject(i));
        }
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange x) {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            // Lower-casing makes routing and upload lookups ignore case.
            String path = x.getRequestURI().getPath().toLowerCase();
            // Any path under /images/ or ending in png, jpg, jpeg or gif counts as an image. Each
            // one is labelled image/png and served from uploads if stored, else as the
            // placeholder.
            if (path.startsWith("/images/") || path.matches(".*\\.(png|jpe?g|gif)")) {
                type = "image/png";
                body = uploads.containsKey(path) ? uploads.get(path) : png();
            } else if (path.matches("/apps/(member|merchant|merchantandmember)\\.ashx")) {
                Object r;
                // p is one shared field, so the lock keeps a second request from replacing it
                // while answer() is still reading it.
                synchronized (this) {
                    p = params(x);
                    // A request with no Case gets "" and falls through to the default "99 Unknown
                    // case" answer.
                    r = answer(v("case").toLowerCase());
                }
                // answer() returns Strings for counts, flags and the UncollectCard setting, which
                // go out as plain text. JSON arrays and objects go out through their toString().
                if (r instanceof String) type = "text/plain; charset=utf-8";
                body = r.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = msg("404", "Not found").toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any exception from routing or answer(), such as a missing table or a JSONException,
            // becomes a 500 whose msg is the exception text.
            status = 500;
            body = msg("500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        // A failure while writing, such as a client that has gone, is dropped, because nothing is
        // left to answer.
        try (OutputStream out = x.getResponseBody()) {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(status, body.length);
            out.write(body);
        } catch (Exception ignored) {
        }
    }

    /** Query string and, for the form POST (V2_Edit_Profile), the url-encoded body. */
    static Map<String, String> params(HttpExchange x) throws Exception {
        Map<String, String> m = new HashMap<>();
        String q = x.getRequestURI().getRawQuery();
        String b = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The query and body are joined with "&" and split into pairs. putIfAbsent makes a name in
        // the query win over the same name in the body. For example, "Case=Login&MemberIDN=3"
        // gives case→"Login" and memberidn→"3".
        for (String s : ((q == null ? "" : q) + "&" + b).split("&")) {
            int i = s.indexOf('=');
            // Pieces with no "=" or starting with "=" are dropped. "a=" gives a with the value "".
            if (i > 0) m.putIfAbsent(dec(s.substring(0, i)).toLowerCase(), dec(s.substring(i + 1)));
        }
        return m;
    }

    /**
     * URLDecoder turns "+" into a space. A malformed escape such as "%zz" makes it throw, and the
     * raw text is kept instead.
     */
    static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Static and synchronized, so the placeholder is built once even if image requests arrive
     * together. It is a 160x100 PNG of one solid colour.
     */
    static synchronized byte[] png() throws Exception {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 100; y++) for (int i = 0; i < 160; i++) img.setRGB(i, y, 0xB0BEC5);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    // ---------------------------------------------------------------- Cases

    Object answer(String c) throws Exception {
        // Resolved for every case; me is null when MemberIDN is missing or matches no member.
        String mem = v("memberidn");
        JSONObject me = one("members", "IDN", mem);
        switch (c) {
            // ----- account
            case "login": {
                // The LoginID lookup ignores case, but the password must match exactly. Members
                // with an empty password, like those register_fb makes, can never sign in here.
                JSONObject m = one("members", "LoginID", v("loginid"));
                if (m == null || m.optString("Password").isEmpty() || !m.optString("Password").equals(v("password")))
                    return msg("63", "Email or Password wrong.");
                // Enable must read "true". A JSON boolean true also passes, since optString turns
                // it into that text.
                if (!"true".equals(m.optString("Enable")))
                    return msg("64", "This account has been disabled. Please contact us.");
                // Each sign-in overwrites the stored push token and mobile type; logout clears the
                // token.
                put(m, "PostNotificationToken", v("postnotificationtoken"), "MobileType", v("mobiletype"));
                return arr(Stream.of(member(m)));
            }
            case "register": {
                String login = v("loginid"), email = v("email");
                if (login.isEmpty() || v("password").isEmpty() || v("name").isEmpty())
                    return msg("65", "Please fill in email, username and password.");
                // Both checks ignore case, so "A@x" and "a@x" count as the same email.
                if (one("members", "LoginID", login) != null || one("members", "Email", email) != null)
                    return msg("66", "This email is already registered.");
                return arr(Stream.of(member(newMember(login, email, v("password"), v("name")))));
            }
            case "register_fb": {
                String token = v("accesstoken");
                // The literal text "null" counts as no token, the same as an empty one.
                if (token.isEmpty() || token.equals("null"))
                    return put(msg("67", "Facebook login failed."), "error", obj("message", "No access token"));
                // The token sits in the hidden _fbToken column, which row() leaves out of every
                // answer.
                JSONObject m = one("members", "_fbToken", token);
                if (m == null) {
                    // The new login and email are "fb" plus the next IDN at a fixed example
                    // domain. For example, with IDNs up to 7 the login starts "fb8".
                    String login = "fb" + (maxId("members") + 1) + "@facebook.example"; // the token is all the app sends
                    // The password is empty, so this member can only come back through register_fb
                    // with the same token.
                    m = put(newMember(login, login, "", "Facebook member"), "_fbToken", token);
                }
                return arr(Stream.of(member(m)));
            }
            case "checking": {
                // ForceLogout is "false" for an unknown member. The version strings and
                // Curreninorout come from the seed's app object.
                return arr(Stream.of(obj("ForceLogout", me == null ? "false" : me.optString("ForceLogout"), "IOS", app.optString("IOS"),
                        "Android", app.optString("Android"), "Curreninorout", app.optString("Curreninorout"))));
            }
            case "v2_member_detail":
                // An unknown member gets an empty array, not a {code,msg} object.
                return me == null ? new JSONArray() : arr(Stream.of(member(me)));
            case "v2_edit_profile": {
                if (me == null) return msg("2", "Member not found.");
                // Only columns whose parameter is present change. A parameter present but empty
                // clears that column.
                for (String k : new String[] {"Country", "Surname", "Name", "Gender", "Email", "Contact"})
                    if (p.containsKey(k.toLowerCase())) put(me, k, v(k.toLowerCase()));
                if (!v("birthday").isEmpty()) {
                    String b = sqlDate(v("birthday"));
                    // Fields changed above are already stored when a bad birthday returns 68.
                    if (b == null) return msg("68", "Birthday is not a valid date.");
                    put(me, "Birthday", b);
                }
                if (!v("logodata").isEmpty()) {
                    // The number comes from the size of the whole uploads map, not per member. If
                    // two avatars exist in total, member 5's next upload becomes
                    // /images/member5_3.png.
                    String path = "/images/member" + mem + "_" + (uploads.size() + 1) + ".png";
                    // The MIME decoder skips line breaks and other characters outside the
                    // alphabet. Other bad input throws and gives a 500, after the columns above
                    // are saved.
                    uploads.put(path, Base64.getMimeDecoder().decode(v("logodata")));
                    put(me, "Logo", HOST + path);
                }
                return arr(Stream.of(member(me)));
            }
            case "v2_edit_password":
                if (me == null) return msg("2", "Member not found.");
                // The old password must match exactly, and the new one needs at least 8
                // characters.
                if (!me.optString("Password").equals(v("oldpassword"))) return msg("69", "Old password is wrong.");
                if (v("newpassword").length() < 8) return msg("70", "New password must have at least 8 characters.");
                put(me, "Password", v("newpassword"));
                return msg("0", "Your password has been changed.");
            case "v2_forgot_password":
                // Only checks that the email is registered; nothing else happens.
                return one("members", "Email", v("email")) == null ? msg("62", "This email is not registered.")
                        : msg("61", "Please check your email to reset your password.");
            case "logout":
                // Always answers code 0, even when no member matches.
                if (me != null) put(me, "PostNotificationToken", "");
                return msg("0", "Logged out.");
            case "check_birthday":
                // "1" only when the member exists and has no Birthday. Unknown members get "0".
                return me != null && me.optString("Birthday").isEmpty() ? "1" : "0";
            case "insert_birthday": {
                // The date is parsed before the member check, but the member error 2 comes first
                // in the answers.
                String b = sqlDate(v("birthday"));
                if (me == null) return msg("2", "Member not found.");
                if (b == null) return msg("68", "Birthday is not a valid date.");
                put(me, "Birthday", b);
                return msg("0", "Birthday saved.");
            }
            // ----- merchant cards
            case "v2_merchant_all_card":
                // card() stores collected as the text "true" or "false", which optBoolean reads.
                // Comparing !collected puts collected cards first, then orders by name.
                return arr(cards(mem).sorted(Comparator.comparing((JSONObject o) -> !o.optBoolean("collected")).thenComparing(by("Name"))));
            case "9":
                return arr(cards(mem).filter(o -> o.optBoolean("collected")).sorted(by("Name")));
            case "v2_merchant_all_card_a_to_z":
                return arr(cards(mem).sorted(by("Name")));
            case "v2_merchant_all_card_byfollower2":
                // desc() reads totalfollower's text as a number, so "12" sorts above "9".
                return page(cards(mem).sorted(desc("totalfollower").thenComparing(by("Name"))));
            case "v2_merchant_all_card_byrating2":
                return page(cards(mem).sorted(desc("CommentRate").thenComparing(by("Name"))));
            case "v2_merchant_nearby2": {
                // If kilometer is missing or not a number, the radius is 5.
                double km = num(v("kilometer"), 5);
                // peek writes the distance to the merchant's nearest outlet into each fresh card
                // row. A merchant with no outlets gets Double.MAX_VALUE and so drops out of any
                // radius. row() then removes _km before paging.
                return page(cards(mem).peek(o -> at(o, "distance", near(all("outlets", "MerchantIDN", o.optString("IDN")))))
                        .filter(o -> o.optDouble("_km") <= km).sorted(Comparator.comparingDouble(o -> o.optDouble("_km")))
                        .map(BackendStub::row));
            }
            case "v2_merchant_search": {
                // The trimmed, lower-cased key is searched as a substring of name, MainArea and
                // _tags joined by "|". For example, "cafe" matches a merchant tagged "Cafe". An
                // empty key gives [], and results are not paged.
                String k = v("key").trim().toLowerCase();
                return arr(k.isEmpty() ? Stream.empty() : db.get("merchants").stream()
                        .filter(m -> (m.optString("Name") + "|" + m.optString("MainArea") + "|" + m.optString("_tags")).toLowerCase().contains(k))
                        .map(m -> card(m, mem)).sorted(by("Name")));
            }
            case "v2_merchant_detail": {
                JSONObject m = one("merchants", "IDN", v("merchantidn"));
                return m == null ? new JSONArray() : arr(Stream.of(card(m, mem)));
            }
            case "4": {
                JSONObject m = one("merchants", "IDN", v("merchantidn"));
                if (me == null || m == null) return msg("2", "Member or merchant not found.");
                // Checks run in order: member and merchant exist (2), card not held yet (36), then
                // the merchant offers a card (35).
                if (card(mem, m.optString("IDN")) != null) return msg("36", "You have collected this card already.");
                if (!"true".equals(m.optString("GotMemberCard"))) return msg("35", "This merchant has no member card.");
                // A new card starts with 0 scans, so card() shows all six pointno slots as
                // available.
                add("cards", obj("MemberIDN", mem, "MerchantIDN", m.optString("IDN"), "Scans", 0, "CreateDate", now()));
                return msg("0", "Card collected.");
            }
            case "5":
                return arr(all("photos", "MerchantIDN", v("merchantidn")).map(BackendStub::row));
            case "6":
                return arr(all("outlets", "MerchantIDN", v("merchantidn")).map(BackendStub::row));
            case "12":
                // Comments come newest first. CreateDate1 is the date part, and Name and Logo are
                // the commenter's, or empty when that member is gone. Name overwrites any column
                // of that name on the comment.
                return arr(all("comments", "MerchantIDN", v("merchantidn")).sorted(desc("CreateDate")).map(o -> {
                    JSONObject r = row(o), who = one("members", "IDN", o.optString("MemberIDN"));
                    if (who == null) who = new JSONObject();
                    return put(r, "CreateDate1", o.optString("CreateDate").split("T")[0], "Name", who.optString("Name"), "Logo", who.optString("Logo"));
                }));
            case "11": {
                JSONObject m = one("merchants", "IDN", v("merchantidn"));
                // The rate is truncated, so "4.7" counts as 4. A missing rate reads as 0 and is
                // refused with 71.
                int rate = (int) num(v("rate"), 0);
                if (me == null || m == null) return msg("2", "Member or merchant not found.");
                if (rate < 1 || rate > 5) return msg("71", "Please rate from 1 to 5 stars.");
                if (v("comment").trim().isEmpty()) return msg("72", "Please write a comment.");
                // Members are not limited to one review per merchant; each review counts in
                // CommentRate.
                add("comments", obj("IDN", "" + (maxId("comments") + 1), "MerchantIDN", m.optString("IDN"), "MemberIDN", mem,
                        "Rate", "" + rate, "Msg", v("comment"), "CreateDate", now()));
                return msg("0", "Thank you for your review.");
            }
            // ----- collection management
            case "uncollectcard_yes_no":
                // Plain text; "1,1" when the seed's app object has no UncollectCard.
                return app.optString("UncollectCard", "1,1");
            case "uncollectcard_listing": {
                JSONArray a = page(cards(mem).filter(o -> o.optBoolean("collected")).sorted(by("Name")).map(o ->
                        obj("MerchantIDN", o.optString("MerchantIDN"), "Name", o.optString("Name"), "CardPic", o.optString("CardPic"))));
                // An empty page, including one past the last card, answers with code 1.
                return a.length() > 0 ? a : msg("1", "You have no collected cards.");
            }
            case "uncollectcard_del": {
                JSONObject card = card(mem, v("merchantidn"));
                if (card == null) return msg("37", "This card is not in your collection.");
                if (v("description").trim().isEmpty()) return msg("38", "Please tell us why you remove this card.");
                // List.remove drops the exact row card() returned, with its Scans. The reason is
                // logged in the uncollected table.
                db.get("cards").remove(card);
                add("uncollected", obj("MemberIDN", mem, "MerchantIDN", v("merchantidn"), "Description", v("description"), "CreateDate", now()));
                return msg("0", "The card has been removed from your collection.");
            }
            // ----- points, cycles, history
            case "v2_point":
                return totals(mem, "Point");
            case "v2_cycle":
                return totals(mem, "Cycle");
            case "v2_transaction": {
                // All of the member's transactions, newest first; code 1 when there are none.
                JSONArray a = arr(all("transactions", "MemberIDN", mem).sorted(desc("CreateDate")).map(BackendStub::row));
                return a.length() > 0 ? a : msg("1", "No history yet.");
            }
            // ----- vouchers
            case "v2_merchant_nearbyvoucher_date":
                return pageOrMsg(vouchers(mem).sorted(desc("Date1")));
            case "v2_merchant_nearbyvoucher_hightestpercentage":
                // Highest percentage first; ties go to the newer Date1.
                return pageOrMsg(vouchers(mem).sorted(desc("percentage").thenComparing(desc("Date1"))));
            case "v2_merchant_nearbyvoucher_popularity":
                return pageOrMsg(vouchers(mem).sorted(desc("popularity").thenComparing(desc("Date1"))));
            case "v2_merchant_nearbyvoucher": {
                double km = num(v("kilometer"), 5);
                String cat = v("categoryidn");
                // An empty CategoryIDN means every category. Distance is to the nearest outlet in
                // the voucher's comma-separated MerchantOutletIDN list, and the radius defaults to
                // 5.
                return pageOrMsg(vouchers(mem).filter(o -> cat.isEmpty() || cat.equals(o.optString("CategoryIDN")))
                        .peek(o -> at(o, "distance", near(outlets(o.optString("MerchantOutletIDN")))))
                        .filter(o -> o.optDouble("_km") <= km).sorted(Comparator.comparingDouble(o -> o.optDouble("_km")))
                        .map(BackendStub::row));
            }
            case "v2_merchant_oneplusone":
                // Active vouchers only, newest first, not paged.
                return arr(vouchers(mem).filter(o -> o.optBoolean("oneplusone")).sorted(desc("Date1")));
            case "v2_merchant_nearbyvoucher_detail":
            case "v2_merchant_nearbyvoucher_detail2":
                // Both case names answer the same. Opening a voucher marks it viewed, which lowers
                // the count below by one.
                return detail("vouchers", v("nearbyvoucheridn"), "_viewedBy", mem);
            case "v2_merchant_nearbyvoucher_detail_outlet":
            case "v2_merchant_message_detail_outlet":
            case "v2_merchant_birthday_detail_outlet":
                return arr(outlets(v("merchantoutletidn")).map(BackendStub::row));
            case "v2_merchant_nearbyvoucher_detail_outlet_showmap": {
                // Each outlet also carries its own IDN as MerchantOutletIDN and its distance as
                // distance1. The list is sorted nearest first before row() removes _km.
                JSONArray a = arr(outlets(v("merchantoutletidn")).map(o -> at(put(row(o), "MerchantOutletIDN", o.optString("IDN")), "distance1", dist(o)))
                        .sorted(Comparator.comparingDouble(o -> o.optDouble("_km"))).map(BackendStub::row));
                return a.length() > 0 ? a : msg("1", "No outlet found.");
            }
            case "v2_merchant_nearbyvoucher_getcount":
                // Active vouchers this member has not opened yet, as text. With no member, every
                // active voucher counts.
                return "" + db.get("vouchers").stream().filter(o -> active(o) && !has(o, "_viewedBy", mem)).count();
            case "voucher_category_main_listing":
                return arr(db.get("categories").stream().map(BackendStub::row));
            case "voucher_category_sub_listing":
                return arr(all("subcategories", "MainIDN", v("mainidn")).map(BackendStub::row));
            // ----- messages and birthday treats
            case "v2_merchant_message":
                // Newest first and not paged. messages() has already dropped messages this member
                // cannot see.
                return arr(messages(mem).sorted(desc("Date1")).map(o -> offer(o, mem)));
            case "v2_merchant_message_detail":
                return detail("messages", v("messageidn"), "_readBy", mem);
            case "v2_merchant_message_getcount":
                // Messages the member can see and has not opened in detail.
                return "" + messages(mem).filter(o -> !has(o, "_readBy", mem)).count();
            case "v2_merchant_birtrhday":
                // Only treats from merchants whose card the member holds. These are not filtered
                // by date, unlike vouchers and messages.
                return page(db.get("birthdays").stream().filter(o -> card(mem, o.optString("MerchantIDN")) != null).map(o -> offer(o, mem)));
            case "v2_merchant_birtrhday_detail":
                return detail("birthdays", v("birthdayidn"), "_viewedBy", mem);
            // ----- deals (advertisements)
            case "advertisement_listing":
                // Active deals the member has not registered for, newest first.
                return arr(db.get("ads").stream().filter(a -> active(a) && reg(a, mem) == null).sorted(desc("Date1")).map(a -> ad(a, mem)));
            case "advertisement_listing_mydeal":
                // Every deal the member registered for, whether or not it is still active.
                return arr(db.get("ads").stream().filter(a -> reg(a, mem) != null).sorted(desc("Date1")).map(a -> ad(a, mem)));
            case "advertisement_detail": {
                JSONObject a = one("ads", "IDN", v("advertisementidn"));
                if (a == null) return new JSONArray();
                // Each call counts a view on the stored deal. Unlike detail(), no member is
                // recorded.
                put(a, "TotalView", "" + (a.optInt("TotalView") + 1));
                return arr(Stream.of(ad(a, mem)));
            }
            case "advertisement_registration": {
                JSONObject a = one("ads", "IDN", v("advertisementidn"));
                if (me == null || a == null) return msg("2", "Member or deal not found.");
                // Checks run in order: member and deal exist (2), all four fields filled (73), not
                // registered yet (74), then vouchers left and deal active (75).
                for (String k : new String[] {"name", "ic", "phonenumber", "email"})
                    if (v(k).trim().isEmpty()) return msg("73", "Please fill in every field.");
                if (reg(a, mem) != null) return msg("74", "You have registered for this deal already.");
                if (ad(a, mem).optInt("CurrentVoucher") <= 0 || !active(a)) return msg("75", "This deal is fully grabbed.");
                return arr(Stream.of(row(add("registrations", obj("AdvertisementIDN", a.optString("IDN"), "MemberIDN", mem, "Name", v("name"),
                        "IC", v("ic"), "PhoneNumber", v("phonenumber"), "Email", v("email"), "CreateDate", now(),
                        "RedeemCode", "D" + a.optString("IDN") + "-M" + mem)))));
            }
            case "advertisement_redeemed": {
                JSONObject a = one("ads", "IDN", v("advertisementidn"));
                if (a == null) return msg("2", "Deal not found.");
                JSONObject r = reg(a, mem);
                // Stamps the redeem time only on this member's registration. Without one, the
                // answer still succeeds with the deal's general code or "".
                if (r != null) put(r, "RedeemDate", now());
                return arr(Stream.of(obj("IDN", a.optString("IDN"), "RedeemCode", ad(a, mem).optString("RedeemCode"))));
            }
            default:
                // Unknown cases still answer HTTP 200, with code 99.
                return msg("99", "Unknown case");
        }
    }

    // ---------------------------------------------------------------- rows the screens read

    /** The member row sign-in, register and the profile save. */
    JSONObject member(JSONObject m) {
        String id = m.optString("IDN");
        // totalcollectcard counts the member's card rows. UP and UG are the sums of Point and
        // Cycle over all the member's transactions.
        return put(row(m), "totalcollectcard", "" + all("cards", "MemberIDN", id).count(), "UP", "" + sum(id, "Point"),
                "UG", "" + sum(id, "Cycle"), "IOS", app.optString("IOS"), "Android", app.optString("Android"));
    }

    JSONObject newMember(String login, String email, String password, String name) {
        // New IDNs follow the highest one. With IDNs 1 to 7 the new member is 8, with MemberCode
        // "M000008" and MemberCode1 "C000008".
        int id = maxId("members") + 1;
        // Profile columns start empty, so check_birthday answers "1" until a birthday is saved.
        // The push token and mobile type come from the current request.
        return add("members", obj("IDN", "" + id, "LoginID", login, "Email", email, "Password", password, "Name", name,
                "Surname", "", "Country", "", "Gender", "", "Birthday", "", "Contact", "", "MemberCode", String.format("M%06d", id),
                "MemberCode1", String.format("C%06d", id), "Enable", "true", "Logo", "", "CreateDate", now(),
                "PostNotificationToken", v("postnotificationtoken"), "MobileType", v("mobiletype")));
    }

    /** A merchant's card row as the member sees it (all card lists and the merchant detail). */
    JSONObject card(JSONObject m, String mem) {
        String id = m.optString("IDN");
        JSONObject c = card(mem, id), r = row(m);
        int scans = c == null ? 0 : c.optInt("Scans");
        // The first Scans slots read "used". With 4 scans, pointno1 to 4 are used and 5 to 6
        // available; more than 6 scans marks all six used.
        for (int i = 1; i <= 6; i++) put(r, "pointno" + i, i <= scans ? "used" : "available");
        List<Integer> rates = all("comments", "MerchantIDN", id).map(o -> o.optInt("Rate")).collect(Collectors.toList());
        put(r, "MerchantIDN", id);
        put(r, "collected", "" + (c != null));
        put(r, "totalfollower", "" + all("cards", "MerchantIDN", id).count());
        put(r, "totalscaninthiscard", "" + scans, "distance", ""); // distance: filled in by the nearby list only
        // The average of all review rates, to one decimal with a point whatever the default
        // locale. Rates 5, 4 and 4 give "4.3", and no reviews give "0".
        return put(r, "CommentRate", rates.isEmpty() ? "0" : String.format(Locale.US, "%.1f",
                rates.stream().mapToInt(Integer::intValue).average().getAsDouble()));
    }

    Stream<JSONObject> cards(String mem) {
        // One row per merchant, whether or not the member holds its card.
        return db.get("merchants").stream().map(m -> card(m, mem));
    }

    JSONObject card(String mem, String merchant) {
        // Both IDNs must match exactly, unlike one() and all(), which ignore case. The stored row
        // is returned, so changes to it persist.
        return db.get("cards").stream().filter(c -> c.optString("MemberIDN").equals(mem)
                && c.optString("MerchantIDN").equals(merchant)).findFirst().orElse(null);
    }

    /** A voucher, message or birthday treat joined with its merchant, with the member's state. */
    JSONObject offer(JSONObject o, String mem) {
        JSONObject r = row(o), m = one("merchants", "IDN", o.optString("MerchantIDN"));
        // The merchant's CardPic, Logo and GotMemberCard overwrite any columns of the same name on
        // the offer. "name" (lower case) gets the merchant's Name.
        if (m != null) for (String k : new String[] {"CardPic", "Logo", "GotMemberCard"}) put(r, k, m.optString(k));
        if (m != null) put(r, "name", m.optString("Name"));
        // Days from today to Date2, or to Date1 when the offer has no Date2 key, never below 0. An
        // end date ten days ahead gives "10", and one already past gives "0".
        put(r, "DiffDate", "" + Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), ts(o.optString("Date2", o.optString("Date1"))))));
        put(r, "FromDate", o.optString("Date1").split("T")[0]);
        put(r, "ToDate", o.optString("Date2").split("T")[0]);
        put(r, "Redeemed", "" + has(o, "_redeemedBy", mem), "distance", "");
        return put(r, "popularity", o.optString("CurrentTransaction"));
    }

    Stream<JSONObject> vouchers(String mem) {
        // Dates are filtered on the stored rows before offer() builds the copies.
        return db.get("vouchers").stream().filter(BackendStub::active).map(o -> offer(o, mem));
    }

    Stream<JSONObject> messages(String mem) {
        // A message shows if its type1 equals the fixed name here, ignoring case, or if the member
        // holds that merchant's card.
        return db.get("messages").stream().filter(o -> active(o) && ("sollebex".equalsIgnoreCase(o.optString("type1"))
                || card(mem, o.optString("MerchantIDN")) != null));
    }

    /** A detail view: counts the view, marks it seen/read for the member, answers [row]. */
    JSONArray detail(String table, String idn, String seenBy, String mem) {
        JSONObject o = one(table, "IDN", idn);
        if (o == null) return new JSONArray();
        // The view is counted on the stored row at every call.
        put(o, "TotalView", "" + (o.optInt("TotalView") + 1));
        // A member is added only once. An empty MemberIDN is never recorded. JSONArray.put appends
        // to the stored array and returns it.
        if (!mem.isEmpty() && !has(o, seenBy, mem)) put(o, seenBy, (o.has(seenBy) ? o.optJSONArray(seenBy) : new JSONArray()).put(mem));
        return arr(Stream.of(offer(o, mem)));
    }

    /** A deal; RedeemCode is the member's own code once registered, else the deal's general code (if any). */
    JSONObject ad(JSONObject a, String mem) {
        JSONObject r = row(a), reg = reg(a, mem);
        if (reg != null) put(r, "RedeemCode", reg.optString("RedeemCode"));
        // CurrentVoucher is TotalVoucher minus all registrations, never below 0. TotalVoucher 50
        // with 3 registrations gives "47".
        long taken = all("registrations", "AdvertisementIDN", a.optString("IDN")).count();
        put(r, "CurrentVoucher", "" + Math.max(0, a.optInt("TotalVoucher") - taken));
        put(r, "FromDate", a.optString("Date1").split("T")[0]);
        put(r, "ToDate", a.optString("Date2").split("T")[0]);
        return put(r, "v", a.optString("PhoneNo")); // the deal grid reads the phone under "v"
    }

    JSONObject reg(JSONObject ad, String mem) {
        // The deal's IDN is matched ignoring case; the member's IDN must match exactly.
        return all("registrations", "AdvertisementIDN", ad.optString("IDN"))
                .filter(r -> r.optString("MemberIDN").equals(mem)).findFirst().orElse(null);
    }

    /** uPoint / uCycle: the member's rows with that figure, newest first, each with the member's total. */
    JSONArray totals(String mem, String key) {
        String total = "" + sum(mem, key);
        // Rows whose figure is 0 are left out, but Total sums them all. Point rows of 10, -3 and 0
        // give two rows, each with Total "7".
        return arr(all("transactions", "MemberIDN", mem).filter(t -> t.optInt(key) != 0).sorted(desc("CreateDate"))
                .map(t -> put(row(t), "Total", total)));
    }

    int sum(String mem, String key) {
        // optInt counts missing or non-numeric values as 0.
        return all("transactions", "MemberIDN", mem).mapToInt(t -> t.optInt(key)).sum();
    }

    // ---------------------------------------------------------------- places

    Stream<JSONObject> outlets(String ids) {
        // Exact, untrimmed matches: "3,4" finds outlets 3 and 4, while "3, 4" finds only 3.
        List<String> l = Arrays.asList(ids.split(","));
        return db.get("outlets").stream().filter(o -> l.contains(o.optString("IDN")));
    }

    double near(Stream<JSONObject> outlets) {
        // Double.MAX_VALUE when there are no outlets, so such rows never pass a radius filter.
        return outlets.mapToDouble(this::dist).min().orElse(Double.MAX_VALUE);
    }

    /** Kilometres from CurLat/CurLng to an outlet (haversine). */
    double dist(JSONObject o) {
        // A missing or unreadable CurLat or CurLng counts as 0. The 6371 is the Earth's mean
        // radius in km.
        double la1 = Math.toRadians(num(v("curlat"), 0)), la2 = Math.toRadians(o.optDouble("lat"));
        double dLa = la2 - la1, dLo = Math.toRadians(o.optDouble("lng") - num(v("curlng"), 0));
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The shown distance under key; the number rides along under "_km" for filtering and sorting (row() drops it). */
    static JSONObject at(JSONObject r, String key, double km) {
        // The distance shows to two decimals with a point, so 1.234 becomes "1.23 km".
        return put(r, "_km", km, key, String.format(Locale.US, "%.2f km", km));
    }

    // ---------------------------------------------------------------- helpers

    String v(String name) {
        // Missing parameters give "", never null. Names must be passed in lower case, because
        // params() lower-cased them.
        return p.getOrDefault(name, "");
    }

    /** Adds a row to a table; columns it leaves out take the seed's "defaults" for that table. */
    JSONObject add(String table, JSONObject o) {
        JSONObject d = defaults.optJSONObject(table);
        if (d != null) for (Iterator<String> it = d.keys(); it.hasNext(); ) {
            String k = it.next();
            // Only columns the row lacks are filled. The passed row itself is changed and stored.
            if (!o.has(k)) put(o, k, d.opt(k));
        }
        db.get(table).add(o);
        return o;
    }

    JSONObject one(String table, String key, String value) {
        // The first match in insertion order, ignoring case.
        return all(table, key, value).findFirst().orElse(null);
    }

    Stream<JSONObject> all(String table, String key, String value) {
        // Values are compared as text ignoring case, so a numeric IDN 3 in the seed matches "3".
        return db.get(table).stream().filter(o -> o.optString(key).equalsIgnoreCase(value));
    }

    int maxId(String table) {
        // Non-numeric IDNs count as 0, and an empty table gives 0, so its first new IDN is 1.
        return db.get(table).stream().mapToInt(o -> o.optInt("IDN")).max().orElse(0);
    }

    /** A copy without the seed's internal "_" fields. */
    static JSONObject row(JSONObject o) {
        JSONObject r = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            // Values are not copied, so nested arrays and objects stay shared with the stored row.
            if (!k.startsWith("_")) put(r, k, o.opt(k));
        }
        return r;
    }

    /** o.put(name, value, name, value, ...) without the checked exception. */
    static JSONObject put(JSONObject o, Object... kv) {
        try {
            // Arguments go in name, value pairs. A null value removes the name in org.json, and
            // NaN or infinite numbers throw, which handle() answers with a 500.
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    static JSONObject msg(String code, String msg) {
        // The status shape the screens read. Code "0" marks success in the answers above.
        return obj("code", code, "msg", msg);
    }

    static JSONArray arr(Stream<JSONObject> rows) {
        JSONArray a = new JSONArray();
        rows.forEach(a::put);
        return a;
    }

    /** Pages of ten; Number1 is the 1-based index of the first row. */
    JSONArray page(Stream<JSONObject> rows) {
        // A Number1 below 1 or not a number starts at 1, and fractions are truncated. Number1=21
        // skips 20 rows and returns rows 21 to 30.
        int from = Math.max(1, (int) num(v("number1"), 1));
        return arr(rows.skip(from - 1).limit(PAGE));
    }

    /** The voucher lists answer "no data" as a {code,msg} object, which their screen checks for. */
    Object pageOrMsg(Stream<JSONObject> rows) {
        JSONArray a = page(rows);
        // An empty page, including one past the end, also answers with code 1.
        return a.length() > 0 ? a : msg("1", "No vouchers found.");
    }

    static Comparator<JSONObject> by(String k) {
        // Ascending, ignoring case. A missing column reads as "" and sorts first.
        return Comparator.comparing(o -> o.optString(k).toLowerCase());
    }

    /** Descending, by number when the values are numbers, else by text (the dates sort as text). */
    static Comparator<JSONObject> desc(String k) {
        return (a, b) -> {
            double x = a.optDouble(k), y = b.optDouble(k);
            // If either value is not a number, both are compared as text in reverse, so an empty
            // value sorts last.
            return Double.isNaN(x) || Double.isNaN(y) ? b.optString(k).compareTo(a.optString(k)) : Double.compare(y, x);
        };
    }

    static boolean has(JSONObject o, String key, String mem) {
        JSONArray a = o.optJSONArray(key);
        // Exact match against the array under key; no array means false.
        for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(mem)) return true;
        return false;
    }

    static boolean active(JSONObject o) {
        LocalDate today = LocalDate.now();
        String d1 = o.optString("Date1"), d2 = o.optString("Date2");
        // Active while today's date lies from Date1 to Date2, both inclusive, using the server's
        // local date. An empty bound leaves that side open, so a deal ending today is still
        // active.
        return (d1.isEmpty() || !ts(d1).isAfter(today)) && (d2.isEmpty() || !ts(d2).isBefore(today));
    }

    static LocalDate ts(String s) {
        // Only the part before "T" is parsed, so "2000-01-02" and "2000-01-02T10:00:00" give the
        // same date. Other text throws.
        return LocalDate.parse(s.split("T")[0]);
    }

    static double num(String s, double dflt) {
        try {
            // Null, blank or unreadable input falls to the default; a null makes trim() throw, and
            // that is caught here.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static String now() {
        // Local time with no zone, to the second.
        return LocalDateTime.now().format(SQL);
    }

    /** "1990-5-20" or "1990-05-20T00:00:00" to the server's form, or null. */
    static String sqlDate(String s) {
        try {
            // The y-M-d pattern accepts one- or two-digit months and days, so "1990-5-20" becomes
            // "1990-05-20T00:00:00". Text that does not parse gives null.
            return LocalDate.parse(s.trim().split("T")[0], DateTimeFormatter.ofPattern("y-M-d")).atStartOfDay().format(SQL);
        } catch (Exception e) {
            return null;
        }
    }
}
