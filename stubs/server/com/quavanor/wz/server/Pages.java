// Stand-in for the app's own backend, which can't be had (runs on this machine for the tests and Launch): the HTML pages, images and package files it serves.
package com.quavanor.wz.server;

import static com.quavanor.wz.server.StandInServer.ROOT;

import com.google.gson.Gson;
import com.quavanor.wz.server.StandInServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's non-API URLs: HTML pages (protocol, articles with the JsBridge calls, share and
 * invite landings, the app download page, lottery results), generated solid-colour PNGs for every image
 * URL it hands out, small package files for the app tasks, and uploaded files.
 */
class Pages {

    private static final String HTML = "text/html; charset=UTF-8";
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    /** {content type, String or byte[] body}, or null for an unknown path. */
    static Object[] serve(Store s, Req r) throws IOException {
        String p = r.path;
        Matcher mt;
        if (p.equals("/") || p.isEmpty())
            return new Object[]{HTML, html("赚钱头条", "<p>欢迎使用。</p><p><a href=\"" + ROOT + "/apply\">下载应用</a></p>")};
        if (p.equals("/protocol"))
            return new Object[]{HTML, html("用户协议", "<p>1. 用户应使用真实手机号注册，每个手机号只能注册一个账号。</p>"
                    + "<p>2. 转发文章、体验应用、邀请好友获得的收益可在“兑换”中提现或兑换夺宝币。</p>"
                    + "<p>3. 禁止以任何作弊方式获取收益，违规账号的收益将被清零。</p><p>4. 本协议的解释权归平台所有。</p>")};
        if (p.equals("/protocol/usage"))
            return new Object[]{HTML, html("使用说明", "<p>注册登录后，在首页选择文章分享到微信或QQ，每次分享都能获得收益。</p>"
                    + "<p>邀请好友注册填写您的ID，即可收徒并获得奖励。</p><p>每日还可以领取红包、完成任务获得夺宝币。</p>")};
        if ((mt = Pattern.compile("/article/(\\w+)").matcher(p)).matches()) return article(s, s.article(mt.group(1)));
        if ((mt = Pattern.compile("/share/([^/]*)").matcher(p)).matches()) {
            Store.Article a = s.article(mt.group(1));
            String body = a == null ? "<p>海量热门资讯，转发就能赚钱。</p>"
                    : "<img src=\"" + Store.img("a" + a.id) + "\"><p>" + esc(a.text) + "</p>";
            return new Object[]{HTML, html(a == null ? "赚钱头条" : a.title, body + download())};
        }
        if (p.equals("/u") || p.equals("/u/")) {
            Store.User u = s.byId(r.given("userid"));
            String body = u == null ? "<p>注册即可转发赚钱。</p>"
                    : "<p>您的好友 " + esc(u.nickname) + " 邀请您加入，注册时填写邀请人ID <b>" + u.userid + "</b>，一起转发赚钱！</p>";
            return new Object[]{HTML, html("好友邀请", body + download())};
        }
        if (p.equals("/apply")) {
            StringBuilder sb = new StringBuilder("<ul>");
            for (Store.App a : s.apps)
                sb.append("<li><a href=\"").append(ROOT).append("/apk/").append(a.packagename).append(".apk\">")
                        .append(esc(a.name)).append("</a> ").append(esc(a.tagline)).append("</li>");
            return new Object[]{HTML, html("应用下载", sb.append("</ul>").toString())};
        }
        if ((mt = Pattern.compile("/lottery/(\\w+)/(\\d+)").matcher(p)).matches()) {
            for (Duobao.Round d : s.duobao.rounds)
                if (d.goods.id.equals(mt.group(1)) && String.valueOf(d.stage).equals(mt.group(2)))
                    return new Object[]{HTML, html("开奖结果", d.status == 3
                            ? "<p>第" + d.stage + "期开奖号码：<b>" + d.numB + "</b></p>" : "<p>第" + d.stage + "期等待开奖</p>")};
            return null;
        }
        if (p.equals("/Public/Home/images/share/red.png")) return new Object[]{"image/png", png(0xE04343)};
        if ((mt = Pattern.compile("/img/([\\w.-]+)\\.png").matcher(p)).matches())
            return new Object[]{"image/png", png(0x606060 + (mt.group(1).hashCode() & 0x7F7F7F))};
        if ((mt = Pattern.compile("/apk/([\\w.]+)\\.apk").matcher(p)).matches())
            return new Object[]{"application/vnd.android.package-archive", apk(mt.group(1))};
        if ((mt = Pattern.compile("/upload/([\\w.-]+)").matcher(p)).matches()) {
            Path f = s.uploads.resolve(mt.group(1));
            if (!Files.exists(f)) return null;
            String n = f.toString().toLowerCase();
            return new Object[]{n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
                    : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", Files.readAllBytes(f)};
        }
        return null;
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}img{max-width:100%}"
                + "a{color:#1d89dc}</style></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static String download() {
        return "<p><a href=\"" + ROOT + "/apply\">下载APP，转发赚钱</a></p>";
    }

    /** The article page: reports itself with articleInit, shares with openShare, opens related ones with openArticle. */
    private static Object[] article(Store s, Store.Article a) {
        if (a == null) return null;
        Gson gson = new Gson(); // HTML-safe escaping for JSON inside <script>
        StringBuilder body = new StringBuilder();
        body.append("<p style=\"color:#999\">").append(esc(a.source)).append(" · 阅读 ").append(a.read_num).append("</p>")
                .append("<img src=\"").append(Store.img("a" + a.id)).append("\"><p>").append(esc(a.text)).append("</p>")
                .append("<p><button onclick=\"call('openShare',A)\">分享赚钱</button></p><h3>相关阅读</h3><ul>");
        StringBuilder related = new StringBuilder("var R={};");
        int n = 0;
        for (Store.Article o : s.articlesOf(Integer.parseInt(a.catid))) {
            if (o == a) continue;
            if (n++ == 3) break;
            body.append("<li><a href=\"").append(ROOT).append("/article/").append(o.id).append("\" onclick=\"return !call('openArticle',R['")
                    .append(o.id).append("'])\">").append(esc(o.title)).append("</a></li>");
            related.append("R['").append(o.id).append("']=").append(gson.toJson(s.articleJson(o))).append(';');
        }
        body.append("</ul><script>var A=").append(gson.toJson(s.articleJson(a))).append(';').append(related)
                .append("function call(n,d){if(!window.WebViewJavascriptBridge)return false;WebViewJavascriptBridge.callHandler(n,d,function(){});return true;}")
                .append("if(!call('articleInit',A))document.addEventListener('WebViewJavascriptBridgeReady',function(){call('articleInit',A);},false);")
                .append("</script>");
        return new Object[]{HTML, html(a.title, body.toString())};
    }

    /** A 120x90 PNG of one colour. */
    static byte[] png(int rgb) {
        return CACHE.computeIfAbsent("png" + rgb, k -> {
            try {
                int w = 120, h = 90;
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                    for (int y = 0; y < h; y++) {
                        z.write(0);
                        for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(out);
                d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                DataOutputStream hd = new DataOutputStream(ihdr);
                hd.writeInt(w);
                hd.writeInt(h);
                hd.write(new byte[]{8, 2, 0, 0, 0});
                chunk(d, "IHDR", ihdr.toByteArray());
                chunk(d, "IDAT", raw.toByteArray());
                chunk(d, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A small zip standing in for an app's package. */
    static byte[] apk(String pkg) {
        return CACHE.computeIfAbsent("apk" + pkg, k -> {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    ZipEntry e = new ZipEntry("package.txt");
                    e.setTime(0);
                    zip.putNextEntry(e);
                    zip.write(("package=" + pkg + "\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
