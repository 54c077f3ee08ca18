/*
 * Keeps every account, chat, address, order and upload only in the maps of this one instance, so
 * all of it is gone when the process stops, and because handle is synchronized, requests are
 * served one at a time.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, for tests and local runs: the endpoints of app.api.ApiService
 * over HTTP on 127.0.0.1, state kept in memory. Answers are {status, message, data}, status 0 on
 * success; an unknown route is HTTP 404. Callers are told apart by the "token" header; an empty
 * token is the logged-out guest. Orders: 0 closed, 10 unpaid, 20 paid, 21 awaiting shipment,
 * 22 shipped, 24 completed, 30 refunded. Nothing is ever paid here: a test moves an order on with
 * setOrderStatus.
 */
public class StubServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final int PAGE_SIZE = 10;
    private static final long PAY_TIME_MS = 15 * 60_000;
    /** A 60x80 blue PNG, served for every img/NAME.png (photos, avatars, icon). */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADwAAABQCAIAAADKqIEEAAAAV0lEQVR42u3OAQkA"
            + "AAgDsBczoUWNYQtBGCzAUj3vRFpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWvrSAkMypdLBB98UAAAAAElFTkSuQmCC");
    private static final String GREETING = "您好，很高兴为您服务，您可以将遇到的问题和建议反馈给我，我会在第一时间为您处理。";

    private final HttpServer http;
    private final String baseUrl;
    private final Random random = new Random();
    private final JSONArray areas = new JSONArray();
    private final Map<String, String> codes = new HashMap<>();       // phone -> last code sent
    private final Map<String, String> tokenOf = new HashMap<>();     // phone -> token
    private final Map<String, String> phoneOf = new HashMap<>();     // token -> phone
    private final Map<String, List<JSONObject>> chats = new HashMap<>();     // account -> oldest first
    private final Map<String, List<JSONObject>> addresses = new HashMap<>();
    private final Map<String, List<JSONObject>> orders = new HashMap<>();    // account -> newest first
    private final Map<String, String> owners = new HashMap<>();      // order number -> account
    private final List<byte[]> files = new ArrayList<>();
    private final List<String> fileTypes = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private int nextId = 1;

    /** A call the server turns down: answered with this status and message. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                send(ex, 500, JSON_TYPE, answer(500, "服务器错误: " + e, null));
            } finally {
                ex.close();
            }
        });
        String[][] tree = {{"广东省", "广州市", "天河区", "越秀区", "深圳市", "南山区", "福田区"},
                {"浙江省", "杭州市", "西湖区", "滨江区", "宁波市", "鄞州区"}, {"北京市", "北京市", "朝阳区", "海淀区"}};
        for (String[] names : tree) {
            JSONObject province = area(names[0]);
            JSONObject city = null;
            for (int i = 1; i < names.length; i++) {
                JSONObject node = area(names[i]);
                if (names[i].endsWith("市")) {
                    province.getJSONArray("nodes").add(node);
                    city = node;
                } else {
                    city.getJSONArray("nodes").add(node);
                }
            }
            areas.add(province);
        }
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.getBaseUrl());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    // ---- test hooks ----

    /** The last code sent to this phone, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Logs this phone in as user/loginV2 would and returns its token. */
    public synchronized String tokenFor(String phone) {
        return login(phone).getString("token");
    }

    /** Sets an order's status (20 paid, 22 shipped, ...) with the times and numbers it implies. */
    public synchronized boolean setOrderStatus(String orderNumber, int status) {
        JSONObject order = find(owners.get(orderNumber), orderNumber, 0);
        if (order == null) {
            return false;
        }
        order.put("status", status);
        if (status >= 20 && order.getString("payTime") == null) {
            order.put("payTime", now());
        }
        if (status == 22 || status == 24) {
            order.putAll(obj("expressCompany", "顺丰速运", "expressNumber", "SF" + (1000000000L + order.getIntValue("id"))));
        }
        if (status == 30) {
            order.putAll(obj("refundTime", now(), "refundAmount", order.getString("amount")));
        }
        return true;
    }

    /** Adds a support reply to the chat of a user (phone) or of a token ("" is the guest). */
    public synchronized void addSupportReply(String phoneOrToken, String text) {
        chat(tokenOf.getOrDefault(phoneOrToken, phoneOrToken)).add(message("response", text, ""));
    }

    /** Event names reported to statistics/track/event, oldest first. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    // ---- routes ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] raw = ex.getRequestBody().readAllBytes();
        // Every img/ path gets these same bytes whatever name follows, so photos, print images,
        // avatars and the share icon all show one picture here.
        if (path.startsWith("img/")) {
            send(ex, 200, "image/png", PNG);
            return;
        }
        if (path.equals("privacy.html")) { // Constants.USER_PRIVACY_DETAIL_URL
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>隐私政策</h3><p>我们只收集提供服务所需的"
                    + "手机号、照片和收货地址，不会向第三方提供。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("agreement.html")) { // Constants.USER_AGREEMENT_URL
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>用户协议</h3><p>照片按所选规格制作，"
                    + "支付后可下载电子照或冲印寄送。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("files/")) {
            int index = path.matches("files/\\d{1,9}") ? Integer.parseInt(path.substring(6)) : -1;
            boolean found = index >= 0 && index < files.size();
            send(ex, found ? 200 : 404, found ? fileTypes.get(index) : "text/plain", found ? files.get(index) : new byte[0]);
            return;
        }
        JSONObject in = raw.length == 0 || path.equals("util/upload") ? new JSONObject()
                : JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                in.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        try {
            Object data = route(path, in, ex.getRequestHeaders().getFirst("token"), raw,
                    ex.getRequestHeaders().getFirst("Content-Type"));
            send(ex, data == null ? 404 : 200, JSON_TYPE,
                    data == null ? answer(404, "没有这个接口: " + path, null) : answer(0, "ok", data));
        } catch (Refusal r) {
            send(ex, 200, JSON_TYPE, answer(r.status, r.getMessage(), null));
        }
    }

    /** The data of a successful call, null for an unknown route; a refused call throws Refusal. */
    private Object route(String path, JSONObject in, String token, byte[] raw, String contentType) {
        switch (path) {
            case "address/areas":
                return areas;
            case "user/verifyCode": {
                String mobile = in.getString("mobile");
                check(mobile != null && mobile.matches("1\\d{10}"), 1, "请输入正确的手机号");
                // The code is only stored for codeFor and the next user/loginV2; nothing is sent
                // to the phone from here.
                codes.put(mobile, String.format("%04d", random.nextInt(10000)));
                return obj("msg", "验证码已发送");
            }
            case "user/loginV2": {
                String mobile = in.getString("mobile");
                check(mobile != null && in.getString("code") != null, 1, "缺少手机号或验证码");
                check(in.getString("code").equals(codes.get(mobile)), 2, "验证码错误");
                codes.remove(mobile);
                return login(mobile);
            }
            case "util/upload": {
                byte[] file = filePart(raw, contentType);
                check(file != null && file.length > 0, 1, "缺少文件");
                files.add(file);
                return obj("url", baseUrl + "files/" + (files.size() - 1));
            }
            case "sys/app/msg":
                return obj("msg", "客服在线时间：工作日 9:00-18:00，您也可以在意见反馈中留言。");
            case "sys/app/shareInfo":
                return obj("title", "证件照拍摄", "summary", "在家就能拍合格的证件照", "url", baseUrl,
                        "icon", baseUrl + "img/icon.png");
            case "statistics/track/event":
                check(!isEmpty(in.getString("event")), 1, "缺少事件名");
                events.add(in.getString("event"));
                return obj("msg", "ok");
            default:
                break;
        }
        // The rest belongs to the caller's account: its token, or "" for the guest.
        String account = token == null ? "" : token;
        check(account.isEmpty() || phoneOf.containsKey(account), 401, "登录已失效，请重新登录");
        switch (path) {
            case "feedback/list": {
                List<JSONObject> chat = chat(account);
                int size = Math.max(1, in.containsKey("pageSize") ? in.getIntValue("pageSize") : PAGE_SIZE);
                int page = Math.max(1, in.getIntValue("pageNo"));
                int end = Math.max(0, chat.size() - (page - 1) * size);
                int start = Math.max(0, end - size);
                return obj("data", chat.subList(start, end), "pageNo", page, "nextCursor", start > 0 ? page + 1 : 0);
            }
            case "feedback/add": {
                String content = in.getString("content") == null ? "" : in.getString("content");
                String images = in.getString("images") == null ? "" : in.getString("images");
                check(!content.isEmpty() || !images.isEmpty(), 1, "反馈内容不能为空");
                check(content.length() <= 300, 1, "反馈不能多于300字");
                chat(account).add(message("feed", content, images));
                return "反馈成功";
            }
            case "photo/submit":
                check(!isEmpty(in.getString("photoNumber")), 1, "缺少照片编号");
                return newOrder(account, in.getString("photoNumber"), 1, "5.00");
            case "photo/print/preview":
                check(!isEmpty(in.getString("photoNumber")), 1, "缺少照片编号");
                return obj("printPhotoUrl", image(in.getString("photoNumber") + "-print"), "printPrice", "20.00",
                        "includeCount", 8, "spec", spec());
            case "photo/print/submit": {
                JSONObject address = byId(addresses.get(account), in.getIntValue("addressId"));
                int count = in.getIntValue("printCount");
                check(!isEmpty(in.getString("photoNumber")) && address != null && count > 0, 1, "缺少照片编号、地址或打印份数");
                JSONObject order = newOrder(account, in.getString("photoNumber"), 2, (5 + 5 * count) + ".00");
                order.putAll(obj("printCount", count, "firstPrintAmount", "10.00", "printAmount", "5.00", "expressPrice", "0.00"));
                for (String key : Arrays.asList("recipientsName", "recipientsMobile", "province", "city", "district",
                        "detailedAddress")) {
                    order.put(key, address.getString(key));
                }
                return order;
            }
            case "order/list/v2": {
                List<JSONObject> list = orders.getOrDefault(account, new ArrayList<>());
                list.forEach(StubServer::expire);
                int page = Math.max(1, in.getIntValue("pageNo"));
                int start = Math.min(list.size(), (page - 1) * PAGE_SIZE);
                int end = Math.min(list.size(), start + PAGE_SIZE);
                return obj("data", list.subList(start, end), "nextCursor", end < list.size() ? page + 1 : 0);
            }
            case "address/save":
            case "address/delete":
                check(!account.isEmpty(), 401, "请先登录");
                return path.equals("address/save") ? saveAddress(in, account) : deleteAddress(in, account);
            default:
                return path.startsWith("order/") ? orderRoute(path, in, account) : null;
        }
    }

    /** One order's routes: detail, pay (never pays), pay status, confirm receipt. */
    private Object orderRoute(String path, JSONObject in, String account) {
        JSONObject order = find(account, in.getString("orderNumber"), in.getIntValue("orderId"));
        check(order != null, 1, "订单不存在");
        int status = expire(order).getIntValue("status");
        switch (path) {
            case "order/detail/v2":
            case "order/pay/status":
                return order;
            case "order/pay":
                check(status == 10, 1, status == 0 ? "订单已关闭" : "订单已支付");
                if ("1".equals(in.getString("payType"))) {
                    // The prepay fields are fixed or random, with a fixed sign; answering them
                    // records no payment, so the order keeps status 10 until a test calls
                    // setOrderStatus.
                    return obj("weixinParameter", obj("appid", "wx0000000000000000", "partnerid", "1900000000",
                            "prepayid", "wx" + order.getString("orderNumber"), "package", "Sign=WXPay",
                            "noncestr", Long.toHexString(random.nextLong()),
                            "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "STANDIN"));
                }
                check("2".equals(in.getString("payType")), 1, "不支持的支付方式");
                // As with WeChat, the order string carries a fixed app_id and sign, and nothing is
                // paid or recorded.
                return obj("alipayParameter", "app_id=2021000000000000&out_trade_no=" + order.getString("orderNumber")
                        + "&total_amount=" + order.getString("amount") + "&sign=STANDIN");
            case "order/print/confirm":
                check(status == 22, 1, "订单还未发货");
                order.put("status", 24);
                return obj("msg", "确认收货成功");
            default:
                return null;
        }
    }

    /** Adds an address, or updates the one with the given id. */
    private Object saveAddress(JSONObject in, String account) {
        List<JSONObject> list = addresses.computeIfAbsent(account, k -> new ArrayList<>());
        JSONObject old = byId(list, in.getIntValue("id"));
        String[] names = findArea(in.getIntValue("areaId"));
        check(!isEmpty(in.getString("recipientsName")) && !isEmpty(in.getString("recipientsMobile"))
                && !isEmpty(in.getString("detailedAddress")), 1, "请填写收件人、手机号和详细地址");
        check(names != null, 1, "请选择所在地区");
        check(in.getIntValue("id") == 0 || old != null, 1, "地址不存在");
        JSONObject address = old != null ? old : obj("id", nextId++);
        if (old == null) {
            list.add(address);
        }
        address.putAll(obj("areaId", in.getIntValue("areaId"), "recipientsName", in.getString("recipientsName"),
                "recipientsMobile", in.getString("recipientsMobile"), "detailedAddress", in.getString("detailedAddress"),
                "province", names[0], "city", names[1], "district", names[2]));
        return obj("msg", "保存成功");
    }

    private Object deleteAddress(JSONObject in, String account) {
        JSONObject old = byId(addresses.get(account), in.getIntValue("id"));
        check(old != null, 1, "地址不存在");
        addresses.get(account).remove(old);
        return obj("msg", "删除成功");
    }

    // ---- state helpers ----

    private static void check(boolean ok, int status, String message) {
        if (!ok) {
            throw new Refusal(status, message);
        }
    }

    /** One token per phone, made on its first login. */
    private JSONObject login(String phone) {
        String token = tokenOf.computeIfAbsent(phone, k -> Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        phoneOf.put(token, phone);
        return obj("token", token, "user", obj("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "avatar", image("avatar-" + phone)));
    }

    /** A chat starts with support's greeting. */
    private List<JSONObject> chat(String account) {
        return chats.computeIfAbsent(account, k -> new ArrayList<>(Arrays.asList(message("response", GREETING, ""))));
    }

    private static JSONObject message(String feedbackType, String content, String images) {
        return obj("feedbackType", feedbackType, "msgType", images.isEmpty() ? "text" : "image", "content", content,
                "images", images, "createTimeMs", System.currentTimeMillis());
    }

    private JSONObject newOrder(String account, String photoNumber, int type, String amount) {
        int id = nextId++;
        JSONObject photo = obj("id", id, "image", image(photoNumber), "printImage", image(photoNumber + "-print"),
                "includeCount", 8);
        JSONObject order = obj("id", id, "status", 10, "type", type, "photo", photo, "spec", spec(), "amount", amount,
                "printCount", 1, "createTime", now(), "expireUtc", System.currentTimeMillis() + PAY_TIME_MS,
                "orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%05d", id));
        orders.computeIfAbsent(account, k -> new ArrayList<>()).add(0, order);
        owners.put(order.getString("orderNumber"), account);
        return order;
    }

    /** An unpaid order past its expiry is closed. */
    private static JSONObject expire(JSONObject order) {
        // Expiry is not timed here: an unpaid order only turns to 0 when the order list or one of
        // the order routes reads it after its expireUtc.
        if (order.getIntValue("status") == 10 && order.getLongValue("expireUtc") < System.currentTimeMillis()) {
            order.put("status", 0);
        }
        return order;
    }

    /** The account's order by number, or by id when no number is given. */
    private JSONObject find(String account, String orderNumber, int id) {
        for (JSONObject order : orders.getOrDefault(account, new ArrayList<>())) {
            if (orderNumber != null ? orderNumber.equals(order.getString("orderNumber")) : order.getIntValue("id") == id) {
                return order;
            }
        }
        return null;
    }

    private JSONObject area(String name) {
        return obj("id", nextId++, "name", name, "nodes", new JSONArray());
    }

    /** Province, city and area names of an area id, or null. */
    private String[] findArea(int areaId) {
        for (Object p : areas) {
            for (Object c : ((JSONObject) p).getJSONArray("nodes")) {
                for (Object a : ((JSONObject) c).getJSONArray("nodes")) {
                    if (((JSONObject) a).getIntValue("id") == areaId) {
                        return new String[]{((JSONObject) p).getString("name"), ((JSONObject) c).getString("name"),
                                ((JSONObject) a).getString("name")};
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject byId(List<JSONObject> list, int id) {
        for (JSONObject o : list == null ? new ArrayList<JSONObject>() : list) {
            if (o.getIntValue("id") == id) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject spec() {
        return obj("name", "一寸", "instruction", "25x35mm 295x413px");
    }

    private String image(String name) {
        try {
            return baseUrl + "img/" + URLEncoder.encode(name, "UTF-8") + ".png";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- wire helpers ----

    /** A JSON object of key, value, key, value, ... in that order. */
    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The first file of a multipart body (its type noted in fileTypes), or null. */
    private byte[] filePart(byte[] body, String contentType) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String mark = "--" + boundary.group(1);
        for (int start = text.indexOf(mark); start >= 0; ) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = headersEnd < 0 ? -1 : text.indexOf("\r\n" + mark, headersEnd);
            if (next < 0) {
                return null;
            }
            String headers = text.substring(start, headersEnd);
            if (headers.contains("filename=")) {
                Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                fileTypes.add(type.find() ? type.group(1) : "application/octet-stream");
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    private static byte[] answer(int status, String message, Object data) {
        return JSON.toJSONString(obj("status", status, "message", message, "data", data)).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
