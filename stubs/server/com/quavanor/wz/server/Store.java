// Stand-in for the app's own backend, which can't be had (runs on this machine for the tests and Launch): its state, seeded from stubs/server/seed.json, and every endpoint but the prize draws.
package com.quavanor.wz.server;

import static com.quavanor.wz.server.StandInServer.ROOT;

import com.quavanor.wz.server.StandInServer.Req;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The stand-in server's state and its API, except the duobao endpoints (Duobao).
 * The seed fields are read by Gson from stubs/server/seed.json; transient fields are the live state.
 */
public class Store {

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final long DAY = 24 * 3600 * 1000L;
    static final Random RND = new Random();
    static final String NO_MORE = "没有更多了";

    // ---------------------------------------------------------------- seed
    public static class Config {
        public int ad_switch = 1, force_update = 0, app_status = 1;
        public BigDecimal share_money = new BigDecimal("0.50"), pupil_reward = new BigDecimal("1.00"), register_reward = new BigDecimal("1.00");
        public BigDecimal red_min = new BigDecimal("0.10"), red_max = new BigDecimal("1.00");
        public long prize_delay_ms = 3000;
        public String wx_key = "", feedback_welcome = "您好，有什么问题请留言，客服会尽快回复您。";
    }

    public static class User {
        public String userid, mobile, password, nickname, avatar;
        public BigDecimal money = BigDecimal.ZERO;
        public int draw_num, winning_num, default_site;
        public String alipayaccount = "", alipayname = "", device_id = "", inviter = "";
        public String addr_username = "", addr_mobile = "", addr_detail = "";
        public int regist_days_ago = 30;
        public long regist_time;
    }

    static class Category { int catid; String title; }

    static class Article {
        String id, catid, title, source = "", text = "";
        int images, video, read_num, share_num;
    }

    static class Banner { int type; String thumb, url = ""; }

    static class App {
        String id, name, packagename, tagline = "", depict = "", price = "0.00", sham_draw_num = "", task_surplus = "";
        int type = 1;
    }

    static class Msg { int id, catid, seedid, days_ago; String userid = "", title, info; long time; }

    static class Notice { int id, status, days_ago; String userid, message, failure = ""; long time; }

    static class About { String website, business, qq; List<String> img1, img2; }

    static class Income { String userid, title, note = ""; int type, days_ago; BigDecimal amount; long time; }

    public Config config = new Config();
    List<Category> categories = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<App> apps = new ArrayList<>();
    List<Msg> messages = new ArrayList<>();
    List<Notice> announcements = new ArrayList<>();
    About about = new About();
    List<Income> incomes = new ArrayList<>();
    public Duobao duobao = new Duobao();

    // ---------------------------------------------------------------- live state
    public static class Read { public String rid, userid, articleId; public long start, seconds = -1; }

    static class Cash { String userid, account, name, status; int type, amount; BigDecimal cost; long time; }

    public static class Feedback { public int id, is_admin; public String userid, content; public long time; }

    transient Path uploads;
    transient Map<String, String> devices = new HashMap<>();       // uuid|openudid -> device_id
    transient Map<String, Long> deviceTime = new HashMap<>();      // device_id -> registered (ms)
    public transient Map<String, Integer> starts = new HashMap<>();  // device_id -> start count
    transient Map<String, String> codes = new HashMap<>();         // mobile|purpose -> code
    transient Map<String, String> lastCode = new HashMap<>();      // mobile -> last code sent
    transient Map<String, String> sessions = new HashMap<>();      // session id -> userid
    public transient Map<String, Read> reads = new LinkedHashMap<>();
    transient Set<String> done = new HashSet<>();                  // userid|task|date
    transient Map<String, LocalDate> redDay = new HashMap<>();
    transient Map<String, String> tasks = new HashMap<>();         // userid|appid -> task_status
    transient Set<String> seen = new HashSet<>();                  // userid|message id
    transient List<Cash> cash = new ArrayList<>();
    public transient List<Feedback> feedback = new ArrayList<>();
    transient int nextUser = 10001, nextDevice = 100001, nextRid = 1, nextFeedback = 1, nextMsg = 1;

    static Store load(Path uploads) {
        Path seed = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
        Store s;
        try (Reader rd = Files.newBufferedReader(seed)) {
            s = StandInServer.GSON.fromJson(rd, Store.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the seed " + seed.toAbsolutePath(), e);
        }
        s.uploads = uploads;
        long now = now();
        for (User u : s.users) {
            u.regist_time = now - u.regist_days_ago * DAY;
            s.nextUser = Math.max(s.nextUser, Integer.parseInt(u.userid) + 1);
        }
        for (Income i : s.incomes) i.time = now - i.days_ago * DAY;
        for (Msg m : s.messages) {
            m.id = s.nextMsg++;
            m.time = now - m.days_ago * DAY;
        }
        for (int i = 0; i < s.announcements.size(); i++) {
            Notice n = s.announcements.get(i);
            n.id = s.announcements.size() - i; // the seed lists the newest first; newer ids are higher
            n.time = now - n.days_ago * DAY - i * 60000L;
        }
        s.duobao.init(s);
        return s;
    }

    // ---------------------------------------------------------------- envelope and helpers
    /** Carries a finished answer out of a handler (e.g. 100008 for an unknown user). */
    static class Answer extends RuntimeException {
        final Object res;

        Answer(Object res) {
            super(null, null, false, false);
            this.res = res;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object items) {
        return m("success", true, "message", "成功", "error_code", 0, "items", items);
    }

    static Map<String, Object> fail(int code, String message) {
        return m("success", false, "message", message, "error_code", code);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
    }

    static LocalDate today() {
        return day(now());
    }

    static String time(long ms, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZONE));
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String img(String name) {
        return name == null || name.isEmpty() ? "" : name.startsWith("http") ? name : ROOT + "/img/" + name + ".png";
    }

    /** Page number as the app sends it: "", "null", "0" and "1" are the first page. */
    static int pageNo(Req r) {
        return Math.max(1, r.i("page", 1));
    }

    /** One page of a list: the page echoed back; emptyCode when there is nothing at all, 200001 past the end. */
    static Map<String, Object> page(List<?> all, Req r, int size, int emptyCode, String emptyMsg) {
        int p = pageNo(r), from = (p - 1) * size;
        if (all.isEmpty()) return fail(emptyCode, emptyMsg);
        if (from >= all.size()) return fail(200001, NO_MORE);
        Map<String, Object> res = ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        res.put("page", p);
        return res;
    }

    /** Cursor paging over a list sorted by key, descending: the items after the cursor (key below it). */
    static <T> Map<String, Object> after(List<T> sorted, ToLongFunction<T> key, String cursor, int size,
                                         java.util.function.Function<T, Object> json, String emptyMsg) {
        long c = Long.MAX_VALUE;
        if (cursor != null) try {
            c = Long.parseLong(cursor.trim());
        } catch (NumberFormatException ignored) {
        }
        List<Object> out = new ArrayList<>();
        for (T t : sorted) if (key.applyAsLong(t) < c && out.size() < size) out.add(json.apply(t));
        if (out.isEmpty()) return fail(200001, cursor == null ? emptyMsg : NO_MORE);
        return ok(out);
    }

    User byId(String id) {
        if (id != null) for (User u : users) if (u.userid.equals(id)) return u;
        return null;
    }

    User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** The user a request names by userid, or the 100008 answer. */
    User need(Req r) {
        User u = byId(r.given("userid"));
        if (u == null) throw new Answer(fail(100008, "登录已失效，请重新登录"));
        return u;
    }

    Map<String, Object> info(User u) {
        return m("userid", u.userid, "nickname", u.nickname, "avatar", img(u.avatar), "money", money(u.money),
                "today_money", money(earned(u, today())), "yesterday_money", money(earned(u, today().minusDays(1))),
                "msg_num", myMessages(u, 0).stream().filter(x -> !seen.contains(u.userid + "|" + x.id)).count(),
                "alipayaccount", u.alipayaccount, "alipayname", u.alipayname, "user_mobile", u.mobile,
                "user_grade", grade(u), "draw_num", u.draw_num, "winning_num", u.winning_num,
                "surplus_draw", done(u, "share") && done(u, "taste") && done(u, "pupil") ? 0 : 1,
                "default_site", u.default_site);
    }

    Map<String, Object> userReply(User u, String message) {
        return m("success", true, "message", message, "error_code", 0, "top_message", "", "items", info(u));
    }

    /** The level table's grade (LV1-LV6 at 0, 10, 50, 200, 500, 1000 yuan) by 累计收入: the balance plus what exchanges spent. */
    String grade(User u) {
        BigDecimal total = cashOf(u.userid).stream().map(c -> c.cost).reduce(u.money, BigDecimal::add);
        int level = 1;
        for (int at : new int[]{10, 50, 200, 500, 1000}) if (total.compareTo(BigDecimal.valueOf(at)) >= 0) level++;
        return "LV" + level;
    }

    BigDecimal earned(User u, LocalDate d) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Income i : incomes) if (i.userid.equals(u.userid) && day(i.time).equals(d)) sum = sum.add(i.amount);
        return sum;
    }

    void credit(User u, int type, String title, BigDecimal amount, String note) {
        Income i = new Income();
        i.userid = u.userid;
        i.type = type;
        i.title = title;
        i.amount = amount;
        i.note = note;
        i.time = now();
        incomes.add(i);
        u.money = u.money.add(amount);
    }

    boolean done(User u, String task) {
        return done.contains(u.userid + "|" + task + "|" + today());
    }

    /** A free-coin task (share, taste, pupil) done for the first time today gives one duobao coin. */
    void taskDone(User u, String task) {
        if (done.add(u.userid + "|" + task + "|" + today())) u.draw_num++;
    }

    public void message(String userid, int catid, int seedid, String title, String info) {
        Msg x = new Msg();
        x.id = nextMsg++;
        x.userid = userid;
        x.catid = catid;
        x.seedid = seedid;
        x.title = title;
        x.info = info;
        x.time = now();
        messages.add(x);
    }

    List<Msg> myMessages(User u, int catid) {
        return messages.stream().filter(x -> (catid == 0 || x.catid == catid) && (x.userid.isEmpty() || x.userid.equals(u.userid)))
                .sorted(Comparator.comparingLong((Msg x) -> x.time).thenComparingInt(x -> x.id).reversed()).collect(Collectors.toList());
    }

    void session(Req r, User u) {
        r.setCookie = Long.toHexString(RND.nextLong() & Long.MAX_VALUE) + Long.toHexString(now());
        sessions.put(r.setCookie, u.userid);
    }

    // ---------------------------------------------------------------- routing
    private static final Map<String, BiFunction<Store, Req, Object>> API = new HashMap<>();

    static {
        API.put("/v1/category/lists.json", Store::categories);
        API.put("/v3/article/lists.json", Store::articles);
        API.put("/v1/article/detail.json", Store::articleDetail);
        API.put("/v1/article/times.json", Store::articleTimes);
        API.put("/v1/app/get_share_url.json", Store::shareUrl);
        API.put("/v3/user/info.json", (s, r) -> s.userReply(s.need(r), ""));
        API.put("/v3/userMessage/lists.json", Store::userMessages);
        API.put("/v3/feedback/lists.json", Store::feedbackList);
        API.put("/v3/cash/callback.json", Store::cashCallback);
        API.put("/v3/red/get.json", Store::red);
        API.put("/v3/apply/lists.json", Store::appList);
        API.put("/v3/cash/lists.json", Store::cashList);
        API.put("/v3/pupil/lists.json", Store::pupil);
        API.put("/v3/user/income.json", Store::income);
        API.put("/v3/ranking/lists.json", Store::ranking);
        API.put("/v3/focus/home.json", Store::banners);
        API.put("/v3/address/get.json", Store::addressGet);
        API.put("/v3/about/get.json", Store::about);
        API.put("/v3/article/lists2.json", Store::promotionLinks);
        API.put("/v3/focus/lists.json", Store::announcements);
        API.put("/v3/user/usertask.json", Store::userTask);
        API.put("/v3/about/url.json", (s, r) -> ok(m("url", ROOT + (r.i("type", 1) == 1 ? "/protocol" : r.i("type", 1) == 2 ? "/protocol/usage" : "/apply"))));
        API.put("/v1/app/int.json", Store::deviceRegister);
        API.put("/v1/count/start.json", Store::deviceStart);
        API.put("/v3/mobile/send.json", Store::sendCode);
        API.put("/v3/mobile/login.json", Store::login);
        API.put("/v3/mobile/register.json", Store::register);
        API.put("/v3/mobile/changepass.json", Store::changePass);
        API.put("/v3/user/update.json", Store::updateUser);
        API.put("/v3/feedback/submit.json", Store::feedbackSubmit);
        API.put("/v1/feedback/post.json", Store::feedbackSubmit);
        API.put("/v3/cash/take2.json", Store::cashTake);
        API.put("/v3/apply/callback.json", Store::appCallback);
        API.put("/v1/apply/callback_box.json", Store::appCallback);
        API.put("/v3/article/share.json", Store::share);
        API.put("/v1/apply/share.json", Store::share);
        API.put("/v3/apply/obtain.json", (s, r) -> ok(m("task_status", s.taskStatus(s.need(r), s.app(r.given("app_box"))))));
        API.put("/v3/apply/task.json", Store::appTask);
        API.put("/v3/address/edit.json", Store::addressEdit);
        API.put("/v3/duobao/lists.json", (s, r) -> s.duobao.lists(r));
        API.put("/v3/duobao/prize_lists.json", (s, r) -> s.duobao.prizeLists(r));
        API.put("/v3/duobao/tuijian_lists.json", (s, r) -> s.duobao.tuijian(r));
        API.put("/v3/duobao/detail.json", (s, r) -> s.duobao.detail(r));
        API.put("/v3/duobao/ago_record.json", (s, r) -> s.duobao.agoRecord(r));
        API.put("/v3/duobao/prize_user.json", (s, r) -> s.duobao.prizeUser(r));
        API.put("/v3/duobao/detail_jisuan.json", (s, r) -> s.duobao.calculation(r));
        API.put("/v3/duobao/record.json", (s, r) -> s.duobao.record(r));
        API.put("/v3/duobao/submit.json", (s, r) -> s.duobao.submit(r));
        API.put("/v3/duobao/my_lists.json", (s, r) -> s.duobao.myLists(r));
        API.put("/v3/duobao/show_lists.json", (s, r) -> s.duobao.showLists(r));
        API.put("/v3/duobao/prize_show.json", (s, r) -> s.duobao.prizeShow(r));
    }

    Object api(Req r) {
        BiFunction<Store, Req, Object> h = API.get(r.path);
        if (h == null) return fail(404, "接口不存在: " + r.path);
        duobao.settle();
        try {
            return h.apply(this, r);
        } catch (Answer a) {
            return a.res;
        }
    }

    // ---------------------------------------------------------------- devices
    Map<String, Object> config(String device) {
        long regist = deviceTime.get(device) / 1000;
        return m("time", now() / 1000, "ad_switch", config.ad_switch, "force_update", config.force_update,
                "app_status", config.app_status, "regist_time", regist);
    }

    Object deviceRegister(Req r) {
        String dev = devices.computeIfAbsent(r.p("uuid") + "|" + r.p("openudid"), k -> String.valueOf(nextDevice++));
        deviceTime.putIfAbsent(dev, now());
        Map<String, Object> res = ok(config(dev));
        res.put("device_id", dev);
        res.put("regist_time", String.valueOf(deviceTime.get(dev) / 1000));
        return res;
    }

    Object deviceStart(Req r) {
        String dev = r.given("device_id");
        if (dev == null) return fail(1, "设备未注册");
        deviceTime.putIfAbsent(dev, now()); // a device id issued before a reset stays usable
        starts.merge(dev, 1, Integer::sum);
        return ok(config(dev));
    }

    // ---------------------------------------------------------------- users
    Object sendCode(Req r) {
        String mobile = r.p("mobile").trim(), type = r.p("type");
        if (!mobile.matches("1\\d{10}")) return fail(1, "请输入正确的手机号");
        if (!type.equals("register") && !type.equals("cgpass")) return fail(1, "验证码类型错误");
        if (type.equals("register") && byMobile(mobile) != null) return fail(1, "该手机号已注册，请直接登录");
        if (type.equals("cgpass") && byMobile(mobile) == null) return fail(1, "该手机号尚未注册");
        int len = 4 + RND.nextInt(3);
        String code = String.format("%0" + len + "d", RND.nextInt((int) Math.pow(10, len)));
        codes.put(mobile + "|" + type, code);
        lastCode.put(mobile, code);
        // The code is only printed to standard output here, and no text message is sent, even
        // though the reply below says the code has gone out; a tester reads it from the console,
        // and `lastCode` keeps it per mobile.
        System.out.println("[stand-in SMS] " + mobile + " " + type + " code: " + code);
        return m("success", true, "message", "验证码已发送，请注意查收", "error_code", 0);
    }

    void useCode(String mobile, String purpose, String key) {
        String code = codes.get(mobile + "|" + purpose);
        if (code == null || !code.equals(key.trim())) throw new Answer(fail(1, "验证码错误"));
        codes.remove(mobile + "|" + purpose);
    }

    static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) throw new Answer(fail(1, "密码长度应为6-20位"));
    }

    Object login(Req r) {
        User u = byMobile(r.p("mobile").trim());
        if (u == null || !u.password.equals(r.p("password"))) return fail(1, "手机号或密码错误");
        String dev = r.given("device_id");
        if (dev != null && !u.device_id.isEmpty() && !dev.equals(u.device_id) && !"1".equals(r.p("type")))
            return fail(201046, "该账号已绑定其他设备，继续登录将把账号绑定到本设备，是否继续？");
        if (dev != null) u.device_id = dev;
        session(r, u);
        return userReply(u, "登录成功");
    }

    Object register(Req r) {
        String mobile = r.p("mobile").trim();
        if (!mobile.matches("1\\d{10}")) return fail(1, "请输入正确的手机号");
        if (byMobile(mobile) != null) return fail(1, "该手机号已注册，请直接登录");
        checkPassword(r.p("password"));
        useCode(mobile, "register", r.p("key"));
        User u = new User();
        u.userid = String.valueOf(nextUser++);
        u.mobile = mobile;
        u.password = r.p("password");
        u.nickname = "用户" + mobile.substring(7);
        u.avatar = "avatar" + (nextUser % 4);
        u.device_id = r.given("device_id") == null ? "" : r.given("device_id");
        u.regist_time = now();
        User inviter = byId(r.given("invite_userid"));
        users.add(u);
        if (inviter != null) {
            u.inviter = inviter.userid;
            credit(inviter, 3, u.nickname, config.pupil_reward, "收徒奖励");
            taskDone(inviter, "pupil");
            message(inviter.userid, 3, 103, "收徒成功", "您的好友" + u.nickname + "已成为您的徒弟，奖励" + money(config.pupil_reward) + "元已到账。");
        }
        credit(u, 4, "注册红包", config.register_reward, "新用户注册奖励");
        message(u.userid, 3, 101, "欢迎加入", "注册成功，转发文章即可赚钱，快去试试吧！");
        session(r, u);
        return userReply(u, "注册成功");
    }

    Object changePass(Req r) {
        String mobile = r.p("mobile").trim();
        User u = byMobile(mobile);
        if (u == null) return fail(1, "该手机号尚未注册");
        checkPassword(r.p("password"));
        useCode(mobile, "cgpass", r.p("key"));
        u.password = r.p("password");
        return userReply(u, "密码修改成功");
    }

    Object updateUser(Req r) {
        User u = need(r);
        Path file = r.files.get("file");
        String name = r.p("nickname").trim();
        if (file != null) {
            u.avatar = ROOT + "/upload/" + file.getFileName();
        } else if (!name.isEmpty()) {
            if (name.length() > 16) return fail(1, "昵称太长");
            u.nickname = name;
        } else {
            return fail(1, "没有要修改的内容");
        }
        return userReply(u, "修改成功");
    }

    // ---------------------------------------------------------------- articles
    Object categories(Req r) {
        return ok(categories.stream().map(c -> m("catid", c.catid, "title", c.title, "cort", 0)).collect(Collectors.toList()));
    }

    Article article(String id) {
        for (Article a : articles) if (a.id.equals(id)) return a;
        return null;
    }

    Map<String, Object> articleJson(Article a) {
        List<String> extra = new ArrayList<>();
        for (int i = 1; i <= a.images; i++) extra.add(img("a" + a.id + "_" + i));
        return m("id", a.id, "title", a.title, "catid", a.catid, "thumb", img("a" + a.id), "extra", extra, "item_type", 0,
                "url", ROOT + "/article/" + a.id, "read_num", String.valueOf(a.read_num), "share_num", String.valueOf(a.share_num),
                "sham_read_num", String.valueOf(a.read_num * 3 + 100), "sham_share_num", String.valueOf(a.share_num * 3 + 10),
                "video", a.video, "source", a.source, "share_url", ROOT + "/share/" + a.id);
    }

    /** The app asks for more only once a list holds more than 10 rows. */
    static final int ARTICLE_PAGE = 12;

    List<Article> articlesOf(int catid) {
        return articles.stream().filter(a -> catid == 0 || a.catid.equals(String.valueOf(catid)))
                .sorted(Comparator.comparingInt((Article a) -> Integer.parseInt(a.id)).reversed()).collect(Collectors.toList());
    }

    Object articles(Req r) {
        List<Article> list = articlesOf(r.i("catid", 0));
        int p = pageNo(r), from = (p - 1) * ARTICLE_PAGE;
        String anchor = r.given("id");
        if ("up".equals(r.p("action")) && anchor != null) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(anchor)) from = i + 1;
        }
        if (list.isEmpty()) return fail(1, "该栏目暂无文章");
        if (from >= list.size()) return fail(200001, NO_MORE);
        Map<String, Object> res = ok(list.subList(from, Math.min(list.size(), from + ARTICLE_PAGE)).stream().map(this::articleJson).collect(Collectors.toList()));
        res.put("page", String.valueOf(p));
        return res;
    }

    Object articleDetail(Req r) {
        String id = r.given("article_id");
        if (id == null) {
            Matcher mt = Pattern.compile("/article/(\\w+)").matcher(r.p("check_url"));
            if (mt.find()) id = mt.group(1);
        }
        Article a = article(id);
        if (a != null) a.read_num++;
        Read rd = new Read();
        rd.rid = String.valueOf(nextRid++);
        rd.userid = r.p("userid");
        rd.articleId = a == null ? "" : a.id;
        rd.start = now();
        reads.put(rd.rid, rd);
        return ok(m("rid", rd.rid, "share_num", a == null ? "0" : String.valueOf(a.share_num)));
    }

    Object articleTimes(Req r) {
        Read rd = reads.get(r.p("rid"));
        if (rd == null) return fail(1, "rid无效");
        rd.seconds = (now() - rd.start) / 1000;
        return ok(m("rid", rd.rid, "seconds", rd.seconds));
    }

    Object shareUrl(Req r) {
        User u = byId(r.given("userid"));
        long shares = u == null ? 0 : incomes.stream().filter(i -> i.type == 1 && i.userid.equals(u.userid)).count();
        Map<String, Object> res = ok(m("share_num", String.valueOf(shares)));
        res.putAll(m("wx_url", ROOT, "qq_url", ROOT, "wx_key", config.wx_key, "url", ROOT));
        return res;
    }

    Object share(Req r) {
        User u = need(r);
        String channel = m("1", "微信朋友圈", "2", "微信好友", "4", "QQ空间", "5", "QQ好友").getOrDefault(r.p("type"), "分享").toString();
        String title;
        if (r.path.startsWith("/v3/article")) {
            Article a = article(r.given("article_id"));
            if (a == null) return fail(1, "文章不存在");
            a.share_num++;
            title = a.title;
        } else {
            title = "1".equals(r.p("from")) ? "邀请好友" : "分享应用";
        }
        credit(u, 1, title, config.share_money, channel);
        taskDone(u, "share");
        return m("success", true, "message", "分享成功，奖励" + money(config.share_money) + "元", "error_code", 0,
                "items", m("money", money(config.share_money)));
    }

    /** The signed-in user's own invite page (/u/), for WeChat and QQ. */
    Object promotionLinks(Req r) {
        String link = ROOT + "/u/?device_id=" + r.p("device_id") + "&userid=" + need(r).userid;
        return ok(m("url1", link, "url2", link));
    }

    // ---------------------------------------------------------------- user pages
    Object userMessages(Req r) {
        User u = need(r);
        List<Msg> list = myMessages(u, r.i("catid", 1));
        Map<String, Object> res = page(list, r, 20, 200005, "暂无消息");
        if (Boolean.TRUE.equals(res.get("success"))) {
            List<Object> items = new ArrayList<>();
            for (Object o : (List<?>) res.get("items")) {
                Msg x = (Msg) o;
                seen.add(u.userid + "|" + x.id);
                items.add(m("id", x.id, "title", x.title, "info", x.info, "add_time", time(x.time, "yyyy-MM-dd HH:mm"), "seedid", x.seedid));
            }
            res.put("items", items);
        }
        return res;
    }

    Map<String, Object> feedbackJson(Feedback f, User u) {
        return m("id", f.id, "content", f.content, "time", f.time / 1000, "image", f.is_admin == 1 ? img("kefu") : img(u.avatar),
                "is_admin", f.is_admin, "is_status", f.id == 0 ? 1 : 0); // the welcome row (id 0) opens the FAQ when tapped
    }

    Object feedbackList(Req r) {
        User u = need(r);
        List<Feedback> thread = new ArrayList<>();
        Feedback welcome = new Feedback(); // id 0: the thread's first row, nothing older
        welcome.is_admin = 1;
        welcome.content = config.feedback_welcome;
        welcome.time = u.regist_time;
        thread.add(welcome);
        for (Feedback f : feedback) if (f.userid.equals(u.userid)) thread.add(f);
        int before = "down".equals(r.p("action")) && r.given("id") != null ? r.i("id", Integer.MAX_VALUE) : Integer.MAX_VALUE;
        List<Feedback> older = thread.stream().filter(f -> f.id < before).collect(Collectors.toList());
        if (older.isEmpty()) return fail(200001, NO_MORE);
        return ok(older.subList(Math.max(0, older.size() - 10), older.size()).stream().map(f -> feedbackJson(f, u)).collect(Collectors.toList()));
    }

    Object feedbackSubmit(Req r) {
        User u = need(r);
        String content = r.p("content").trim();
        if (content.isEmpty()) return fail(1, "请输入内容");
        Feedback f = new Feedback();
        f.id = nextFeedback++;
        f.userid = u.userid;
        f.content = content;
        f.time = now();
        feedback.add(f);
        List<Object> items = new ArrayList<>();
        items.add(feedbackJson(f, u));
        Map<String, Object> res = ok(items);
        res.put("message", "提交成功");
        return res;
    }

    static final Map<Integer, BigDecimal> EXCHANGE_COST = Map.of(10, new BigDecimal("9.80"), 30, new BigDecimal("29.00"),
            50, new BigDecimal("48.00"), 100, new BigDecimal("95.00"), 500, new BigDecimal("468.00"), 1000, new BigDecimal("928.00"));

    Map<String, Object> cashJson(Cash c) {
        return m("type", c.type, "time", time(c.time, "yyyy-MM-dd HH:mm"), "money", String.valueOf(c.amount), "status", c.status);
    }

    Object cashTake(Req r) {
        User u = need(r);
        int amount = r.i("money", 0), type = r.i("type", 0);
        if (type < 1 || type > 3) return fail(1, "兑换类型错误");
        BigDecimal cost = type == 1 ? BigDecimal.valueOf(amount) : EXCHANGE_COST.get(amount);
        if (cost == null || amount <= 0) return fail(1, "兑换金额不正确");
        String account = r.p("account").trim(), name = r.p("username").trim();
        if (type == 1 && (account.isEmpty() || name.isEmpty())) return fail(1, "请填写支付宝账号和姓名");
        if (type == 2 && account.isEmpty()) return fail(1, "请填写手机号");
        if (u.money.compareTo(cost) < 0) return fail(1, "余额不足，还差" + money(cost.subtract(u.money)) + "元");
        u.money = u.money.subtract(cost);
        Cash c = new Cash();
        c.userid = u.userid;
        c.type = type;
        c.amount = amount;
        c.cost = cost;
        c.account = account;
        c.name = name;
        c.time = now();
        c.status = type == 3 ? "已到账" : "审核中";
        cash.add(c);
        if (type == 1) {
            u.alipayaccount = account;
            u.alipayname = name;
        }
        if (type == 3) u.draw_num += amount;
        String what = type == 1 ? "支付宝提现" + amount + "元" : type == 2 ? "话费充值" + amount + "元" : "兑换夺宝币" + amount + "个";
        message(u.userid, 3, 0, "兑换申请", what + "，花费" + money(cost) + "元，" + c.status + "。");
        return userReply(u, type == 3 ? "兑换成功" : "兑换申请已提交，请等待审核");
    }

    List<Cash> cashOf(String userid) {
        return cash.stream().filter(c -> c.userid.equals(userid)).sorted(Comparator.comparingLong((Cash c) -> c.time).reversed())
                .collect(Collectors.toList());
    }

    Object cashList(Req r) {
        Map<String, Object> res = page(cashOf(need(r).userid), r, 10, 200001, "暂无兑换记录");
        if (res.get("items") != null)
            res.put("items", ((List<?>) res.get("items")).stream().map(c -> cashJson((Cash) c)).collect(Collectors.toList()));
        return res;
    }

    Object cashCallback(Req r) {
        int type = r.i("type", 0);
        return ok(cashOf(need(r).userid).stream().filter(c -> type == 0 || c.type == type).map(this::cashJson).collect(Collectors.toList()));
    }

    Object red(Req r) {
        User u = need(r);
        if (today().equals(redDay.get(u.userid))) return fail(1, "今天已经领过红包了，明天再来吧");
        redDay.put(u.userid, today());
        int cents = config.red_min.movePointRight(2).intValue();
        cents += RND.nextInt(config.red_max.movePointRight(2).intValue() - cents + 1);
        BigDecimal amount = BigDecimal.valueOf(cents, 2);
        credit(u, 4, "每日红包", amount, "红包");
        Map<String, Object> items = info(u), res = userReply(u, "恭喜获得" + money(amount) + "元红包");
        items.put("getmoney", money(amount));
        res.put("items", items);
        return res;
    }

    Object pupil(Req r) {
        User u = need(r);
        List<User> pupils = users.stream().filter(p -> u.userid.equals(p.inviter)).collect(Collectors.toList());
        long cashNum = cash.stream().filter(c -> pupils.stream().anyMatch(p -> p.userid.equals(c.userid))).count();
        BigDecimal reward = incomes.stream().filter(i -> i.type == 3 && i.userid.equals(u.userid)).map(i -> i.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
        String msg = pupils.isEmpty() ? "还没有徒弟，快去邀请好友吧" : "已收徒" + pupils.size() + "人，累计获得收徒奖励" + money(reward) + "元";
        return ok(m("inviter_id", u.userid, "pupil_num", pupils.size(), "pupi_cash_num", cashNum, "pupil_money", money(reward), "pupil_msg", msg));
    }

    Object income(Req r) {
        User u = need(r);
        int type = r.i("type", 1);
        List<Object> rows = incomes.stream().filter(i -> i.type == type && i.userid.equals(u.userid))
                .sorted(Comparator.comparingLong((Income i) -> i.time).reversed())
                .map(i -> m("date_time", time(i.time, "yyyy-MM-dd HH:mm"), "field_1", i.title, "field_2", middle(i), "field_3", "+" + money(i.amount)))
                .collect(Collectors.toList());
        return page(rows, r, 10, 200005, "暂无收入记录");
    }

    /** The middle column: an article's reads (阅读数), else the note (任务, 贡献, 说明). */
    String middle(Income i) {
        if (i.type != 1) return i.note;
        return articles.stream().filter(a -> a.title.equals(i.title)).map(a -> String.valueOf(a.read_num)).findFirst().orElse("0");
    }

    Object ranking(Req r) {
        int type = r.i("type", 1);
        List<Object[]> rows = new ArrayList<>(); // user, amount, count
        for (User u : users) {
            BigDecimal sum = BigDecimal.ZERO;
            long count;
            if (type == 3) {
                List<Duobao.Round> won = duobao.wonBy(u.userid);
                for (Duobao.Round w : won) sum = sum.add(w.goods.value);
                count = won.size();
            } else {
                int incomeType = type == 2 ? 3 : 1;
                for (Income i : incomes) if (i.type == incomeType && i.userid.equals(u.userid)) sum = sum.add(i.amount);
                count = type == 2 ? users.stream().filter(p -> u.userid.equals(p.inviter)).count()
                        : incomes.stream().filter(i -> i.type == 1 && i.userid.equals(u.userid)).count();
            }
            if (sum.signum() > 0) rows.add(new Object[]{u, sum, count});
        }
        rows.sort((a, b) -> ((BigDecimal) b[1]).compareTo((BigDecimal) a[1]));
        List<Object> items = rows.stream().map(x -> m("userid", ((User) x[0]).userid, "avatar", img(((User) x[0]).avatar),
                "nickname", ((User) x[0]).nickname, "field_1", money((BigDecimal) x[1]), "field_2", String.valueOf(x[2]))).collect(Collectors.toList());
        return page(items, r, 10, 200003, "榜单次日开始更新");
    }

    Object banners(Req r) {
        return ok(banners.stream().map(b -> m("thumb", img(b.thumb), "type", b.type,
                "url", b.url.startsWith("/") ? ROOT + b.url : b.url)).collect(Collectors.toList()));
    }

    Object addressGet(Req r) {
        User u = need(r);
        return ok(m("username", u.addr_username, "mobile", u.addr_mobile, "detail", u.addr_detail));
    }

    Object addressEdit(Req r) {
        User u = need(r);
        String name = r.p("username").trim(), mobile = r.p("mobile").trim(), detail = r.p("detail").trim();
        if (name.isEmpty() || mobile.isEmpty() || detail.isEmpty()) return fail(1, "请填写完整的收货信息");
        u.addr_username = name;
        u.addr_mobile = mobile;
        u.addr_detail = detail;
        u.default_site = 1;
        return m("success", true, "message", "收货地址已保存", "error_code", 0);
    }

    Object about(Req r) {
        return ok(m("website", about.website, "business", about.business, "qq", about.qq,
                "img1", about.img1.stream().map(Store::img).collect(Collectors.toList()),
                "img2", about.img2.stream().map(Store::img).collect(Collectors.toList())));
    }

    Object announcements(Req r) {
        int status = r.i("status", 1);
        List<Notice> list = announcements.stream().filter(n -> n.status == status)
                .sorted(Comparator.comparingInt((Notice n) -> n.id).reversed()).collect(Collectors.toList());
        return after(list, n -> n.id, r.given("id"), 10, n -> m("id", String.valueOf(n.id), "userid", n.userid,
                "message", n.message, "failure", n.failure, "add_time", n.time), "暂无公告");
    }

    Object userTask(Req r) {
        User u = need(r);
        long read = reads.values().stream().filter(x -> x.userid.equals(u.userid) && day(x.start).equals(today())).count();
        return ok(m("news_info", "今日已阅读" + read + "篇文章，每完成一项任务奖励1个夺宝币",
                "share_status", done(u, "share") ? "1" : "0", "taste_status", done(u, "taste") ? "1" : "0",
                "pupil_status", done(u, "pupil") ? "1" : "0", "share_money", money(config.share_money),
                "draw_count", duobao.pendingOf(u.userid), "winning_count", u.winning_num));
    }

    // ---------------------------------------------------------------- apps
    App app(String id) {
        for (App a : apps) if (a.id.equals(id)) return a;
        throw new Answer(fail(1, "应用不存在"));
    }

    String taskStatus(User u, App a) {
        return u == null ? "1" : tasks.getOrDefault(u.userid + "|" + a.id, "1");
    }

    Object appList(Req r) {
        int type = r.i("type", 1);
        User u = byId(r.given("userid"));
        // 追加任务 (type 2) 是每个用户自己的: 未登录时没有
        List<Object> items = apps.stream().filter(a -> a.type == type && (type != 2 || u != null)).map(a -> m("id", a.id, "name", a.name, "thumb", img("app" + a.id),
                "packagename", a.packagename, "appurl", ROOT + "/apk/" + a.packagename + ".apk", "appsize", (long) Pages.apk(a.packagename).length,
                "tagline", a.tagline, "depict", a.depict, "price", a.price, "sham_draw_num", a.sham_draw_num,
                "task_surplus", a.task_surplus, "task_status", taskStatus(u, a))).collect(Collectors.toList());
        return page(items, r, 10, 200001, "暂无任务");
    }

    void finishTask(User u, App a) {
        tasks.put(u.userid + "|" + a.id, "2");
        credit(u, 2, a.name, new BigDecimal(a.price), a.type == 1 ? "体验任务" : "追加任务");
        message(u.userid, 1, 102, "任务完成", "您完成了「" + a.name + "」任务，奖励" + a.price + "元已到账。");
    }

    Object appCallback(Req r) {
        User u = need(r);
        App a = app(r.given("appid") != null ? r.given("appid") : r.given("appid_box"));
        taskDone(u, "taste");
        if (a.type == 1 && !"2".equals(taskStatus(u, a))) finishTask(u, a);
        return ok(m("task_status", taskStatus(u, a)));
    }

    Object appTask(Req r) {
        User u = need(r);
        App a = app(r.given("appid"));
        String status = taskStatus(u, a);
        if ("2".equals(status)) return fail(1, "该任务已完成");
        taskDone(u, "taste");
        if ("4".equals(status)) finishTask(u, a);
        else tasks.put(u.userid + "|" + a.id, "4");
        return ok(m("task_status", taskStatus(u, a)));
    }
}
