// Stand-in for the ADSL provider's web site, which cannot be had here. A small server on
// 127.0.0.1 (the JDK's own HTTP server) that serves, under /ar/ and /en/, the four pages the app
// reads (login.aspx, user_main.aspx, add-credit.aspx, traffic.aspx) with the element ids and
// table shapes the app looks for. Every page is computed from site-data.txt beside this file and
// from the visitor's session: the password is checked, recharge cards are applied once, and the
// traffic table is paged by the asked record count. Each page links an icon, favicon.ico, that the
// site does not have. While maintenance is set, the pages behind the login answer a short notice.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SiteStandIn {

    /** One subscriber account of the site. */
    public static class Account {
        String user, password, subscriber, typeWord, speed, status, registered;
        double totalGb, usedGb;
        Calendar expiry;
        int sessions;
    }

    private static class Session {
        Account account;
        int page = 0;
        int count = 10;
    }

    private static final String[] AR_DAYS = {"الأحد", "الإثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت"};
    private static final String[] EN_DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Double> cards = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private HttpServer server;
    /** When set, a signed-in visitor gets a maintenance notice, without tables, for every page. */
    public boolean maintenance;

    /** Loads stubs/site/site-data.txt (relative to the project folder) and starts serving. */
    public static SiteStandIn start() throws IOException {
        SiteStandIn site = new SiteStandIn();
        site.load(Paths.get("stubs", "site", "site-data.txt"));
        site.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.server.createContext("/", site::handle);
        site.server.start();
        return site;
    }

    /** The address the app's clssFixed.siteUrl takes: http://127.0.0.1:PORT/ar/ or /en/. */
    public String url(String lang) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + lang + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public Account account(String user) {
        return accounts.get(user);
    }

    public String remainingText(String user) {
        return gb(accounts.get(user).totalGb - accounts.get(user).usedGb);
    }

    private void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("account")) {
                Account a = new Account();
                a.user = f[1];
                a.password = f[2];
                a.subscriber = f[3];
                a.typeWord = f[4];
                a.speed = f[5];
                a.status = f[6];
                a.registered = f[7];
                a.totalGb = Double.parseDouble(f[8]);
                a.usedGb = Double.parseDouble(f[9]);
                a.expiry = Calendar.getInstance();
                a.expiry.add(Calendar.DAY_OF_MONTH, Integer.parseInt(f[10]));
                a.sessions = Integer.parseInt(f[11]);
                accounts.put(a.user, a);
            } else if (f[0].equals("card")) {
                cards.put(f[1], Double.parseDouble(f[2]));
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        boolean ar = path.startsWith("/ar/");
        String page = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = ex.getRequestMethod().equals("POST") ? parseForm(ex.getRequestBody()) : new HashMap<>();

        String sid = null;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv[0].equals("ASP.NET_SessionId") && sessions.containsKey(kv[1])) {
                    sid = kv[1];
                }
            }
        }
        if (sid == null) {
            sid = UUID.randomUUID().toString();
            sessions.put(sid, new Session());
            ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + sid + "; Path=/");
        }
        Session session = sessions.get(sid);

        if (page.equals("login.aspx")) {
            if ("ac=n".equals(query)) {
                session.account = null;
            }
            if (form.containsKey("ContentPlaceHolder1$loginframe$LoginButton")) {
                Account a = accounts.get(form.get("ContentPlaceHolder1$loginframe$UserName"));
                if (a != null && a.password.equals(form.get("ContentPlaceHolder1$loginframe$Password"))) {
                    session.account = a;
                    session.page = 0;
                    redirect(ex, "user_main.aspx");
                    return;
                }
                send(ex, 200, loginPage(ar, "Invalid user name or password."));
                return;
            }
            send(ex, 200, loginPage(ar, ""));
        } else if (!page.equals("user_main.aspx") && !page.equals("add-credit.aspx") && !page.equals("traffic.aspx")) {
            send(ex, 404, "<html><body>Not found</body></html>");
        } else if (session.account == null) {
            redirect(ex, "login.aspx");
        } else if (maintenance) {
            send(ex, 200, "<html><body><p>" + (ar ? "الموقع قيد الصيانة" : "The site is under maintenance") + "</p></body></html>");
        } else if (page.equals("user_main.aspx")) {
            send(ex, 200, mainPage(ar, session.account));
        } else if (page.equals("add-credit.aspx")) {
            String message = form.containsKey("ContentPlaceHolder1$ppSubmit") ? addCards(ar, session.account, form) : null;
            send(ex, 200, creditPage(ar, message));
        } else {
            trafficPaging(session, form);
            send(ex, 200, trafficPage(ar, session));
        }
    }

    private String addCards(boolean ar, Account a, Map<String, String> form) {
        StringBuilder msg = new StringBuilder();
        double added = 0;
        for (int i = 1; i <= 5; i++) {
            String card = form.getOrDefault("ContentPlaceHolder1$ppCard" + i, "").trim();
            if (card.isEmpty()) {
                continue;
            }
            Double value = cards.remove(card);
            if (value == null) {
                msg.append(ar ? "الكرت " + card + " غير صحيح أو مستخدم. " : "Card " + card + " is invalid or already used. ");
            } else {
                added += value;
            }
        }
        a.totalGb += added;
        if (added > 0) {
            msg.insert(0, ar ? "تمت إضافة " + gb(added) + " إلى رصيدك. " : gb(added) + " added to your credit. ");
        }
        return msg.toString().trim();
    }

    private void trafficPaging(Session s, Map<String, String> form) {
        if (form.isEmpty()) {
            return;
        }
        try {
            s.count = Math.max(1, Integer.parseInt(form.get("ContentPlaceHolder1$txtRecCount").trim()));
        } catch (RuntimeException e) {
            s.count = 10;
        }
        int last = Math.max(0, (s.account.sessions - 1) / s.count);
        if (form.containsKey("ContentPlaceHolder1$cmdShow") || form.containsKey("ContentPlaceHolder1$btFirst")) {
            s.page = 0;
        } else if (form.containsKey("ContentPlaceHolder1$btBack")) {
            s.page = Math.max(0, s.page - 1);
        } else if (form.containsKey("ContentPlaceHolder1$btNext")) {
            s.page = Math.min(last, s.page + 1);
        } else if (form.containsKey("ContentPlaceHolder1$btLast")) {
            s.page = last;
        }
    }

    // ---------------------------------------------------------------- pages

    private static String head(boolean ar, String body) {
        return "<html dir=\"" + (ar ? "rtl" : "ltr") + "\"><head><title>ADSL</title><link rel=\"icon\" href=\"favicon.ico\"/></head><body>"
                + "<form method=\"post\" action=\"\" id=\"form1\">"
                + "<table id=\"header\"><tr><td>" + (ar ? "خدمة ADSL" : "ADSL service") + "</td></tr></table>"
                + "<table id=\"menu\"><tr><td><a href=\"user_main.aspx\">1</a></td><td><a href=\"traffic.aspx\">2</a></td>"
                + "<td><a href=\"add-credit.aspx\">3</a></td><td><a href=\"login.aspx?ac=n\">4</a></td></tr></table>"
                + body + "</form></body></html>";
    }

    private static String input(String id, String type, String value) {
        String name = id.replace('_', '$');
        return "<input id=\"" + id + "\" name=\"" + name + "\" type=\"" + type + "\" value=\"" + value + "\"/>";
    }

    private static String loginPage(boolean ar, String message) {
        // 7 rows of 3 cells: the message sits in cell 20, the last one.
        StringBuilder t = new StringBuilder("<table id=\"login\">");
        String[] cells = {
                ar ? "تسجيل الدخول" : "Log in", "", "",
                ar ? "اسم المستخدم" : "User name", input("ContentPlaceHolder1_loginframe_UserName", "text", ""), "",
                ar ? "كلمة المرور" : "Password", input("ContentPlaceHolder1_loginframe_Password", "password", ""), "",
                "", input("ContentPlaceHolder1_loginframe_LoginButton", "submit", ar ? "دخول" : "Log in"), "",
                "", "", "", "", "", "", "", "", message};
        for (int i = 0; i < cells.length; i++) {
            t.append(i % 3 == 0 ? "<tr>" : "").append("<td>").append(cells[i]).append("</td>").append(i % 3 == 2 ? "</tr>" : "");
        }
        return head(ar, t.append("</table>").toString());
    }

    private static String row(String name, String value) {
        return "<tr><td>" + name + "</td><td>" + value + "</td></tr>";
    }

    private static String mainPage(boolean ar, Account a) {
        String status = a.status.equals("active") ? (ar ? "حساب نشط" : "Active Account") : (ar ? "حساب موقوف" : "Stopped Account");
        String body = "<table id=\"account\">"
                + "<tr><td colspan=\"2\"><span id=\"labWelcome\">" + (ar ? "مرحباً بك : " : "Welcome : ") + a.subscriber + "</span></td></tr>"
                + row(ar ? "اسم المستخدم" : "User name", a.user)
                + row(ar ? "السرعة" : "Speed", a.speed)
                + "<tr><td colspan=\"2\">" + (ar ? "بيانات الحساب" : "Account data") + "</td></tr>"
                + row(ar ? "تاريخ التسجيل" : "Registration Date", a.registered)
                + row(ar ? "نوع الاشتراك" : "Account Type", a.typeWord + " " + a.speed)
                + row(ar ? "حالة الحساب" : "Current Account Status", status)
                + row(ar ? "إجمالي الرصيد" : "Total Account Credit", gb(a.totalGb))
                + row(ar ? "الرصيد المستخدم" : "Used Credit", gb(a.usedGb))
                + row(ar ? "الرصيد المتبقي" : "Valid Credit", gb(a.totalGb - a.usedGb))
                + row(ar ? "تاريخ انتهاء الرصيد" : "Credit Expiry Date", siteDate(ar, a.expiry))
                + "</table>";
        return head(ar, body);
    }

    private static String creditPage(boolean ar, String message) {
        StringBuilder t = new StringBuilder("<table id=\"credit\">");
        for (int i = 1; i <= 5; i++) {
            t.append(row((ar ? "الكرت " : "Card ") + i, input("ContentPlaceHolder1_ppCard" + i, "text", "")));
        }
        t.append(row("", input("ContentPlaceHolder1_ppSubmit", "submit", ar ? "شحن" : "Recharge")));
        if (message != null) {
            t.append(row("", "<span id=\"ContentPlaceHolder1_LabMsg\">" + message + "</span>"));
        }
        return head(ar, t.append("</table>").toString());
    }

    private static String trafficPage(boolean ar, Session s) {
        Account a = s.account;
        int last = Math.max(0, (a.sessions - 1) / s.count);
        StringBuilder b = new StringBuilder("<table id=\"controls\"><tr><td>")
                .append(input("ContentPlaceHolder1_txtRecCount", "text", String.valueOf(s.count)))
                .append(input("ContentPlaceHolder1_cmdShow", "submit", ar ? "عرض" : "Show")).append("</td><td>");
        if (s.page > 0) {
            b.append(input("ContentPlaceHolder1_btFirst", "submit", "|<")).append(input("ContentPlaceHolder1_btBack", "submit", "<"));
        }
        if (s.page < last) {
            b.append(input("ContentPlaceHolder1_btNext", "submit", ">")).append(input("ContentPlaceHolder1_btLast", "submit", ">|"));
        }
        b.append("</td></tr></table><table id=\"ContentPlaceHolder1_tbData\"><tr><td>")
                .append(ar ? "بدء الاتصال</td><td>إنهاء الاتصال</td><td>حجم الاستقبال</td><td>حجم الإرسال</td><td>وقت الاتصال"
                        : "Start</td><td>End</td><td>Received</td><td>Sent</td><td>Time")
                .append("</td></tr>");
        double received = 0, sent = 0;
        long seconds = 0;
        for (int k = 0; k < a.sessions; k++) {
            // Session k, newest first: it ended k * 26 hours before the expiry's month began.
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(a.expiry.getTimeInMillis() - 30L * 86400000L - k * 26L * 3600000L);
            long length = ((k % 5) + 1) * 3 * 3600L + k * 97L;
            Calendar start = (Calendar) end.clone();
            start.setTimeInMillis(end.getTimeInMillis() - length * 1000L);
            double in = ((k * 37) % 500 + 20) / 100.0;
            double out = ((k * 53) % 900 + 40) / 10.0;
            received += in;
            sent += out;
            seconds += length;
            if (k >= s.page * s.count && k < (s.page + 1) * s.count) {
                b.append("<tr><td>").append(siteDate(ar, start)).append("</td><td>").append(siteDate(ar, end))
                        .append("</td><td>").append(gb(in)).append("</td><td>").append(String.format(Locale.ENGLISH, "%.2f MB", out))
                        .append("</td><td>").append(time(length)).append("</td></tr>");
            }
        }
        b.append("<tr><td>").append(ar ? "الإجمالي العام للحركة" : "Grand total").append("</td><td>").append(gb(received))
                .append("</td><td>").append(String.format(Locale.ENGLISH, "%.2f MB", sent)).append("</td><td>")
                .append(time(seconds)).append("</td></tr></table>");
        return head(ar, b.toString());
    }

    // ---------------------------------------------------------------- helpers

    private static String gb(double value) {
        return String.format(Locale.ENGLISH, "%.2f GB", value);
    }

    private static String time(long seconds) {
        return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** "<weekday> dd/MM/yyyy hh:mm ص|م" on the Arabic site, with AM and PM on the English one. */
    static String siteDate(boolean ar, Calendar c) {
        String day = (ar ? AR_DAYS : EN_DAYS)[c.get(Calendar.DAY_OF_WEEK) - 1];
        String text = new SimpleDateFormat("dd/MM/yyyy hh:mm", Locale.ENGLISH).format(c.getTime());
        boolean am = c.get(Calendar.AM_PM) == Calendar.AM;
        return day + " " + text + " " + (ar ? (am ? "ص" : "م") : (am ? "AM" : "PM"));
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().add("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static void send(HttpExchange ex, int status, String html) throws IOException {
        byte[] data = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
