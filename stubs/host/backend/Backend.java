// Stand-in for the app's backend server: catalogue from seed.json; users, codes, orders, bills, coupons, gifts and face checks kept in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Backend {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    final String base;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom rnd = new SecureRandom();
    private final ZoneId zone = ZoneId.systemDefault();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-timer");
        t.setDaemon(true);
        return t;
    });
    private final long startedAt = now();

    // catalogue (seed.json)
    private final JsonObject seed;
    private final JsonObject settings;
    private final Map<Integer, JsonObject> types = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> gifts = new LinkedHashMap<>();
    private final Map<String, Integer> placeholders = new HashMap<>(); // image name -> colour
    private final Map<String, byte[]> files = new HashMap<>();         // uploads and drawn placeholders
    private final List<String> apks = new ArrayList<>();

    // state
    private final Map<String, User> byMobile = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, String[]> smsTokens = new HashMap<>(); // token -> {mobile, code}
    private final Map<Integer, LinkedList<String>> giftPools = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<Bill> bills = new ArrayList<>();
    private final Map<String, Face> faces = new HashMap<>();
    private int nextUid = 10001, nextOrder = 1001, nextCoupon = 1, nextBill = 1, nextUpload = 1, nextAddress = 1;

    static final class User {
        int uid, sex, creditStatus, creditLine, creditBalance;
        boolean verifying;
        String mobile, mobileid = "", nickname = "", icon = "", city = "", school = "", idCard = "", realName = "",
                paypassword = "", bankCard = "";
        final List<Coupon> coupons = new ArrayList<>();
        final LinkedHashMap<Integer, Long> games = new LinkedHashMap<>();
        final LinkedHashMap<Integer, String> gifts = new LinkedHashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    static final class Coupon {
        int id;
        JsonObject tpl;
        LocalDate start, end;
        boolean used;
    }

    static final class Order {
        int id, uid, number, bonus, amount, paymentStatus, paymentId, recharge;
        JsonObject goods;
        String orderNumber, account;
        long created, updated, paidAt;
    }

    static final class Bill {
        int id, uid, amount, status;
        long due, updated;
    }

    static final class Face {
        String orderNo;
        int uid;
        boolean passed;
    }

    static final class ApiError extends RuntimeException {
        ApiError(String msg) {
            super(msg);
        }
    }

    Backend(String base) throws IOException {
        this.base = base;
        seed = loadSeed();
        settings = seed.getAsJsonObject("settings");
        for (JsonElement e : seed.getAsJsonArray("game_types")) types.put(i(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            int id = i(g, "id");
            games.put(id, g);
            image("game" + id + "-icon.png");
            image("game" + id + "-top.png");
            for (int k = 1; k <= i(g, "screenshots"); k++) image("game" + id + "-shot" + k + ".png");
            String link = s(g, "download_link_android");
            if (!link.isEmpty()) apks.add(link.substring(link.lastIndexOf('/') + 1));
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            goods.put(i(e, "id"), e.getAsJsonObject());
            image("goods" + i(e, "id") + "-icon.png");
            image("goods" + i(e, "id") + "-shot.png");
        }
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            gifts.put(i(e, "id"), e.getAsJsonObject());
            LinkedList<String> pool = new LinkedList<>();
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("codes")) pool.add(c.getAsString());
            giftPools.put(i(e, "id"), pool);
        }
        int k = 0;
        for (JsonElement e : seed.getAsJsonArray("ads")) image("ad" + (++k) + ".png");
        for (k = 1; k <= seed.getAsJsonArray("coupons").size(); k++) image("coupon" + k + ".png");
        apks.add(s(seed.getAsJsonObject("upgrade"), "file"));
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null) {
            File f = new File(System.getProperty("doloqo.seed", "stubs/host/backend/seed.json"));
            try {
                // from target/test-classes (or any class dir) up to the project root
                for (File d = new File(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                     !f.isFile() && d != null; d = d.getParentFile()) {
                    f = new File(d, "stubs/host/backend/seed.json");
                }
            } catch (Exception ignored) {
                // no code source: only the property / working directory
            }
            in = new FileInputStream(f);
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    void close() {
        timer.shutdownNow();
    }

    // ---------------------------------------------------------------- API

    synchronized Server.Reply api(String path, Map<String, String> q) {
        Object data;
        try {
            data = route(path, q);
        } catch (ApiError e) {
            return json(map("code", 1, "msg", e.getMessage(), "data", null));
        }
        if (data == null || data instanceof Server.Reply) return (Server.Reply) data;
        return json(map("code", 0, "msg", "success", "data", data));
    }

    private Object route(String p, Map<String, String> q) {
        switch (p) {
            case "denglu-fasongyanzhengma": return sendCode(q.get("mobile"));
            case "denglu": return login(q);
            case "wodeziliao": return userJson(user(q));
            case "gengxinziliao": return updateProfile(user(q), q);
            case "game_types": {
                List<Object> l = new ArrayList<>();
                for (JsonObject t : types.values()) l.add(map("id", i(t, "id"), "name", s(t, "name"), "color", s(t, "color")));
                return map("game_types", l);
            }
            case "games": return map("all_games", map("data", page(gameItems(games.values()), q)));
            case "games/new": {
                List<JsonObject> l = new ArrayList<>(games.values());
                Collections.reverse(l);
                return map("new_games", map("data", page(gameItems(l), q)));
            }
            case "my/games": return myGames(user(q), q);
            case "my/game/remove": {
                User u = user(q);
                for (String id : nz(q.get("game_ids")).split(",")) {
                    if (id.trim().matches("\\d+")) u.games.remove(Integer.parseInt(id.trim()));
                }
                return map();
            }
            case "my/gifts": return myGifts(user(q));
            case "goods": {
                List<Object> l = new ArrayList<>();
                for (JsonObject g : goods.values()) l.add(goodsItem(g));
                return map("all_goods", map("data", page(l, q)));
            }
            case "my/bonuses/goods_can_use": return canUse(user(q), q);
            case "shangpinxiadan": return placeOrder(user(q), q);
            case "appzhifudingdan": return payOrder(q);
            case "yanzhengzifumima": {
                checkPayPassword(user(q), q.get("paypassword"));
                return map();
            }
            case "gengxinzifumima": return setPayPassword(user(q), q);
            case "huoqudingdanxiangqing": return orderJson(order(user(q), q.get("order_id")));
            case "huotiyanzheng": return startFace(user(q), q);
            case "setIdentityGetInfo": return setIdentity(user(q), q);
            case "yanzhengyinhangka": return bankCard(user(q), q);
            case "qingqiushenhe": user(q); return map();
            case "huoquzhangdan": return billList(user(q), intParam(q, "status", 0));
            case "huoquzhangdanxiangqing": return map("repayment", billJson(bill(user(q), q.get("id"))));
            case "zhifuzhangdan": return payBill(q);
            case "my/address/add": return addAddress(user(q), q);
            case "my/addresses": {
                User u = byToken.get(nz(q.get("authtoken")));
                return map("addresses", u == null ? new ArrayList<>() : u.addresses);
            }
            case "my/messages": return messages(user(q));
            default:
        }
        String[] seg = p.split("/");
        String last = seg[seg.length - 1];
        if (p.startsWith("ad/list/")) return ads(last);
        if (p.startsWith("games/game_type/")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : games.values()) if (String.valueOf(i(g, "type")).equals(last)) l.add(g);
            return map("this_type_games", map("data", page(gameItems(l), q)));
        }
        if (p.startsWith("game/detail/")) return map("game_detail", gameDetail(find(games, last, "游戏不存在")));
        if (p.startsWith("my/game/add/")) {
            JsonObject g = find(games, last, "游戏不存在");
            // the app sends this on every download/enter tap, logged in or not: nothing to record without a user
            if (nz(q.get("authtoken")).isEmpty()) return map();
            user(q).games.putIfAbsent(i(g, "id"), now());
            return map();
        }
        if (p.startsWith("my/gift/fetch/")) return fetchGift(user(q), find(gifts, last, "礼包不存在"));
        if (p.startsWith("goods/detail/")) return map("goods_detail", goodsItem(find(goods, last, "商品不存在")));
        if (p.startsWith("my/orders/") && seg.length == 3) return myOrders(user(q), last, q);
        if (p.startsWith("my/bonuses/") && seg.length == 4) return myBonuses(user(q), seg[2], last);
        return null;
    }

    // ---------------------------------------------------------------- users

    private Object sendCode(String mobile) {
        if (nz(mobile).isEmpty()) throw new ApiError("手机号不能为空");
        String code = digits(6);
        String token = hex(16);
        smsTokens.put(token, new String[]{mobile, code});
        System.out.println("SMS to " + mobile + ": " + code); // SMS stand-in
        sms.put(mobile, code);
        return map("token", token);
    }

    /** The SMS stand-in's outbox: the last code sent to each mobile. */
    final Map<String, String> sms = new java.util.concurrent.ConcurrentHashMap<>();

    private Object login(Map<String, String> q) {
        String mobile = nz(q.get("mobile"));
        String code = nz(q.get("code"));
        if (mobile.isEmpty()) throw new ApiError("手机号不能为空");
        if (code.isEmpty()) throw new ApiError("验证码不能为空");
        String[] sent = smsTokens.get(nz(q.get("token")));
        if (sent == null || !sent[0].equals(mobile)) throw new ApiError("验证码已失效，请重新获取");
        if (!sent[1].equals(code)) throw new ApiError("验证码错误");
        smsTokens.remove(q.get("token"));
        User u = byMobile.get(mobile);
        if (u == null) u = register(mobile);
        if (!nz(q.get("mobileid")).isEmpty()) u.mobileid = q.get("mobileid");
        String auth = hex(16);
        byToken.put(auth, u);
        return map("authtoken", auth, "user", userJson(u));
    }

    private User register(String mobile) {
        User u = new User();
        u.uid = nextUid++;
        u.mobile = mobile;
        LocalDate today = today();
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            Coupon c = new Coupon();
            c.id = nextCoupon++;
            c.tpl = e.getAsJsonObject();
            c.start = today.plusDays(i(e, "start_days"));
            c.end = c.start.plusDays(i(e, "valid_days"));
            u.coupons.add(c);
        }
        byMobile.put(mobile, u);
        return u;
    }

    private User user(Map<String, String> q) {
        User u = byToken.get(nz(q.get("authtoken")));
        if (u == null) throw new ApiError("请先登录");
        return u;
    }

    private Map<String, Object> userJson(User u) {
        return map("uid", u.uid, "mobile", u.mobile, "nickname", u.nickname, "icon", u.icon, "sex", u.sex,
                "city", u.city, "school", u.school, "id_card_number", u.idCard, "credit_status", u.creditStatus,
                "isVerifying", u.verifying, "credit_line", u.creditLine, "credit_balance", u.creditBalance,
                "paypassword", u.paypassword.isEmpty() ? "" : "1");
    }

    private Object updateProfile(User u, Map<String, String> q) {
        if (q.containsKey("sex")) {
            if (!q.get("sex").matches("[12]")) throw new ApiError("性别参数错误");
            u.sex = Integer.parseInt(q.get("sex"));
        }
        if (q.containsKey("nickname")) u.nickname = q.get("nickname");
        if (q.containsKey("icon")) u.icon = q.get("icon");
        if (q.containsKey("id_card_number")) u.idCard = q.get("id_card_number");
        if (q.containsKey("school")) u.school = q.get("school");
        if (q.containsKey("city")) u.city = q.get("city");
        if (q.containsKey("mobileid")) u.mobileid = q.get("mobileid");
        return userJson(u);
    }

    private void checkPayPassword(User u, String pw) {
        if (u.paypassword.isEmpty()) throw new ApiError("请先设置支付密码");
        if (!u.paypassword.equals(pw)) throw new ApiError("支付密码错误");
    }

    private Object setPayPassword(User u, Map<String, String> q) {
        String pw = nz(q.get("paypassword"));
        if (!pw.matches("\\d{6}")) throw new ApiError("支付密码须为6位数字");
        if (!u.paypassword.isEmpty() && !u.paypassword.equals(q.get("old"))) throw new ApiError("原支付密码错误");
        u.paypassword = pw;
        return "设置成功";
    }

    private Object addAddress(User u, Map<String, String> q) {
        Map<String, Object> a = map("id", nextAddress++);
        for (String k : Arrays.asList("consignee", "mobile", "country", "province", "city", "district", "address")) {
            a.put(k, nz(q.get(k)));
        }
        u.addresses.add(a);
        return "添加成功";
    }

    private Object messages(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            l.add(map("title", s(e, "title"), "content", s(e, "content"),
                    "created_at", startedAt - 86400L * i(e, "days_ago"), "link", s(e, "link")));
        }
        l.addAll(u.messages);
        l.sort((a, b) -> Long.compare((Long) b.get("created_at"), (Long) a.get("created_at")));
        return map("messages", l);
    }

    // ---------------------------------------------------------------- games, gifts

    private int players(int gameId, JsonObject g) {
        int n = i(g, "players");
        for (User u : byMobile.values()) if (u.games.containsKey(gameId)) n++;
        return n;
    }

    private Map<String, Object> gameItem(JsonObject g) {
        int id = i(g, "id");
        JsonObject t = types.get(i(g, "type"));
        return map("id", id, "icon", url("game" + id + "-icon.png"), "name", s(g, "name"), "subhead", s(g, "subhead"),
                "player_number", players(id, g), "game_type_id", i(t, "id"), "game_type_name", s(t, "name"),
                "game_type_color", s(t, "color"));
    }

    private List<Object> gameItems(Iterable<JsonObject> l) {
        List<Object> r = new ArrayList<>();
        for (JsonObject g : l) r.add(gameItem(g));
        return r;
    }

    private Object gameDetail(JsonObject g) {
        int id = i(g, "id");
        Map<String, Object> d = gameItem(g);
        List<String> shots = new ArrayList<>();
        for (int k = 1; k <= i(g, "screenshots"); k++) shots.add(url("game" + id + "-shot" + k + ".png"));
        List<Object> likes = new ArrayList<>();
        for (JsonObject o : games.values()) {
            if (i(o, "type") == i(g, "type") && i(o, "id") != id) {
                likes.add(map("id", i(o, "id"), "icon", url("game" + i(o, "id") + "-icon.png"), "name", s(o, "name")));
            }
        }
        Object gift = null;
        for (JsonObject gf : gifts.values()) {
            if (i(gf, "game_id") == id) {
                gift = giftJson(gf);
                break;
            }
        }
        d.put("description", s(g, "description"));
        d.put("top_picture", url("game" + id + "-top.png"));
        d.put("screenshot_shu", String.join(",", shots));
        d.put("package_android", s(g, "package_android"));
        // a game without a download link answers "" (the app then says 下载链接出现问题)
        d.put("download_link_android", s(g, "download_link_android").isEmpty() ? "" : base + s(g, "download_link_android"));
        d.put("likes", likes);
        d.put("gift", gift);
        return d;
    }

    private Map<String, Object> giftJson(JsonObject gf) {
        int id = i(gf, "id");
        int number = gf.getAsJsonArray("codes").size();
        LocalDate start = Instant.ofEpochSecond(startedAt).atZone(zone).toLocalDate();
        return map("id", id, "game_id", i(gf, "game_id"), "name", s(gf, "name"),
                "icon", url("game" + i(gf, "game_id") + "-icon.png"), "number", number,
                "received_number", number - giftPools.get(id).size(), "description", s(gf, "description"),
                "usage", s(gf, "usage"), "use_start_date", DAY.format(start),
                "use_end_date", DAY.format(start.plusDays(i(gf, "valid_days"))));
    }

    private Object fetchGift(User u, JsonObject gf) {
        int id = i(gf, "id");
        if (u.gifts.containsKey(id)) throw new ApiError("不能重复领取");
        if (giftPools.get(id).isEmpty()) throw new ApiError("礼包已领完");
        String sn = giftPools.get(id).poll();
        u.gifts.put(id, sn);
        return map("gift_sn", sn, "message", "领取成功");
    }

    private Object myGifts(User u) {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<Integer, String> e : u.gifts.entrySet()) {
            Map<String, Object> g = giftJson(gifts.get(e.getKey()));
            l.add(map("gift_id", e.getKey(), "name", g.get("name"), "icon", g.get("icon"), "sn", e.getValue(),
                    "use_start_date", g.get("use_start_date"), "use_end_date", g.get("use_end_date")));
        }
        return map("my_gifts", l);
    }

    private Object myGames(User u, Map<String, String> q) {
        List<Integer> ids = new ArrayList<>(u.games.keySet());
        Collections.reverse(ids); // last added first
        List<Object> l = new ArrayList<>();
        for (int id : ids) {
            Map<String, Object> g = gameItem(games.get(id));
            g.put("game_id", id);
            g.put("isChecked", false);
            g.put("isCheckable", false);
            l.add(g);
        }
        return map("my_games", map("data", page(l, q)));
    }

    private Object ads(String list) {
        List<Object> l = new ArrayList<>();
        int k = 0;
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            k++;
            if (String.valueOf(i(e, "list")).equals(list)) l.add(map("image", url("ad" + k + ".png"), "link", s(e, "link")));
        }
        return map("ads", l);
    }

    // ---------------------------------------------------------------- shop, coupons, orders

    private Map<String, Object> goodsItem(JsonObject g) {
        int id = i(g, "id");
        int buyers = i(g, "buyers");
        for (Order o : orders.values()) if (o.paymentStatus == 1 && i(o.goods, "id") == id) buyers++;
        return map("id", id, "name", s(g, "name"), "icon", url("goods" + id + "-icon.png"),
                "screenshot", url("goods" + id + "-shot.png"), "description", s(g, "description"),
                "price", i(g, "price"), "promote_price", i(g, "promote_price"), "buyer_number", buyers,
                "virtual_id", i(g, "virtual_id"));
    }

    private int couponStatus(Coupon c) {
        return c.used ? 2 : c.end.isBefore(today()) ? 3 : 1;
    }

    private boolean usableFor(Coupon c, int goodsId) {
        if (couponStatus(c) != 1 || c.start.isAfter(today())) return false;
        if (i(c.tpl, "kind") == 1) return true;
        for (JsonElement e : c.tpl.getAsJsonArray("goods_ids")) if (e.getAsInt() == goodsId) return true;
        return false;
    }

    private Map<String, Object> couponJson(Coupon c) {
        int tplIndex = 1 + indexOf(seed.getAsJsonArray("coupons"), c.tpl);
        return map("id", c.id, "kind", i(c.tpl, "kind"), "name", s(c.tpl, "name"), "icon", url("coupon" + tplIndex + ".png"),
                "is_discount", i(c.tpl, "is_discount"), "money", c.tpl.get("money").getAsDouble(),
                "use_start_date", DAY.format(c.start), "use_end_date", DAY.format(c.end),
                "remain_days", Math.max(0, ChronoUnit.DAYS.between(today(), c.end)), "status", couponStatus(c));
    }

    private Object canUse(User u, Map<String, String> q) {
        int goodsId = i(find(goods, q.get("goods_id"), "商品不存在"), "id");
        List<Object> l = new ArrayList<>();
        for (Coupon c : u.coupons) if (usableFor(c, goodsId)) l.add(couponJson(c));
        return map("results", map("bonuses", l, "payments", seed.getAsJsonArray("payments")));
    }

    private Object myBonuses(User u, String kind, String status) {
        List<Object> l = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if (String.valueOf(i(c.tpl, "kind")).equals(kind) && String.valueOf(couponStatus(c)).equals(status)) {
                l.add(couponJson(c));
            }
        }
        return map("bonuses", l);
    }

    private Object placeOrder(User u, Map<String, String> q) {
        JsonObject g = find(goods, q.get("goods_id"), "商品不存在");
        int n = intParam(q, "goods_number", 1);
        if (n < 1) throw new ApiError("购买数量有误");
        int bonusId = intParam(q, "bonus_id", 0);
        // the app shows n * price minus the coupon (VirtualOrderActivity); charge the same
        int total = n * i(g, "price");
        int desc = 0;
        if (bonusId != 0) {
            Coupon c = null;
            for (Coupon k : u.coupons) if (k.id == bonusId) c = k;
            if (c == null || !usableFor(c, i(g, "id"))) throw new ApiError("优惠券不可用");
            double money = c.tpl.get("money").getAsDouble();
            desc = (int) Math.round(i(c.tpl, "is_discount") == 0 ? money * 100 : (1 - money) * i(g, "price") * n);
            c.used = true;
        }
        Order o = new Order();
        o.id = nextOrder++;
        o.uid = u.uid;
        o.goods = g;
        o.number = n;
        o.bonus = Math.min(desc, total);
        o.amount = total - o.bonus;
        o.account = nz(q.get("virtual_recharge_account"));
        o.created = o.updated = now();
        o.orderNumber = STAMP.format(Instant.ofEpochSecond(o.created).atZone(zone)) + o.id;
        orders.put(o.id, o);
        return map("id", o.id);
    }

    private Order order(User u, String id) {
        Order o = id != null && id.matches("\\d{1,9}") ? orders.get(Integer.parseInt(id)) : null;
        if (o == null || o.uid != u.uid) throw new ApiError("订单不存在");
        return o;
    }

    private Object payOrder(Map<String, String> q) {
        int pay = intParam(q, "payment_id", 0);
        if (pay == 2) { // opened in the phone's browser: an HTML page, the order stays unpaid
            try {
                return payPage("alipay", "订单 " + order(user(q), q.get("order_id")).orderNumber);
            } catch (ApiError e) {
                return payPage("alipay", e.getMessage());
            }
        }
        User u = user(q);
        Order o = order(u, q.get("order_id"));
        if (o.paymentStatus == 1) throw new ApiError("订单已支付");
        if (pay == 3) return base + "/pay/wechat?order_id=" + o.id;
        if (pay != 1) throw new ApiError("不支持的支付方式");
        checkPayPassword(u, q.get("paypassword"));
        if (u.creditBalance < o.amount) throw new ApiError("额度不足");
        u.creditBalance -= o.amount;
        o.paymentStatus = 1;
        o.paymentId = 1;
        o.paidAt = o.updated = now();
        addToBill(u, o.amount, o.paidAt);
        timer.schedule(() -> {
            synchronized (Backend.this) {
                o.recharge = 1;
                o.updated = now();
            }
            System.out.println("recharge done: order " + o.id + " -> " + o.account);
        }, i(settings, "recharge_delay_seconds"), TimeUnit.SECONDS);
        return map("payment_status", 1, "virtual_recharge_status", 0);
    }

    private Map<String, Object> orderJson(Order o) {
        JsonObject g = o.goods;
        return map("id", o.id, "order_number", o.orderNumber, "created_at", o.created, "updated_at", o.updated,
                "payment_time", o.paidAt, "payment_status", o.paymentStatus, "payment_id", o.paymentId,
                "virtual_recharge_status", o.recharge, "virtual_recharge_account", o.account, "bonus", o.bonus,
                "order_amount", o.amount, "order_game", null,
                "order_goods", map("order_id", o.id, "goods_id", i(g, "id"), "goods_name", s(g, "name"),
                        "icon", url("goods" + i(g, "id") + "-icon.png"), "goods_price", i(g, "price"),
                        "goods_promote_price", i(g, "promote_price"), "goods_number", o.number));
    }

    private Object myOrders(User u, String condition, Map<String, String> q) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values()) if (o.uid == u.uid) l.add(0, o); // newest first
        List<Object> r = new ArrayList<>();
        if (q.containsKey("paiedwithcash")) { // consumption records: paid orders, by credit (no) or otherwise (yes)
            boolean credit = "no".equals(q.get("paiedwithcash"));
            l.sort((a, b) -> Long.compare(b.paidAt, a.paidAt));
            for (Order o : l) if (o.paymentStatus == 1 && (o.paymentId == 1) == credit) r.add(orderJson(o));
            return map("orders", r);
        }
        if (!condition.matches("all|unpay|unreceive")) throw new ApiError("订单类型有误");
        for (Order o : l) {
            if (condition.equals("all") || condition.equals("unpay") && o.paymentStatus == 0
                    || condition.equals("unreceive") && o.paymentStatus == 1) {
                r.add(orderJson(o));
            }
        }
        return map("orders", r);
    }

    // ---------------------------------------------------------------- bills (GiveBackCenterActivity rules)

    /** Bills: 1st-15th due at month end (overdue from the 1st); 16th-end due the 15th next month (overdue from the 16th). The due time is the last second of the due day. */
    private long dueOf(long t) {
        LocalDate d = Instant.ofEpochSecond(t).atZone(zone).toLocalDate();
        LocalDate overdueFrom = (d.getDayOfMonth() <= 15 ? d.withDayOfMonth(1) : d.withDayOfMonth(16)).plusMonths(1);
        return overdueFrom.atStartOfDay(zone).toEpochSecond() - 1;
    }

    private void addToBill(User u, int amount, long t) {
        long due = dueOf(t);
        Bill b = null;
        for (Bill x : bills) if (x.uid == u.uid && x.due == due && x.status == 0) b = x;
        if (b == null) {
            b = new Bill();
            b.id = nextBill++;
            b.uid = u.uid;
            b.due = due;
            bills.add(b);
        }
        b.amount += amount;
        b.updated = t;
    }

    private Map<String, Object> billJson(Bill b) {
        int manage = 0, overdue = 0;
        long now = now();
        if (b.status == 0 && now > b.due) { // overdue: bill x (5% management, min 20 yuan, + 1.5% a day)
            long days = (now - b.due - 1) / 86400 + 1;
            manage = (int) Math.max(Math.round(b.amount * 0.05), 2000);
            overdue = (int) Math.round(b.amount * 0.015 * days);
        }
        return map("id", b.id, "amount", b.amount, "manage_amount", manage, "overdue_amount", overdue,
                "huankuanjiezhi", b.due, "updated_at", b.updated, "status", b.status);
    }

    private Bill bill(User u, String id) {
        for (Bill b : bills) if (b.uid == u.uid && String.valueOf(b.id).equals(id)) return b;
        throw new ApiError("账单不存在");
    }

    private Object billList(User u, int status) {
        List<Bill> l = new ArrayList<>();
        for (Bill b : bills) if (b.uid == u.uid && b.status == status) l.add(b);
        l.sort((a, b) -> Long.compare(a.due, b.due));
        List<Object> r = new ArrayList<>();
        for (Bill b : l) r.add(billJson(b));
        return map("repayments", r);
    }

    private Object payBill(Map<String, String> q) {
        int pay = intParam(q, "payment_id", 0);
        if (pay == 2) {
            try {
                return payPage("alipay", "账单 " + bill(user(q), q.get("repayid")).id);
            } catch (ApiError e) {
                return payPage("alipay", e.getMessage());
            }
        }
        Bill b = bill(user(q), q.get("repayid"));
        if (b.status == 1) throw new ApiError("账单已还清");
        if (pay != 3) throw new ApiError("不支持的支付方式");
        return base + "/pay/wechat?repayid=" + b.id;
    }

    // ---------------------------------------------------------------- identity, face stand-in

    private Object startFace(User u, Map<String, String> q) {
        if (nz(q.get("name")).isEmpty()) throw new ApiError("姓名不能为空");
        if (nz(q.get("id_card_no")).isEmpty()) throw new ApiError("身份证号不能为空");
        Face f = new Face();
        f.orderNo = "FO" + now() + digits(6);
        f.uid = u.uid;
        faces.put(f.orderNo, f);
        String appId = "face-stand-in", nonce = hex(16), userId = String.valueOf(u.uid), version = "1.0.0";
        List<String> parts = new ArrayList<>(Arrays.asList(appId, f.orderNo, nonce, userId, version));
        Collections.sort(parts);
        return map("orderNo", f.orderNo, "appId", appId, "userId", userId, "nonce", nonce,
                "sign", digest("SHA-1", String.join("", parts)), "faceId", hex(16), "version", version);
    }

    private Object setIdentity(User u, Map<String, String> q) {
        String name = nz(q.get("name")), id = nz(q.get("id_card_no"));
        String sign = digest("MD5", name + id + nz(q.get("authtoken")) + s(settings, "sign_salt"));
        if (!sign.equals(q.get("sign"))) throw new ApiError("签名错误");
        boolean passed = false;
        for (Face f : faces.values()) passed |= f.uid == u.uid && f.passed;
        if (!passed) throw new ApiError("请先完成刷脸验证");
        faces.values().removeIf(f -> f.uid == u.uid);
        u.realName = name;
        u.idCard = id;
        u.verifying = true;
        timer.schedule(() -> review(u), i(settings, "review_delay_seconds"), TimeUnit.SECONDS);
        return userJson(u);
    }

    private synchronized void review(User u) {
        boolean ok = u.idCard.matches("\\d{17}[\\dX]");
        int line = i(settings, "credit_line");
        if (ok && u.creditStatus != 1) u.creditLine = u.creditBalance = line;
        u.creditStatus = ok ? 1 : -1;
        u.verifying = false;
        u.messages.add(map("title", ok ? "乐趣白条审核通过" : "乐趣白条审核未通过",
                "content", ok ? "您已获得" + line / 100 + "元消费额度" : "身份证验证失败，请核对后重新申请",
                "created_at", now(), "link", "doloqo://localidentity"));
        System.out.println("review done: uid " + u.uid + " credit_status " + u.creditStatus);
    }

    private Object bankCard(User u, Map<String, String> q) {
        if (!nz(q.get("bank_card_number")).matches("\\d{12,19}")) throw new ApiError("银行卡号有误");
        if (!nz(q.get("bank_mobile")).matches("1\\d{10}")) throw new ApiError("预留手机号有误");
        u.bankCard = q.get("bank_card_number");
        return q.containsKey("bank_name") ? "验证成功" : map();
    }

    /** Face-verification provider stand-in: {code:"0", msg, result}; a compare marks the orderNo's check passed. */
    synchronized Server.Reply face(String path, Map<String, String> f) {
        String p = path.toLowerCase();
        String orderNo = nz(f.get("orderNo"));
        Map<String, Object> result;
        if (p.contains("getlips")) {
            result = map("bizSeqNo", hex(12), "lips", digits(4), "orderNo", orderNo, "submitKey", hex(12));
        } else if (p.contains("facecompare") || p.contains("appupload")) {
            Face s = faces.get(orderNo);
            // Any compare or upload request marks its orderNo's check as passed and answers with
            // fixed scores, without looking at an image. A face-verification service compares the
            // face it is sent.
            if (s != null) s.passed = true;
            result = map("liveRate", "99", "retry", "0", "sign", digest("SHA-1", orderNo + hex(8)), "similarity", "90");
        } else if (p.contains("login")) {
            result = map("lips", digits(4), "needAuth", "0", "protocolCorpName", "", "protocolName", "");
        } else {
            return null;
        }
        return json(map("code", "0", "msg", "success", "result", result));
    }

    // ---------------------------------------------------------------- files, update, downloads, pay pages

    synchronized String upload(String fileName, byte[] data) {
        if (data.length == 0) return null;
        String ext = nz(fileName).contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "";
        if (!ext.matches("[A-Za-z0-9]{1,8}")) ext = "bin";
        String name = "upload" + nextUpload++ + "-" + hex(4) + "." + ext.toLowerCase();
        files.put(name, data);
        return url(name);
    }

    synchronized Server.Reply file(String name) {
        byte[] b = files.get(name);
        if (b == null && placeholders.containsKey(name)) {
            b = png(placeholders.get(name));
            files.put(name, b);
        }
        if (b == null) return null;
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("gif") ? "image/gif"
                : "application/octet-stream";
        return new Server.Reply(200, type, b);
    }

    /** The served version is the seed's, or the system property doloqo.upgrade.version when set (read per request). */
    Server.Reply upgrade() {
        JsonObject u = seed.getAsJsonObject("upgrade");
        return json(map("version", Integer.getInteger("doloqo.upgrade.version", i(u, "version")), "downloadlink", base + "/download/" + s(u, "file"),
                "upgradenotes", s(u, "upgradenotes"), "mustupgrade", i(u, "mustupgrade")));
    }

    /** A small generated file (4 KB) standing for an APK. */
    Server.Reply download(String name) {
        if (!apks.contains(name)) return null;
        byte[] b = new byte[4096];
        new Random(name.hashCode()).nextBytes(b);
        byte[] head = ("stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, b, 0, head.length);
        return new Server.Reply(200, "application/vnd.android.package-archive", b);
    }

    /**
     * Both payment methods end on this server's own page, so no payment is ever taken. Only
     * credit-line payments change an order, and no bill is ever marked paid, unlike WeChat Pay or
     * Alipay, which take the money.
     */
    static Server.Reply payPage(String method, String detail) {
        String what = method.startsWith("wechat") ? "微信支付" : method.startsWith("alipay") ? "支付宝" : "支付";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付未完成</title></head><body>"
                + "<h2>支付未完成</h2><p>" + what + "服务在本机不可用，未发生扣款，订单/账单仍为未支付。</p><p>"
                + detail.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
        return Server.Reply.text(200, "text/html", html);
    }

    // ---------------------------------------------------------------- helpers

    private void image(String name) {
        // distinct, mid-bright colours (golden-ratio hue steps) so white text stays readable
        placeholders.put(name, Color.HSBtoRGB((placeholders.size() * 0.618034f) % 1f, 0.55f, 0.8f));
    }

    private String url(String name) {
        return base + "/files/" + name;
    }

    private static byte[] png(int rgb) {
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", bos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    private Server.Reply json(Object o) {
        return Server.Reply.text(200, "application/json", gson.toJson(o));
    }

    private List<Object> page(List<Object> all, Map<String, String> q) {
        int size = i(settings, "page_size");
        int from = (Math.max(1, intParam(q, "page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int intParam(Map<String, String> q, String k, int def) {
        String v = nz(q.get(k)).trim();
        if (v.isEmpty()) return def;
        if (!v.matches("-?\\d{1,9}")) throw new ApiError("参数错误：" + k);
        return Integer.parseInt(v);
    }

    private static JsonObject find(Map<Integer, JsonObject> m, String id, String missing) {
        JsonObject o = id != null && id.matches("\\d{1,9}") ? m.get(Integer.parseInt(id)) : null;
        if (o == null) throw new ApiError(missing);
        return o;
    }

    private static int indexOf(JsonArray a, JsonElement e) {
        for (int k = 0; k < a.size(); k++) if (a.get(k) == e) return k;
        return -1;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static int i(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null ? 0 : e.getAsInt();
    }

    private static String s(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null ? "" : e.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static long now() { // doloqo.server.time.offset: seconds added to this server's clock (bills falling due)
        return java.time.Instant.now().getEpochSecond() + Long.getLong("doloqo.server.time.offset", 0);
    }

    private LocalDate today() {
        return LocalDate.now(zone);
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String digest(String alg, String s) {
        try {
            return hex(MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
