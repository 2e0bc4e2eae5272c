/*
 * Stand-in for the app's backend (Router's https://app.example/appApi/ and /app_update.jsp).
 * A small HTTP server on 127.0.0.1 that keeps users, tokens, sms codes and coupons in memory and
 * answers the requests the app sends from what it was sent. Payments answer unpaid.
 * Router reads the system property "app.server" (e.g. http://127.0.0.1:PORT) to send its
 * requests here, and ConfigData (the SDK's resource addresses) reads "sdk.server"; start(port)
 * sets both. The SDK's resource lists and files are answered by ResourceServer on this address.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AppServer {

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer http;

    /** tel -> user fields */
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    /** token -> tel */
    private final Map<String, String> tokens = new HashMap<>();
    /** tel -> last sms code sent */
    private final Map<String, String> codes = new HashMap<>();
    /** tel -> coupons the user took */
    private final Map<String, List<Map<String, Object>>> tickets = new HashMap<>();
    /** uploaded pictures by the path they are served under */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** the coupons on offer (coupon centre): id, name, price off, minimum price, valid until */
    private final List<Map<String, Object>> coupons = new ArrayList<>();
    /** the published release: the fields app_update.jsp answers */
    private final Map<String, Object> release = new HashMap<>();
    /** the published tutorials (id, catid, name, cover_img, content) and their categories (catid: position + 1) */
    private final List<Map<String, Object>> courses = new ArrayList<>();
    private final List<String> courseCategories = new ArrayList<>();

    private AppServer() {
        long month = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        String[][] offer = {{"1", "新人优惠券", "10", "30"}, {"2", "会员优惠券", "20", "100"}};
        for (String[] o : offer) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", o[0]);
            t.put("name", o[1]);
            t.put("price", o[2]);
            t.put("min", o[3]);
            t.put("lasttime", String.valueOf(month));
            t.put("express_flag", 0);
            coupons.add(t);
        }
    }

    private Map<String, Object> taken(String tel, String id) {
        for (Map<String, Object> t : tickets.computeIfAbsent(tel, k -> new ArrayList<>())) {
            if (String.valueOf(t.get("id")).equals(id)) return t;
        }
        return null;
    }

    /** Starts on 127.0.0.1 (port 0 takes a free port) and points Router at it. */
    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        ResourceServer.serve(s.http, s.address());
        AsrServer.serve(s.http, s.address());
        s.http.start();
        System.setProperty("app.server", s.address());
        System.setProperty("sdk.server", s.address());
        return s;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent by send_sms to this number (what the phone would have received). */
    public synchronized String smsCode(String tel) {
        return codes.get(tel);
    }

    /** Publishes a release that app_update.jsp reports to older versions. */
    public synchronized void publish(String versionName, String url, String status, String content) {
        release.put("aatv_code", versionName);
        release.put("aatv_url", url);
        release.put("aatv_status", status);
        release.put("aatv_content", content);
    }

    /** Publishes a tutorial in a category (made when first named), listed by course/index and given by course/one. */
    public synchronized void publishCourse(String category, String name, String cover, String content) {
        if (!courseCategories.contains(category)) courseCategories.add(category);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(courses.size() + 1));
        c.put("catid", String.valueOf(courseCategories.indexOf(category) + 1));
        c.put("name", name);
        c.put("cover_img", cover);
        c.put("content", content);
        courses.add(c);
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> p = params(ex, files);
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.startsWith("/uploads/") && uploads.containsKey(path)) {
                    byte[] img = uploads.get(path);
                    ex.sendResponseHeaders(200, img.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(img);
                    }
                    return;
                } else if (path.endsWith("/app_update.jsp")) {
                    answer = update(p);
                } else if ("upload_pic".equals(p.get("controller")) && files.containsKey("Filedata") && tokens.containsKey(p.get("token"))) {
                    // the uploaded picture is kept and served under the path answered
                    String name = "/uploads/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
                    uploads.put(name, files.get("Filedata"));
                    Map<String, Object> r = ok("上传成功");
                    r.put("result", name);
                    answer = json(r);
                } else {
                    answer = api(p);
                }
            }
        } catch (Exception e) {
            answer = gson.toJson(fail(String.valueOf(e)));
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String update(Map<String, String> p) {
        Map<String, Object> data = new HashMap<>(release);
        if (data.isEmpty()) {
            // nothing published: the sent version is the latest
            data.put("aatv_code", p.getOrDefault("version", ""));
            data.put("aatv_url", "");
            data.put("aatv_status", "0");
            data.put("aatv_content", "");
        }
        Map<String, Object> r = ok("");
        r.put("data", data);
        return gson.toJson(r);
    }

    private String api(Map<String, String> p) {
        String c = p.getOrDefault("controller", "");
        String a = p.getOrDefault("act", "");
        String tel = tokens.get(p.get("token"));
        switch (c + "/" + a) {
            case "send_sms/index": {
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(p.get("tel"), code);
                return json(ok("验证码已发送"));
            }
            case "register/index": {
                String t = p.get("tel");
                if (empty(t) || empty(p.get("passwd"))) return json(fail("请输入手机号和密码"));
                if (users.containsKey(t)) return json(fail("该手机号已注册"));
                if (empty(p.get("code")) || !p.get("code").equals(codes.get(t))) return json(fail("验证码错误"));
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("passwd", p.get("passwd"));
                u.put("tel", t);
                u.put("nickname", "");
                u.put("headimgurl", "");
                u.put("level", "V0");
                u.put("level_title", "");
                u.put("level_lasttime", "0");
                u.put("type", false);
                u.put("login_num", "0");
                u.put("bankno", "");
                u.put("re_tel", p.getOrDefault("re_tel", ""));
                u.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
                users.put(t, u);
                codes.remove(t);
                return json(ok("注册成功"));
            }
            case "register/editpwd": {
                String t = p.get("tel");
                if (!users.containsKey(t)) return json(fail("手机账号不存在"));
                if (empty(p.get("newpasswd"))) return json(fail("请输入新密码"));
                if (empty(p.get("code")) || !p.get("code").equals(codes.get(t))) return json(fail("验证码错误"));
                users.get(t).put("passwd", p.get("newpasswd"));
                return json(ok("密码已修改"));
            }
            case "login/index": {
                Map<String, Object> u = users.get(p.get("tel"));
                if (u == null) return json(fail("手机账号不存在"));
                if (!String.valueOf(u.get("passwd")).equals(p.get("passwd"))) return json(fail("密码错误"));
                u.put("login_num", String.valueOf(Integer.parseInt(String.valueOf(u.get("login_num"))) + 1));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, p.get("tel"));
                Map<String, Object> r = ok("登录成功");
                r.put("result", token);
                return json(r);
            }
            case "index/index":
            case "index/share": {
                Map<String, Object> r = ok("");
                // the newest published version; "1" opens the site's sections (five tabs)
                r.put("version", String.valueOf(release.getOrDefault("aatv_code", "")));
                r.put("site_open", "1");
                Map<String, Object> msg = new HashMap<>();
                msg.put("share_link", "");
                msg.put("share_code", "");
                msg.put("share_title", "");
                msg.put("share_description", "");
                Map<String, Object> result = new HashMap<>();
                result.put("msg", msg);
                r.put("result", result);
                return json(r);
            }
            case "member/level": {
                List<Map<String, Object>> list = new ArrayList<>();
                String[][] levels = {{"1", "V1", "月度会员", "30", "30"}, {"2", "V2", "季度会员", "68", "90"}, {"3", "V3", "年度会员", "198", "365"}};
                for (String[] l : levels) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", l[0]);
                    m.put("level", l[1]);
                    m.put("level_title", l[2]);
                    m.put("price", l[3]);
                    m.put("day", l[4]);
                    m.put("day_price", String.format("%.2f", Double.parseDouble(l[3]) / Double.parseDouble(l[4])));
                    list.add(m);
                }
                Map<String, Object> r = ok("");
                r.put("data", list);
                return json(r);
            }
            case "pay/ali":
            case "pay/wx":
            case "pay/offline":
                // no payment provider here: every order stays unpaid
                return json(fail("未支付"));
            case "course/index": {
                // the categories of the published tutorials, and the tutorials of the one asked (all without)
                List<Map<String, Object>> category = new ArrayList<>();
                for (String name : courseCategories) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("catid", String.valueOf(category.size() + 1));
                    m.put("catname", name);
                    category.add(m);
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> course : courses) {
                    if (!p.containsKey("catid") || p.get("catid").equals(course.get("catid"))) list.add(course);
                }
                Map<String, Object> result = new HashMap<>();
                result.put("category", category);
                result.put("list", list);
                Map<String, Object> r = ok("");
                r.put("result", result);
                return json(r);
            }
            case "course/one":
                for (Map<String, Object> course : courses) {
                    if (course.get("id").equals(p.get("id"))) {
                        Map<String, Object> r = ok("");
                        r.put("result", course);
                        return json(r);
                    }
                }
                return json(fail("内容不存在"));
            case "news/one":
                return json(fail("内容不存在"));
            case "article/index": {
                // the fixed pages (privacy, member notice, about: id 1, 2, 3) exist; their text is
                // not kept here
                Map<String, Object> article = new HashMap<>();
                article.put("id", p.get("id"));
                article.put("content", "");
                Map<String, Object> r = ok("");
                r.put("result", article);
                return json(r);
            }
            case "news/list": {
                Map<String, Object> r = ok("");
                r.put("result", new ArrayList<>());
                return json(r);
            }
            default:
                break;
        }
        // the rest needs a logged-in user
        if (tel == null) {
            Map<String, Object> r = new HashMap<>();
            r.put("errcode", "LOGINFAIL");
            r.put("errmsg", "请先登录");
            return json(r);
        }
        Map<String, Object> u = users.get(tel);
        switch (c + "/" + a) {
            case "member/index": {
                Map<String, Object> data = new LinkedHashMap<>(u);
                data.remove("passwd");
                int invited = 0;
                for (Map<String, Object> other : users.values()) {
                    if (tel.equals(other.get("re_tel"))) invited++;
                }
                data.put("cumInvitation", invited);
                // nothing is ever paid: no paying customers, no income
                data.put("cumCustomer", 0);
                data.put("income", "0");
                data.put("income_total", "0");
                Map<String, Object> r = ok("");
                r.put("data", data);
                return json(r);
            }
            case "member/edit": {
                for (String k : new String[]{"nickname", "headimgurl", "sex", "bankno"}) {
                    if (p.containsKey(k)) u.put(k, p.get(k));
                }
                Map<String, Object> r = ok("修改成功");
                r.put("result", String.valueOf(u.get("headimgurl")));
                return json(r);
            }
            case "member/export":
                u.put("export_num", String.valueOf(Integer.parseInt(String.valueOf(u.getOrDefault("export_num", "0"))) + 1));
                return json(ok(""));
            case "member/auth":
                for (String k : new String[]{"name", "idcard", "bankno", "bankname", "bankaddress"}) {
                    if (p.containsKey(k)) u.put(k, p.get(k));
                }
                return json(ok("绑定成功"));
            case "member/recommend": {
                // the users who gave this user's number when they registered
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> other : users.values()) {
                    if (tel.equals(other.get("re_tel"))) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        for (String k : new String[]{"headimgurl", "nickname", "tel", "createtime"}) m.put(k, other.get(k));
                        m.put("pay_total", "0");
                        list.add(m);
                    }
                }
                Map<String, Object> r = ok("");
                r.put("result", list);
                return json(r);
            }
            case "member/income_trace": {
                // nothing is ever paid, so there is no income
                Map<String, Object> r = ok("");
                r.put("result", new ArrayList<>());
                return json(r);
            }
            case "member/take":
                return json(fail("余额不足"));
            case "member/logout":
                tokens.remove(p.get("token"));
                return json(ok("已退出"));
            case "ticket/index": {
                // the coupons on offer that this user has not taken yet
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : coupons) {
                    if (taken(tel, String.valueOf(t.get("id"))) == null) list.add(t);
                }
                Map<String, Object> r = ok("");
                r.put("data", list);
                return json(r);
            }
            case "ticket/myticket": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> t : tickets.computeIfAbsent(tel, k -> new ArrayList<>())) {
                    if (p.containsKey("express_flag") && !p.get("express_flag").equals(String.valueOf(t.get("express_flag")))) continue;
                    if (p.containsKey("status") && !p.get("status").equals(String.valueOf(t.get("status")))) continue;
                    list.add(t);
                }
                Map<String, Object> r = ok("");
                r.put("data", list);
                return json(r);
            }
            case "ticket/add": {
                String id = p.get("id");
                if (taken(tel, id) != null) return json(fail("已经领取过了"));
                for (Map<String, Object> c0 : coupons) {
                    if (String.valueOf(c0.get("id")).equals(id)) {
                        Map<String, Object> t = new LinkedHashMap<>(c0);
                        t.put("code", id + tel.substring(tel.length() - 4));
                        t.put("status", "1");
                        tickets.computeIfAbsent(tel, k -> new ArrayList<>()).add(t);
                        return json(ok("领取成功"));
                    }
                }
                return json(fail("优惠券不存在"));
            }
            default:
                return json(fail("未知接口 " + c + "/" + a));
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String json(Object o) {
        return gson.toJson(o);
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errcode", "SUCCESS");
        r.put("errmsg", msg);
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errcode", "FAIL");
        r.put("errmsg", msg);
        return r;
    }

    /** Query string plus an urlencoded or multipart form body; file parts go into files. */
    static Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            // one char per byte, so a file part keeps its bytes
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : raw.split(boundary)) {
                int head = part.indexOf("\r\n\r\n");
                int n = part.indexOf("name=\"");
                if (head < 0 || n < 0) continue;
                String name = part.substring(n + 6, part.indexOf('"', n + 6));
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                if (part.substring(0, head).contains("filename=")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (type != null && type.startsWith("application/json")) {
            p.put("body", text);
        } else {
            decode(text, p);
        }
        return p;
    }

    private static void decode(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("app server on " + s.address());
    }
}
