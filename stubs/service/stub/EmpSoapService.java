/*
 * Stand-in for the EmpSoapService SOAP server that every screen of the app calls, which can't be
 * had here. It answers the SOAP 1.1 calls listed in ../shared/SERVICE.md on 127.0.0.1, computing
 * each answer from the request and the data file beside it (empdata.json). Months in the data are
 * counted back from the current one, so the data always ends at today. Registration, verification
 * codes, mPINs and saved feedback live in memory: a fresh start has nobody registered. The SMS
 * gateway is a device, so a sent code is only written to the log.
 *
 * Start alone: java stub.EmpSoapService PORT (from the project's root; see README).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

public class EmpSoapService {

    public static final String PATH = "/EmpSoapService/EmpSoapService.asmx";
    private static final String IMAGES = "/EmpSoapService/images/";
    private static final String TEMPURI = "http://tempuri.org/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    private static final Logger LOG = Logger.getLogger("EmpSoapService");

    private final Path dir;
    private final JSONObject data;
    private final Properties settings = new Properties();
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    /** Verification codes sent by SMS, registered device ids and mPINs, by check no. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Map<String, String> mpins = new ConcurrentHashMap<>();
    /** Feedback saved with "SF": check no, module, subject, text. */
    public final List<String[]> feedback = new ArrayList<>();

    public EmpSoapService(Path dir, int port) throws IOException, JSONException {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(dir.resolve("empdata.json")), StandardCharsets.UTF_8));
        try (InputStream in = new FileInputStream(dir.resolve("settings.properties").toFile())) {
            settings.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::soap);
        server.createContext(IMAGES, this::image);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        EmpSoapService service = new EmpSoapService(Paths.get("stubs", "service"), Integer.parseInt(args[0]));
        System.out.println("EmpSoapService stand-in at " + service.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMAGES.length());
        Path file = dir.resolve(name).normalize();
        if (!name.endsWith(".png") || !file.getParent().equals(dir.normalize()) || !Files.exists(file)) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void soap(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element header = child(doc.getDocumentElement(), ENV, "Header");
            Element user = header == null ? null : child(header, TEMPURI, "UserDetails");
            if (user == null || !settings.getProperty("userName").equals(text(user, "userName"))
                    || !settings.getProperty("password").equals(text(user, "password"))) {
                fault(exchange, "soap:Client", "Invalid user name or password.");
                return;
            }
            Element call = firstElement(child(doc.getDocumentElement(), ENV, "Body"));
            Map<String, String> p = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    p.put(n.getLocalName(), n.getTextContent().trim());
                }
            }
            String method = call.getLocalName();
            JSONArray answer = answer(method, p);
            if (answer == null) {
                fault(exchange, "soap:Client", "Unknown method " + method);
                return;
            }
            send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + TEMPURI + "\"><"
                    + method + "Result>" + escape(answer.toString()) + "</" + method + "Result></" + method + "Response>"));
        } catch (Exception e) {
            fault(exchange, "soap:Server", String.valueOf(e));
        }
    }

    JSONArray answer(String method, Map<String, String> p) throws JSONException {
        switch (method) {
            case "SendSMS": return sendSms(p);
            case "ProcessEmployee": return processEmployee(p);
            case "GetVersion": return rows(new JSONObject().put("MessageOutput", older(p.get("Version"), data.getString("latestVersion")) ? data.getString("versionMessage") : ""));
            case "GetDayDetailsEncrypted": return dayDetails(p.get("CheckNo"));
            case "GetModuleName": return data.getJSONObject("modules").has(p.get("module")) ? rows(data.getJSONObject("modules").getJSONObject(p.get("module"))) : new JSONArray();
            case "GetYearList": return yearList(p.get("chkNo"));
            case "GetSalaryDetails": return salary(p.get("CheckNo"), p.get("year"), p.get("month"));
            case "GetPfLoanDetails": return pf(p.get("CheckNo"));
            case "GetITaxDetails": return itax(p.get("CheckNo"));
            case "GetLeaveParticular": return leave(p.get("CheckNo"), p.get("year"), p.get("month"));
            case "GetLTADetails": return lta(p.get("CheckNo"), p.get("year"));
            case "GetDailyAttendance": return attendance(p.get("chkNo"), p.get("Year"), p.get("month"));
            case "GetFeedback": return feedback(p);
            case "GetEmpContactDetails": return contact(p.get("CheckNo"));
            case "GetPhoneDirectory": return directory(p.get("Process"), p.getOrDefault("param1", ""), p.getOrDefault("param2", ""));
            default: return null;
        }
    }

    private JSONArray sendSms(Map<String, String> p) throws JSONException {
        JSONObject emp = employee(p.get("CheckNo"));
        if (emp == null || !emp.getString("Mobile").equals(p.get("MobileNo")) || !panOrAadhar(emp, p.get("PAN"))) {
            return message("F", "Check No does not match with the PAN/Aadhar Number.", "");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(key(p.get("CheckNo")), code);
        LOG.info("SMS to " + p.get("MobileNo") + ": your verification code is " + code);
        // The code goes to the phone only; ProcessEmployee "A" checks what the user typed.
        return message("S", "Verification code sent.", "");
    }

    private JSONArray processEmployee(Map<String, String> p) throws JSONException {
        String chk = key(p.get("CheckNo"));
        JSONObject emp = employee(chk);
        String pass = p.getOrDefault("UserPass", "");
        String device = p.getOrDefault("DeviceID", "");
        if (emp == null) {
            return message("F", "Check No is not registered with us.", "");
        }
        switch (p.getOrDefault("ProcessType", "")) {
            case "A":
                if (!pass.equals(codes.get(chk)) || !emp.getString("Mobile").equals(p.get("MobileNo")) || !panOrAadhar(emp, p.get("PAN"))) {
                    return message("F", "Verification Code Does Not Match.", "");
                }
                codes.remove(chk);
                devices.put(chk, device);
                return message("S", "Employee registered successfully.", "");
            case "AA":
                if (!emp.getString("Aadhar").equals(pass) || !emp.getString("Mobile").equals(p.get("MobileNo"))
                        || !emp.getString("PAN").equalsIgnoreCase(p.get("PAN"))) {
                    return message("F", "Check No, Mobile No, PAN and Aadhar No do not match.", "");
                }
                devices.put(chk, device);
                return message("S", "Employee verified successfully.", "");
            case "SM":
                if (!device.equals(devices.get(chk))) {
                    return message("F", "This device is not registered. Please register first.", "");
                }
                mpins.put(chk, pass);
                return message("S", "mPIN set successfully.", "");
            case "L":
                if (!device.equals(devices.get(chk))) {
                    return message("F", "This device is not registered. Please register again.", "");
                }
                if (!pass.equals(mpins.get(chk))) {
                    return message("F", "mPIN does not match.", "");
                }
                return message("S", "Login successful.", "");
            case "CM":
                if (!device.equals(devices.get(chk)) || !p.getOrDefault("OldUserPass", "").equals(mpins.get(chk))) {
                    return message("F", "Old mPIN does not match.", "");
                }
                mpins.put(chk, pass);
                return message("S", "mPIN changed successfully.", "");
            default:
                return message("F", "Unknown process type.", "");
        }
    }

    private JSONArray dayDetails(String chk) throws JSONException {
        JSONObject emp = employee(chk);
        if (emp == null) {
            return new JSONArray();
        }
        String images = url().replace(PATH, IMAGES);
        JSONObject link = emp.optJSONObject("extraLink");
        JSONObject row = new JSONObject()
                .put("MessageOutput", data.getString("notice"))
                .put("Holidayimageurl", images + data.getString("holidayImage"))
                .put("feedbacknotify", emp.getString("feedbackReply").isEmpty() ? "NO" : "YES")
                .put("Password", JSONObject.NULL)
                .put("imgurl", emp.isNull("profileImage") ? JSONObject.NULL : images + emp.getString("profileImage"))
                .put("exstralink", link == null ? "NO" : "YES")
                .put("exstralink_title", link == null ? "" : link.getString("title"))
                .put("exstralink_url", link == null ? "" : link.getString("url"))
                .put("Enc_Checkno", digest("id:" + key(chk)))
                .put("Enc_Password", digest("val:" + key(chk) + ":" + emp.getString("PAN")));
        JSONArray rights = emp.getJSONArray("Rights");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < Math.max(1, rights.length()); i++) {
            answer.put(new JSONObject(row.toString()).put("Rights", i < rights.length() ? rights.getString(i) : ""));
        }
        return answer;
    }

    private JSONArray yearList(String chk) throws JSONException {
        JSONObject emp = employee(chk);
        TreeSet<Integer> years = new TreeSet<>();
        if (emp != null) {
            for (String table : new String[]{"salaryRows", "leaveRows"}) {
                for (int i = 0; i < emp.getJSONArray(table).length(); i++) {
                    years.add(month(i + 1).getYear());
                }
            }
            for (int i = 0; i < emp.getJSONArray("attendanceRows").length(); i++) {
                years.add(month(i).getYear());
            }
        }
        JSONArray answer = new JSONArray();
        for (Integer year : years.descendingSet()) {
            answer.put(new JSONObject().put("year", String.valueOf(year)));
        }
        return answer;
    }

    private JSONArray salary(String chk, String year, String month) throws JSONException {
        JSONObject emp = employee(chk);
        int i = emp == null ? -1 : pick(emp.getJSONArray("salaryRows").length(), year, month);
        if (i < 0) {
            return new JSONArray();
        }
        YearMonth ym = month(i + 1);
        JSONObject row = table(data.getJSONArray("salaryColumns"), emp.getJSONArray("salaryRows").getJSONArray(i));
        row.put("Year", String.valueOf(ym.getYear())).put("Month", MONTHS[ym.getMonthValue() - 1])
                .put("Paysliplink", data.getString("payslipLink").replace("{CheckNo}", key(chk))
                        .replace("{Year}", String.valueOf(ym.getYear())).replace("{Month}", String.format("%02d", ym.getMonthValue())));
        return rows(row);
    }

    private JSONArray pf(String chk) throws JSONException {
        JSONObject emp = employee(chk);
        if (emp == null) {
            return new JSONArray();
        }
        JSONObject row = new JSONObject(emp.getJSONObject("pf").toString());
        JSONObject pay = salary(chk, "", "").getJSONObject(0);
        for (String key : new String[]{"Year", "Subscription", "Contribution", "NCPF"}) {
            row.put(key, pay.get(key));
        }
        return rows(row.put("Month", String.valueOf(month(1).getMonthValue())));
    }

    private JSONArray itax(String chk) throws JSONException {
        JSONObject emp = employee(chk);
        JSONArray answer = new JSONArray();
        if (emp == null) {
            return answer;
        }
        JSONObject tax = emp.getJSONObject("itax");
        JSONArray investments = tax.getJSONArray("investments");
        for (int i = 0; i < Math.max(1, investments.length()); i++) {
            JSONArray inv = investments.optJSONArray(i);
            answer.put(new JSONObject().put("YEAR", tax.getString("YEAR")).put("ITaxTot", tax.get("ITaxTot"))
                    .put("ADJ_CD", inv == null ? "" : inv.getString(0)).put("AMT", inv == null ? "" : inv.get(1))
                    .put("descrip", inv == null ? "" : inv.getString(2)));
        }
        return answer;
    }

    private JSONArray leave(String chk, String year, String month) throws JSONException {
        JSONObject emp = employee(chk);
        int i = emp == null ? -1 : pick(emp.getJSONArray("leaveRows").length(), year, month);
        if (i < 0) {
            return new JSONArray();
        }
        YearMonth ym = month(i + 1);
        JSONObject row = table(data.getJSONArray("leaveColumns"), emp.getJSONArray("leaveRows").getJSONArray(i));
        JSONArray days = (JSONArray) row.remove("sodate");
        row.put("WDYear", String.valueOf(ym.getYear())).put("Year", String.valueOf(ym.getYear())).put("Month", MONTHS[ym.getMonthValue() - 1]);
        JSONArray answer = rows(row);
        for (int d = 0; d < days.length(); d++) {
            answer.put(new JSONObject().put("sodate", String.format("%02d/%02d/%d", days.getInt(d), ym.getMonthValue(), ym.getYear())));
        }
        return answer;
    }

    private JSONArray lta(String chk, String year) throws JSONException {
        JSONObject emp = employee(chk);
        JSONArray answer = new JSONArray();
        for (int i = 0; emp != null && i < emp.getJSONArray("lta").length(); i++) {
            JSONObject row = table(data.getJSONArray("ltaColumns"), emp.getJSONArray("lta").getJSONArray(i));
            String y = String.valueOf(YearMonth.now().getYear() - (Integer) row.remove("yearsAgo"));
            if (y.equals(year)) {
                answer.put(row.put("applicationdt", y + "-" + row.getString("applicationdt")).put("paymentdt", y + "-" + row.getString("paymentdt")));
            }
        }
        return answer;
    }

    private JSONArray attendance(String chk, String year, String month) throws JSONException {
        JSONObject emp = employee(chk);
        JSONArray answer = new JSONArray();
        JSONArray months = emp == null ? new JSONArray() : emp.getJSONArray("attendanceRows");
        for (int i = 0; i < months.length(); i++) {
            YearMonth ym = month(i);
            if (String.valueOf(ym.getYear()).equals(year) && String.format("%02d", ym.getMonthValue()).equals(month)) {
                int days = i == 0 ? java.time.LocalDate.now().getDayOfMonth() : ym.lengthOfMonth();
                for (int d = 1; d <= days; d++) {
                    answer.put(new JSONObject().put("AttendanceDate1", String.format("%02d/%02d/%d", d, ym.getMonthValue(), ym.getYear()))
                            .put("StatusAbbr", String.valueOf(months.getString(i).charAt(d - 1))));
                }
            }
        }
        return answer;
    }

    private JSONArray feedback(Map<String, String> p) throws JSONException {
        JSONObject emp = employee(p.get("CheckNo"));
        if ("SF".equals(p.get("Process"))) {
            synchronized (feedback) {
                feedback.add(new String[]{key(p.get("CheckNo")), p.get("module"), p.get("Msub"), p.get("feedback")});
            }
            return message("S", "Feedback saved.", "");
        }
        JSONArray answer = new JSONArray();
        JSONArray modules = data.getJSONArray("feedbackModules");
        for (int i = 0; i < modules.length(); i++) {
            answer.put(new JSONObject().put("ModuleName", modules.getString(i)).put("Reply", emp == null ? "" : emp.getString("feedbackReply")));
        }
        return answer;
    }

    private JSONArray contact(String chk) throws JSONException {
        JSONObject emp = employee(chk);
        if (emp == null) {
            return new JSONArray();
        }
        JSONObject row = new JSONObject(emp.getJSONObject("details").toString())
                .put("checkno", emp.getInt("CheckNo")).put("name", emp.getString("Name")).put("PanNo", emp.getString("PAN"))
                .put("AadharNo", emp.getString("Aadhar")).put("MobileNo", Long.parseLong(emp.getString("Mobile")));
        return rows(row);
    }

    private JSONArray directory(String process, String param1, String param2) throws JSONException {
        JSONObject dir = data.getJSONObject("directory");
        JSONArray answer = new JSONArray();
        switch (process) {
            case "SN": case "SND":
                for (Object o : list(dir.getJSONArray("people"))) {
                    JSONObject person = (JSONObject) o;
                    boolean match = process.equals("SN")
                            ? person.getString("Name").toLowerCase(Locale.ROOT).contains(param1.trim().toLowerCase(Locale.ROOT))
                            : key(person.getString("CheckNo")).equals(key(param1));
                    if (match) {
                        answer.put(person);
                    }
                }
                return answer;
            case "DL": case "LL": case "FD": case "FL": case "CD":
                for (Object o : list(dir.getJSONArray("departments"))) {
                    JSONObject dept = (JSONObject) o;
                    String location = dept.getString("location"), name = dept.getString("Edeptname");
                    boolean match = process.equals("DL") || process.equals("LL")
                            || process.equals("FD") && contains(name, param1)
                            || process.equals("FL") && contains(location, param1)
                            || process.equals("CD") && name.equalsIgnoreCase(param1.trim()) && location.equalsIgnoreCase(param2.trim());
                    if (match) {
                        answer.put(process.equals("CD") ? dept : new JSONObject().put("location", location).put("Edeptname", name));
                    }
                }
                return answer;
            case "DE":
                return dir.getJSONArray("emails");
            default:
                return dir.getJSONObject("centres").optJSONArray(process) == null ? answer : dir.getJSONObject("centres").getJSONArray(process);
        }
    }

    /** The index of the row of that year and month, or of the latest when they are "": row i is of i + 1 months ago. */
    private static int pick(int count, String year, String month) {
        for (int i = 0; i < count; i++) {
            YearMonth ym = month(i + 1);
            if ((year == null || year.isEmpty() || String.valueOf(ym.getYear()).equals(year))
                    && (month == null || month.isEmpty() || String.format("%02d", ym.getMonthValue()).equals(month))) {
                return i;
            }
        }
        return -1;
    }

    private static YearMonth month(int monthsAgo) {
        return YearMonth.now().minusMonths(monthsAgo);
    }

    private JSONObject employee(String chk) throws JSONException {
        JSONArray emps = data.getJSONArray("employees");
        for (int i = 0; i < emps.length(); i++) {
            if (String.valueOf(emps.getJSONObject(i).getInt("CheckNo")).equals(key(chk))) {
                return emps.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean panOrAadhar(JSONObject emp, String value) throws JSONException {
        return value != null && (emp.getString("PAN").equalsIgnoreCase(value.trim()) || emp.getString("Aadhar").equals(value.trim()));
    }

    /** A check no as the data holds it: digits without leading zeros. */
    private static String key(String chk) {
        try {
            return String.valueOf(Long.parseLong(chk.trim()));
        } catch (RuntimeException e) {
            return String.valueOf(chk);
        }
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
    }

    /** Older when a dotted number of {@code version} is below that of {@code latest}. */
    static boolean older(String version, String latest) {
        String[] a = String.valueOf(version).split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static JSONObject table(JSONArray columns, JSONArray values) throws JSONException {
        JSONObject row = new JSONObject();
        for (int i = 0; i < columns.length(); i++) {
            row.put(columns.getString(i), values.get(i));
        }
        return row;
    }

    private static List<Object> list(JSONArray array) throws JSONException {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.get(i));
        }
        return items;
    }

    private static JSONArray rows(JSONObject row) {
        return new JSONArray().put(row);
    }

    private static JSONArray message(String flag, String des, String output) throws JSONException {
        return rows(new JSONObject().put("MessageFlag", flag).put("MessageDes", des).put("MessageOutput", output));
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element child(Element parent, String ns, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, TEMPURI, name);
        return e == null ? null : e.getTextContent().trim();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>";
    }

    private void fault(HttpExchange exchange, String code, String text) throws IOException {
        send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + escape(text) + "</faultstring></soap:Fault>"));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
