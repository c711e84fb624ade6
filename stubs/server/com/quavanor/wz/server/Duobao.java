// Stand-in for the app's own backend, which can't be had (runs on this machine for the tests and Launch): the prize draws (goods, rounds, entries, draws, show-offs).
package com.quavanor.wz.server;

import static com.quavanor.wz.server.StandInServer.ROOT;
import static com.quavanor.wz.server.Store.fail;
import static com.quavanor.wz.server.Store.img;
import static com.quavanor.wz.server.Store.m;
import static com.quavanor.wz.server.Store.now;
import static com.quavanor.wz.server.Store.ok;

import com.quavanor.wz.server.StandInServer.Req;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The duobao (one-coin prize draw) part of the stand-in server: goods, their rounds (stage_num) of
 * regular_buy_max entries bought with draw_num coins, the draw and the winners' shows.
 * A full round waits prize_delay_ms, then is drawn when next asked:
 * num_a = sum of the entries' HHmmssSSS times, num_b = a fixed 5-digit number per round,
 * prize_num = (num_a + num_b) % regular_buy_max + 10000001; the entry holding that code wins.
 */
public class Duobao {

    static final int FIRST_CODE = 10000001;

    public static class Goods {
        public String id, title, thumb, desc = "", type = "0";
        public BigDecimal value = BigDecimal.ZERO;
        public int regular_buy_max;
        public long stage;
        List<String> extra = new ArrayList<>();
        List<String> history = new ArrayList<>(); // past full rounds: "userid:num,userid:num"
    }

    public static class Entry { public int id, first, num; public String userid; public long time; }

    public static class Round {
        public Goods goods;
        public long stage, prizeTime, numA, numB;
        public int aid, status = 1, bought, prizeNum;
        public String winner;
        public final List<Entry> entries = new ArrayList<>();
    }

    static class Show { int sid; Round round; String userid, content; long time; List<String> extra; }

    List<Goods> goods = new ArrayList<>();
    transient Store store;
    public transient List<Round> rounds = new ArrayList<>();
    transient List<Show> shows = new ArrayList<>();
    transient int nextAid = 1, nextEntry = 1, nextShow = 1;

    void init(Store store) {
        this.store = store;
        for (Goods g : goods) {
            int days = g.history.size();
            for (String past : g.history) {
                Round r = open(g);
                // fixed times of day (10:00 on past days), so the seeded draws always give the same winners
                long t = Store.today().minusDays(days--).atTime(10, 0).atZone(Store.ZONE).toInstant().toEpochMilli();
                for (String part : past.split(",")) {
                    String[] un = part.trim().split(":");
                    buy(r, un[0], Integer.parseInt(un[1]), t += 61237);
                }
                r.prizeTime = t; // already due: drawn by settle() below
            }
            open(g);
        }
        settle();
    }

    Round open(Goods g) {
        Round r = new Round();
        r.goods = g;
        r.stage = g.stage++;
        r.aid = nextAid++;
        rounds.add(r);
        return r;
    }

    /** Adds an entry; a round that fills up waits for its draw, and the goods' next round opens. */
    void buy(Round r, String userid, int num, long time) {
        Entry e = new Entry();
        e.id = nextEntry++;
        e.userid = userid;
        e.time = time;
        e.first = r.bought;
        e.num = num;
        r.entries.add(e);
        r.bought += num;
        if (r.bought == r.goods.regular_buy_max) {
            r.status = 2;
            r.prizeTime = time + store.config.prize_delay_ms;
        }
    }

    /** Draws every full round whose prize time has passed. */
    void settle() {
        for (Round r : rounds) if (r.status == 2 && now() >= r.prizeTime) draw(r);
    }

    void draw(Round r) {
        r.numA = 0;
        for (Entry e : r.entries) r.numA += Long.parseLong(Store.time(e.time, "HHmmssSSS"));
        r.numB = numB(r);
        int index = (int) ((r.numA + r.numB) % r.goods.regular_buy_max);
        r.prizeNum = FIRST_CODE + index;
        for (Entry e : r.entries) if (index >= e.first && index < e.first + e.num) r.winner = e.userid;
        r.status = 3;
        Store.User w = store.byId(r.winner);
        if (w != null) {
            w.winning_num++;
            store.message(w.userid, 3, 0, "中奖通知", "恭喜您在第" + r.stage + "期「" + r.goods.title + "」中奖，幸运号码" + r.prizeNum + "。");
        }
    }

    static long numB(Round r) {
        return 10000 + Math.floorMod((r.goods.id + "-" + r.stage).hashCode(), 90000);
    }

    Goods goods(String id) {
        for (Goods g : goods) if (g.id.equals(id)) return g;
        return null;
    }

    Round current(Goods g) {
        for (Round r : rounds) if (r.goods == g && r.status == 1) return r;
        return null;
    }

    /** The round a request names by id and stage_num ("null" = the running one), or the 700015 answer. */
    Round round(Req q) {
        Goods g = goods(q.p("id"));
        if (g == null) throw new Store.Answer(fail(700015, "该商品不存在"));
        String stage = q.given("stage_num");
        if (stage == null) return current(g);
        for (Round r : rounds) if (r.goods == g && String.valueOf(r.stage).equals(stage.trim())) return r;
        throw new Store.Answer(fail(700015, "该期不存在"));
    }

    List<Round> wonBy(String userid) {
        return rounds.stream().filter(r -> r.status == 3 && userid.equals(r.winner)).collect(Collectors.toList());
    }

    long pendingOf(String userid) {
        return rounds.stream().filter(r -> r.status != 3 && has(r, userid)).count();
    }

    static boolean has(Round r, String userid) {
        for (Entry e : r.entries) if (e.userid.equals(userid)) return true;
        return false;
    }

    static List<String> codes(Round r, String userid) {
        List<String> out = new ArrayList<>();
        for (Entry e : r.entries)
            if (e.userid.equals(userid)) for (int i = 0; i < e.num; i++) out.add(String.valueOf(FIRST_CODE + e.first + i));
        return out;
    }

    static long surplus(Req q) {
        long t = q.l("time_now", 0);
        return t == 0 ? 0 : now() - t;
    }

    Map<String, Object> winner(Round r) {
        Store.User u = store.byId(r.winner);
        List<String> codes = codes(r, r.winner);
        return m("uid", r.winner, "nickname", u == null ? "" : u.nickname, "avatar", u == null ? "" : img(u.avatar),
                "prize_num", String.valueOf(r.prizeNum), "duobao_num", String.valueOf(codes.size()), "code", codes, "prize_time", r.prizeTime);
    }

    Map<String, Object> goodsJson(Goods g) {
        Round r = current(g);
        return m("id", g.id, "title", g.title, "thumb", img(g.thumb), "stage_num", String.valueOf(r.stage),
                "regular_buy_max", g.regular_buy_max, "regular_buy_now", r.bought, "type", g.type);
    }

    // ---------------------------------------------------------------- endpoints
    Object lists(Req q) {
        return Store.page(goods.stream().map(this::goodsJson).collect(Collectors.toList()), q, 10, 200001, "暂无商品");
    }

    Object tuijian(Req q) {
        Map<String, Object> res = ok(goods.stream().map(this::goodsJson).collect(Collectors.toList()));
        res.put("page", 1);
        return res;
    }

    Object prizeLists(Req q) {
        long surplus = surplus(q);
        List<Round> done = rounds.stream().filter(r -> r.status >= 2).sorted(Comparator.comparingInt((Round r) -> -r.aid)).collect(Collectors.toList());
        return Store.after(done, r -> r.aid, q.given("last_aid"), 10, r -> m("aid", String.valueOf(r.aid), "id", r.goods.id,
                "stage_num", String.valueOf(r.stage), "title", r.goods.title, "thumb", img(r.goods.thumb), "status", r.status,
                "prize_time", r.prizeTime, "prize_time_surplus", surplus, "user", r.status == 3 ? winner(r) : null), "暂无揭晓记录");
    }

    Object detail(Req q) {
        Round r = round(q);
        Goods g = r.goods;
        String uid = q.p("userid");
        Map<String, Object> items = m("id", g.id, "stage_num", String.valueOf(r.stage), "status", String.valueOf(r.status),
                "title", g.title, "desc", g.desc, "total_prize", String.valueOf(rounds.stream().filter(x -> x.goods == g && x.status == 3).count()),
                "code", codes(r, uid), "extra", g.extra.stream().map(Store::img).collect(Collectors.toList()),
                "regular_buy_max", g.regular_buy_max, "regular_buy_now", r.bought, "prize_time", r.prizeTime,
                "prize_time_surplus", surplus(q), "prize_error", "", "type", g.type);
        Map<String, Object> res = ok(items);
        res.put("itmes", items);
        if (r.status == 3) res.put("user", winner(r));
        return res;
    }

    Object agoRecord(Req q) {
        Goods g = goods(q.p("id"));
        if (g == null) return fail(700015, "该商品不存在");
        List<Round> past = rounds.stream().filter(r -> r.goods == g && r.status >= 2)
                .sorted(Comparator.comparingLong((Round r) -> -r.stage)).collect(Collectors.toList());
        return Store.after(past, r -> r.stage, q.given("last_num"), 10, r -> m("id", g.id, "stage_num", String.valueOf(r.stage),
                "status", String.valueOf(r.status), "stauts", String.valueOf(r.status), "prize_time", r.prizeTime,
                "regular_buy_max", g.regular_buy_max, "user", r.status == 3 ? winner(r) : null), "暂无往期记录");
    }

    Object prizeUser(Req q) {
        Round r = round(q);
        if (r.status != 3) return fail(1, r.status == 2 ? "正在开奖，请稍候" : "本期尚未开奖");
        return ok(winner(r));
    }

    Object calculation(Req q) {
        Round r = round(q);
        long numA = 0;
        for (Entry e : r.entries) numA += Long.parseLong(Store.time(e.time, "HHmmssSSS"));
        boolean drawn = r.status == 3;
        List<Object> record = new ArrayList<>();
        for (Entry e : r.entries) {
            Store.User u = store.byId(e.userid);
            record.add(m("nickname", u == null ? "" : u.nickname, "add_time", e.time, "num", String.valueOf(e.num)));
        }
        return ok(m("num_a", String.valueOf(numA), "num_b", drawn ? String.valueOf(r.numB) : "",
                "prize_num", drawn ? String.valueOf(r.prizeNum) : "", "caipiao_stage", drawn ? String.valueOf(r.stage) : "",
                "caipiao_url", ROOT + "/lottery/" + r.goods.id + "/" + r.stage, "prize_error", "",
                "regular_buy_max", String.valueOf(r.goods.regular_buy_max), "status", r.status, "record", record));
    }

    Object record(Req q) {
        Round r = round(q);
        List<Entry> list = new ArrayList<>(r.entries);
        list.sort(Comparator.comparingInt((Entry e) -> -e.id));
        return Store.after(list, e -> e.id, q.given("last_id"), 10, e -> {
            Store.User u = store.byId(e.userid);
            return m("id", String.valueOf(e.id), "nickname", u == null ? "" : u.nickname, "avatar", u == null ? "" : img(u.avatar),
                    "city", "本地", "ip", "127.0.0.1", "num", String.valueOf(e.num), "add_time", e.time);
        }, "暂无参与记录");
    }

    Object submit(Req q) {
        Store.User u = store.byId(q.given("userid"));
        if (u == null) return fail(100008, "登录已失效，请重新登录");
        Round r = round(q);
        if (r.status == 3) return fail(700002, "本期已开奖");
        int num = q.i("num", 0), left = r.goods.regular_buy_max - r.bought; // a full round waiting for its draw: 700009 "0"
        if (num < 1) return fail(1, "参与次数不正确");
        if (num > left) return fail(700009, String.valueOf(left));
        if (u.draw_num < num) return fail(1, "夺宝币不足，请先获取夺宝币");
        u.draw_num -= num;
        buy(r, u.userid, num, now());
        if (r.status == 2) open(r.goods);
        return ok(m("code_num", codes(r, u.userid), "draw_num", u.draw_num, "regular_buy_now", r.bought));
    }

    Object myLists(Req q) {
        Store.User u = store.need(q);
        Map<Round, Long> last = new TreeMap<>(Comparator.comparingInt((Round r) -> r.aid));
        for (Round r : rounds)
            for (Entry e : r.entries) if (e.userid.equals(u.userid)) last.merge(r, e.time, Math::max);
        List<Round> mine = new ArrayList<>(last.keySet());
        mine.sort(Comparator.comparingLong((Round r) -> -last.get(r)));
        return Store.after(mine, last::get, q.given("last_time"), 10, r -> {
            boolean shown = shows.stream().anyMatch(x -> x.round == r);
            Map<String, Object> user = r.status == 3 ? winner(r) : null;
            return m("id", r.goods.id, "thumb", img(r.goods.thumb), "stage_num", String.valueOf(r.stage), "title", r.goods.title,
                    "status", r.status, "prize_num", r.status == 3 ? String.valueOf(r.prizeNum) : "", "prize_time", r.prizeTime,
                    "total_num", String.valueOf(codes(r, u.userid).size()), "last_time", String.valueOf(last.get(r)),
                    "isshow", shown ? "1" : "0", "regular_buy_now", r.bought, "regular_buy_max", r.goods.regular_buy_max, "user", user);
        }, "暂无夺宝记录");
    }

    Object showLists(Req q) {
        List<Show> list = new ArrayList<>(shows);
        list.sort(Comparator.comparingInt((Show x) -> -x.sid));
        return Store.after(list, x -> x.sid, q.given("last_sid"), 10, x -> {
            Store.User u = store.byId(x.userid);
            return m("sid", String.valueOf(x.sid), "id", x.round.goods.id, "stage_num", String.valueOf(x.round.stage),
                    "title", x.round.goods.title, "thumb", img(x.round.goods.thumb), "avatar", img(u.avatar), "nickname", u.nickname,
                    "content", x.content, "add_time", x.time, "extra", x.extra);
        }, "暂无晒单");
    }

    Object prizeShow(Req q) {
        Store.User u = store.need(q);
        Round r = round(q);
        if (r.status != 3 || !u.userid.equals(r.winner)) return fail(1, "只有本期中奖用户才能晒单");
        if (shows.stream().anyMatch(x -> x.round == r)) return fail(1, "您已经晒过单了");
        String content = q.p("content").trim();
        if (content.length() < 5) return fail(1, "晒单内容至少5个字");
        Show x = new Show();
        x.sid = nextShow++;
        x.round = r;
        x.userid = u.userid;
        x.content = content;
        x.time = now();
        x.extra = new ArrayList<>();
        new TreeMap<>(q.files).forEach((name, path) -> {
            if (name.startsWith("file")) x.extra.add(ROOT + "/upload/" + path.getFileName());
        });
        if (x.extra.isEmpty()) x.extra.add(img(r.goods.thumb));
        shows.add(x);
        return m("success", true, "message", "晒单成功", "error_code", 0);
    }
}
