// Stand-in for the app's back-end server, NOT the real one: the real server cannot be had, so this
// small in-memory server does the work of every call the app makes, with the request and reply keys
// the app's code uses.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in back-end server on {@code http://127.0.0.1:8105/}, in memory, per member.
 *
 * <p>Operator / test methods (static, thread-safe):
 * <ul>
 * <li>{@link #start()} (idempotent, daemon threads), {@link #stop()}, {@link #reset()} (clears all state), {@link #main}.</li>
 * <li>{@link #smsCode(String, String)}: the last SMS code sent to a phone for a type: the app's Tool/SendCode type as
 *     sent (e.g. "1"), "carrier" (carrier-cert codes), "pay" (payment codes); a null type gives the latest of any type.</li>
 * <li>{@link #lendLoan(String)}: the member's loan in review (0) goes to "放款中" (1).</li>
 * <li>{@link #approveLoan(String)}: the loan in 0 or 1 is disbursed: status 2 (待还款), due date = today + days - 1.</li>
 * <li>{@link #rejectLoan(String)}: the loan in 0 or 1 goes to 5 (已拒绝); a used coupon is given back.</li>
 * <li>{@link #markPaid(String)}: the member's pending payment (an online order from HeLiBaoPay/InsertPayInfo,
 *     or Loan/OnLineRenewPay, else a transfer claimed by Loan/RenewPay) is paid: repayment -> loan 3;
 *     renewal -> loan 3 and a new "续借" loan (LoanType 1, status 2) with the new term and due date.</li>
 * <li>{@link #certifyRequired(String, String, String)}: the required items certified, with the real name and ID number.</li>
 * <li>{@link #setDueDate(String, int)}: moves the due date of the loan to repay to today + n days (n &lt; 0: overdue).</li>
 * <li>{@link #setVersion(String, String, int, String)}: the version record Tool/MaxVersion answers.</li>
 * </ul>
 *
 * <p>Accounts: Tool/TimeStamp pairs (ID, Val) are single use, 10 minutes. Tool/SendCode: one code per (phone, type)
 * per 60 s, valid 10 minutes; type 1 (CodeType.Register) only for a new phone, 2 (CodeType.Reset) only for a
 * registered one; Member/Reg, ResetQR and ResetPwd accept an unexpired code of any app type for that phone. ResetPwd ends the member's sessions; unknown tokens get result -1 except
 * on the calls the app makes before login (PostFirst, ApplyLoanStatus, CertSetInfo, CertStatus, ... answer as for a
 * visitor). Tool/MemberShareUrl's page (Share/Reg) registers invitees; the inviter gets a 10-yuan coupon.
 *
 * <p>Certification: flags use IsTiJiao's vocabulary (-1 not submitted, 1 certified); every item the app submits
 * goes to 1. Required (IsCert 1): TrueName, MemberInfo, Mobile, Social (one contact), Bank (needs TrueName; card
 * number must start with one of the bank's BankNOQZ prefixes). Optional: SesameLetter (needs TrueName, same name
 * and id), TaoBao / AliPay (Cert/AddTaobaoAndZFBInfo Type "1" / "2"). Carrier steps: phoneConfig (session:
 * phoneToken/timeStap/userid) -> [sendLoginSmsCode] -> loginToPhone (any non-empty service password; the login SMS
 * code if given -> 1, else 2 = "SMS step") -> sendTwoCode -> validateSmsCode -> Mobile = 1; CJCaiJi starts the data
 * collection of a finished session.
 *
 * <p>Loans: LoanStatus 0 review, 1 lending, 2 to repay, 3 completed, 4 canceled, 5 rejected. ApplyLoan refuses while
 * a required item is not 1 or a loan is in 0/1/2. Home Status (ApplyLoanStatus) = that loan's status, -1 if none.
 * CancelLoanApply only in 0. Pricing (IsXK 0, nothing deducted): Applyfee 10%, Userfee 5%, Interest 0.1%/day of the
 * principal; due = principal + fees + interest - coupon; renewal pays the current fees + interest + ServiceCost (2%)
 * + fine; fine 1%/day of the principal after the due date. Quota 1000 + 500 per optional item certified + 500 per
 * repaid loan (max 5000); amounts in steps of 500; terms 7 and 14 days. MyLoanApply {@code status} filter:
 * 0 (or -1) all, 1 review/lending (0,1), 2 to repay, 3 finished (3,4,5).
 *
 * <p>Payments are a billing stand-in: RepaymentLoan/ApplyRenew create a bill; Loan/RenewPay paytype 1/2 records a
 * transfer claim, paytype 3 goes on to the online order; HeLiBaoPay/InsertPayInfo and Loan/OnLineRenewPay create an
 * order and send a payment code; HeLiBaoPay/SaveCode checks the code and answers unpaid (result 0) until
 * {@link #markPaid(String)} has been called, then 1.
 */
public final class StandInServer {
    public static final int PORT = 8105;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    private static final Object LOCK = new Object();
    private static final SecureRandom RND = new SecureRandom();
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** The app's CodeType values (Register 1, Reset 2) as Tool/SendCode sends them. */
    private static final String REGISTER_CODE = "1", RESET_CODE = "2";
    private static final int PENDING = 0, CLAIMED = 1, PAID = 2, VOID = 3;
    private static HttpServer server;
    private static ServerSocket front;
    private static ExecutorService pool, relays;

    // ---------------------------------------------------------------- state
    static final class Member {
        int id, sex, inviterId, educationId, marriage, occupationId, jtProv, jtCity, jtDis, gzProv, gzCity, gzDis;
        String mobile, pwd, nick = "会员", head, trueName, cardNo;
        String jtAddress, jjtime, companyName, gzAddress, companyMobile;
        LocalDateTime regTime = now();
        final Map<String, Integer> flags = new HashMap<>();
        final List<JSONObject> contacts = new ArrayList<>();
        JSONObject bankCard;

        int flag(String code) {
            Integer f = flags.get(code);
            return f == null ? -1 : f;
        }
    }

    static final class Loan {
        int id, memberId, type, status, days, time, couponId;
        String loanNo;
        double money, applyfee, userfee, interest, coMoney, backM, finePaid;
        LocalDateTime applyTime = now(), loanTime, due, repaymentTime;
        boolean renewed;
    }

    /** A bill: type 0 renewal, 1 repayment. */
    static final class Bill {
        int id, loanId, memberId, type, days, payType, state;
        double payMoney, fine;
        Price renewFees;

        double total() {
            return r2(payMoney + fine);
        }
    }

    static final class Order {
        String orderId, bizType = "QuickPayConfirmPay", customerNumber = "C1800000105", code;
        int billId, memberId;
        boolean paid, voided;
    }

    static final class Coupon {
        int id, memberId, state;
        double money, fullmoney;
        String des, code;
        LocalDateTime addTime = now(), endTime, useTime;
    }

    static final class Msg {
        int id, memberId, status;
        String title, contents;
        LocalDateTime time = now();
    }

    static final class Code {
        String code;
        LocalDateTime time = now();
    }

    static final class Session {
        int memberId, stage;
        String phoneToken, timeStap, userid, loginCode, twoCode;
        boolean done;
        LocalDateTime time = now();
    }

    static final class Price {
        double applyfee, userfee, interest, service, co, back;
    }

    private static final Map<Integer, Member> MEMBERS = new LinkedHashMap<>();
    private static final Map<String, Member> BY_MOBILE = new HashMap<>();
    private static final Map<String, Integer> TOKENS = new HashMap<>();
    private static final Map<String, String[]> TICKETS = new HashMap<>(); // id -> {val, issued}
    private static final Map<String, Code> CODES = new LinkedHashMap<>();   // mobile|type -> code
    private static final Map<Integer, Loan> LOANS = new LinkedHashMap<>();
    private static final Map<Integer, Bill> BILLS = new LinkedHashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<Integer, Coupon> COUPONS = new LinkedHashMap<>();
    private static final Map<Integer, Msg> MSGS = new LinkedHashMap<>();
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    private static final Map<String, Integer> TASKS = new HashMap<>();
    private static final Map<String, Object[]> UPLOADS = new HashMap<>(); // name -> {ownerId, type, bytes}
    private static final List<JSONObject> FEEDBACK = new ArrayList<>();
    private static final String[] VERSION = new String[4]; // VerSionNO, Contents, IsUpdate, Addr
    private static int seq;

    static {
        resetState();
    }

    private StandInServer() {}

    // ---------------------------------------------------------------- lifecycle and operator methods
    /**
     * Starts the server in this process (once; later calls do nothing). All its threads are daemons. Port 8105 is a
     * small relay (see {@link Web#relay}) in front of the com.sun.net.httpserver server on an internal port.
     */
    public static synchronized void start() {
        if (server != null) return;
        HttpServer s = null;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 64);
            pool = Executors.newFixedThreadPool(4, daemons("standin-http"));
            relays = Executors.newCachedThreadPool(daemons("standin-relay"));
            s.setExecutor(pool);
            s.createContext("/", StandInServer::handle);
            // The dispatcher thread inherits the daemon flag of the thread that starts it.
            Thread starter = new Thread(s::start, "standin-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress("127.0.0.1", PORT), 64);
            final int inner = s.getAddress().getPort();
            Thread acceptor = new Thread(() -> {
                while (!ss.isClosed()) {
                    try {
                        Socket c = ss.accept();
                        relays.execute(() -> Web.relay(c, inner, relays));
                    } catch (IOException | RuntimeException e) {
                        if (ss.isClosed()) return;
                    }
                }
            }, "standin-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            server = s;
            front = ss;
        } catch (IOException | InterruptedException e) {
            if (s != null) s.stop(0);
            if (pool != null) pool.shutdownNow();
            if (relays != null) relays.shutdownNow();
            throw new IllegalStateException("cannot start the stand-in server on 127.0.0.1:" + PORT, e);
        }
    }

    private static java.util.concurrent.ThreadFactory daemons(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    public static synchronized void stop() {
        if (server == null) return;
        try {
            front.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
        pool.shutdownNow();
        relays.shutdownNow();
        server = null;
        front = null;
    }

    /** Clears all state (members, tokens, codes, loans, payments, messages, uploads, version record). */
    public static void reset() {
        synchronized (LOCK) {
            resetState();
        }
    }

    private static void resetState() {
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(MEMBERS, BY_MOBILE, TOKENS, TICKETS, CODES, LOANS, BILLS, ORDERS,
                COUPONS, MSGS, SESSIONS, TASKS, UPLOADS)) m.clear();
        FEEDBACK.clear();
        seq = 0;
        VERSION[0] = "1.0.0";
        VERSION[1] = "<p>当前为最新版本</p>";
        VERSION[2] = "0";
        VERSION[3] = null;
    }

    /** The last code sent to {@code phone} for {@code type} (null type: the latest of any type), or null. */
    public static String smsCode(String phone, String type) {
        synchronized (LOCK) {
            if (type != null) {
                Code c = CODES.get(phone + "|" + type);
                return c == null ? null : c.code;
            }
            Code last = null;
            for (Map.Entry<String, Code> e : CODES.entrySet())
                if (e.getKey().startsWith(phone + "|") && (last == null || !e.getValue().time.isBefore(last.time))) last = e.getValue();
            return last == null ? null : last.code;
        }
    }

    public static boolean lendLoan(String phone) {
        synchronized (LOCK) {
            Loan l = openLoan(BY_MOBILE.get(phone));
            if (l == null || l.status != 0) return false;
            l.status = 1;
            msg(l.memberId, "借款审核通过", "您的借款（单号" + l.loanNo + "）已审核通过，正在为您放款。");
            return true;
        }
    }

    public static boolean approveLoan(String phone) {
        synchronized (LOCK) {
            Loan l = openLoan(BY_MOBILE.get(phone));
            if (l == null || (l.status != 0 && l.status != 1)) return false;
            l.status = 2;
            l.loanTime = now();
            l.due = LocalDate.now().plusDays(l.days - 1).atTime(23, 59, 59);
            msg(l.memberId, "借款已放款", "您的借款（单号" + l.loanNo + "）" + money(l.money) + "元已放款至您的银行卡，请于"
                    + l.due.format(D) + "前还款" + money(l.backM) + "元。");
            return true;
        }
    }

    public static boolean rejectLoan(String phone) {
        synchronized (LOCK) {
            Loan l = openLoan(BY_MOBILE.get(phone));
            if (l == null || (l.status != 0 && l.status != 1)) return false;
            l.status = 5;
            giveBackCoupon(l);
            msg(l.memberId, "借款审核未通过", "很抱歉，您的借款申请（单号" + l.loanNo + "）未通过审核。");
            return true;
        }
    }

    public static boolean markPaid(String phone) {
        synchronized (LOCK) {
            Member m = BY_MOBILE.get(phone);
            if (m == null) return false;
            Order last = null;
            for (Order o : ORDERS.values())
                if (o.memberId == m.id && !o.paid && !o.voided && BILLS.get(o.billId).state == PENDING) last = o;
            if (last != null) {
                last.paid = true;
                settle(BILLS.get(last.billId));
                return true;
            }
            Bill claimed = null;
            for (Bill b : BILLS.values()) if (b.memberId == m.id && b.state == CLAIMED) claimed = b;
            if (claimed == null) return false;
            settle(claimed);
            return true;
        }
    }

    /**
     * Back office: marks the member's required certification items certified, keeping the real name and ID number as
     * Cert/TrueNameCert does (set-up for tests and tries).
     */
    public static boolean certifyRequired(String phone, String trueName, String cardNo) {
        synchronized (LOCK) {
            Member m = BY_MOBILE.get(phone);
            if (m == null) return false;
            m.trueName = trueName;
            m.cardNo = cardNo;
            for (String code : new String[]{"TrueName", "MemberInfo", "Mobile", "Social", "Bank"}) m.flags.put(code, 1);
            return true;
        }
    }

    public static boolean setDueDate(String phone, int daysFromToday) {
        synchronized (LOCK) {
            Loan l = openLoan(BY_MOBILE.get(phone));
            if (l == null || l.status != 2) return false;
            l.due = LocalDate.now().plusDays(daysFromToday).atTime(23, 59, 59);
            return true;
        }
    }

    /** The version record; addr is the package's address as entered: a path under the host or a full http address. */
    public static void setVersion(String versionNo, String contents, int isUpdate, String addr) {
        synchronized (LOCK) {
            VERSION[0] = versionNo;
            VERSION[1] = contents;
            VERSION[2] = String.valueOf(isUpdate);
            VERSION[3] = addr;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[StandInServer] stand-in back-end server listening on " + BASE + " (Ctrl-C stops it)");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP
    private static void handle(HttpExchange ex) throws IOException {
        Web.Out out;
        try {
            byte[] body = Web.readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            synchronized (LOCK) {
                out = route(path.toLowerCase(Locale.ROOT), ex.getRequestMethod(), ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            out = Web.Out.json(res(0, "服务器内部错误"));
            out.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.getResponseHeaders().set("Connection", "close"); // one request per connection (see Web.relay)
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    /** A parsed call: the envelope (top), its {@code dynamic} values (d) and the form/multipart fields. */
    static final class Req {
        final Web.Form form = new Web.Form();
        JSONObject top = new JSONObject(), d = new JSONObject();
    }

    private static Web.Out route(String p, String method, String query, String ctype, byte[] body) {
        Req r = new Req();
        Web.parseUrlEncoded(query, r.form.fields);
        String ct = ctype == null ? "" : ctype.toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.startsWith("multipart/")) Web.parseMultipart(ctype, body, r.form);
        else if (text.startsWith("{")) {
            try {
                r.top = JSON.parseObject(text);
            } catch (RuntimeException e) {
                return Web.Out.json(res(0, "请求格式错误"));
            }
        } else Web.parseUrlEncoded(text, r.form.fields);
        for (Map.Entry<String, String> e : r.form.fields.entrySet()) if (!r.top.containsKey(e.getKey())) r.top.put(e.getKey(), e.getValue());
        Object dyn = r.top.get("dynamic");
        if (dyn instanceof JSONObject) r.d = (JSONObject) dyn;
        else if (dyn instanceof String && ((String) dyn).trim().startsWith("{")) {
            try {
                r.d = JSON.parseObject((String) dyn);
            } catch (RuntimeException ignored) {
            }
        }
        Web.Out page = page(p, method, r);
        if (page != null) return page;
        JSONObject res = api(p, r);
        if (res == null) {
            Web.Out o = Web.Out.json(res(0, "接口不存在"));
            o.status = 404;
            return o;
        }
        return Web.Out.json(res);
    }

    private static final Set<String> MEMBER_CALLS = new HashSet<>(Arrays.asList(
            "member/uppwd", "member/memberinfo", "member/updatemember", "tool/uploadimage", "member/uploadhead",
            "loan/getloaninfo", "loan/applyloan", "member/myloanapply", "loan/cancelloanapply", "loan/loancontract",
            "loan/myapplyloan", "loan/terminfo", "loan/jsloaninfo", "loan/loanmoneyinfo", "loan/applyrenew",
            "loan/repaymentloan", "loan/renewpay", "loan/onlinerenewpay", "helibaopay/insertpayinfo", "helibaopay/savecode",
            "loan/couponinfo", "cert/truenamecert", "cert/sesamelettercert",
            "cert/memberinfocert", "cert/mybankinfo", "cert/bankcert", "tool/bankinfo", "tool/area", "tool/terminfo",
            "cert/savesocialinfo", "cert/phoneconfig", "cert/sendloginsmscode", "cert/logintophone", "cert/sendtwocode",
            "cert/validatesmscode", "cert/cjcaiji", "cert/addtaobaoandzfbinfo", "tool/mysysmessage",
            "tool/umessagestatus", "tool/addleavemsg", "tool/membershareurl", "member/mytuijianlist"));

    private static JSONObject api(String p, Req r) {
        JSONObject d = r.d;
        switch (p) {
            case "posturl/geturl": return getUrl(r);
            case "tool/timestamp": return timeStamp();
            case "member/login": return login(d);
            case "member/reg": return register(d);
            case "tool/sendcode": return sendCode(d);
            case "member/resetqr": return resetQR(d);
            case "member/resetpwd": return resetPwd(d);
            case "tool/singlepage": return singlePage(d);
            case "tool/faq": return faq(d);
            case "tool/advertising": return advertising(d);
            case "tool/basicinfo": return basicInfo();
            case "tool/maxversion": return maxVersion(d);
            case "tool/postfirst": return postFirst(member(r));
            case "loan/applyloanstatus": return applyLoanStatus(member(r));
            case "cert/certsetinfo": return certSetInfo(member(r));
            case "cert/certstatus": return certStatus(member(r));
            case "tool/loantuijian": return loanTuiJian();
            default: break;
        }
        if (!MEMBER_CALLS.contains(p)) return null;
        Member m = member(r);
        if (m == null) return res(-1, "登录已失效，请重新登录");
        switch (p) {
            case "member/uppwd": return upPwd(m, d);
            case "member/memberinfo": return with(res(1, null), "data", user(m));
            case "member/updatemember": return updateMember(m, d);
            case "tool/uploadimage": return uploadImage(m, r.form);
            case "member/uploadhead": return uploadHead(m, d);
            case "loan/getloaninfo": return getLoanInfo(m);
            case "loan/applyloan": return applyLoan(m, d);
            case "member/myloanapply": return myLoanApply(m, d);
            case "loan/cancelloanapply": return cancelLoan(m, d);
            case "loan/loancontract": return loanContract(m, d);
            case "loan/myapplyloan": return myApplyLoan(m, d);
            case "loan/terminfo": return termInfo();
            case "loan/jsloaninfo": return jsLoanInfo(m);
            case "loan/loanmoneyinfo": return loanMoneyInfo(m, d);
            case "loan/applyrenew": return applyRenew(m, d);
            case "loan/repaymentloan": return repaymentLoan(m, d);
            case "loan/renewpay": return renewPay(m, d);
            case "loan/onlinerenewpay": return onlineOrder(m, ival(d, "renewid"), num(d, "paymoney"), ival(d, "type"));
            case "helibaopay/insertpayinfo": return onlineOrder(m, ival(d, "P4_orderId"), num(d, "P15_orderAmount"), -1);
            case "helibaopay/savecode": return saveCode(m, d);
            case "loan/couponinfo": return couponInfo(m);
            case "cert/truenamecert": return trueNameCert(m, d);
            case "cert/sesamelettercert": return sesameCert(m, d);
            case "cert/memberinfocert": return memberInfoCert(m, d);
            case "cert/mybankinfo": return with(res(1, null), "data", m.bankCard == null ? new JSONObject() : m.bankCard);
            case "cert/bankcert": return bankCert(m, d);
            case "tool/bankinfo": return bankInfo();
            case "tool/area": return area(d);
            case "tool/terminfo": return toolTermInfo(d);
            case "cert/savesocialinfo": return saveSocial(m, d);
            case "cert/phoneconfig": return phoneConfig(m);
            case "cert/sendloginsmscode": return carrierCode(m, d, false);
            case "cert/logintophone": return loginToPhone(m, d);
            case "cert/sendtwocode": return carrierCode(m, d, true);
            case "cert/validatesmscode": return validateSmsCode(m, d);
            case "cert/cjcaiji": return cjCaiJi(m, d);
            case "cert/addtaobaoandzfbinfo": return addTaobao(m, d);
            case "tool/mysysmessage": return mySysMessage(m, d);
            case "tool/umessagestatus": return uMessageStatus(m, d);
            case "tool/addleavemsg": return addLeaveMsg(m, d);
            case "tool/membershareurl": return with(res(1, null), "data",
                    o("ShareUrl", BASE + "Share/Reg?uid=" + m.id, "Money", Catalog.INVITE_REWARD));
            case "member/mytuijianlist": return myTuiJianList(m, d);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account
    private static JSONObject getUrl(Req r) {
        String name = str(r.top, "name");
        JSONObject o = res(1, null);
        o.put("UrlName", BASE);
        o.put("Partnercode", "britevik");
        o.put("Partnerkey", Integer.toHexString(("britevik:" + name).hashCode()) + "a5c3");
        return o;
    }

    private static JSONObject timeStamp() {
        String id = String.valueOf(++seq), val = String.valueOf(100000000 + RND.nextInt(900000000));
        TICKETS.put(id, new String[]{val, now().format(DT)});
        return with(res(1, null), "model", o("ID", Integer.valueOf(id), "Val", val));
    }

    /** The (ticksid, ticks) pair must be one Tool/TimeStamp issued, unused and younger than 10 minutes. */
    private static boolean useTicket(JSONObject d) {
        String[] t = TICKETS.remove(str(d, "ticksid"));
        return t != null && t[0].equals(str(d, "ticks")) && LocalDateTime.parse(t[1], DT).plusMinutes(10).isAfter(now());
    }

    private static JSONObject login(JSONObject d) {
        if (!useTicket(d)) return res(0, "请求已过期，请重试");
        Member m = BY_MOBILE.get(str(d, "mobile").trim());
        if (m == null || !m.pwd.equals(str(d, "pwd"))) return res(0, "手机号或密码错误");
        return tokenReply(m, "登录成功");
    }

    private static JSONObject register(JSONObject d) {
        if (!useTicket(d)) return res(0, "请求已过期，请重试");
        String mobile = str(d, "mobile").trim(), pwd = str(d, "pwd");
        String err = newMemberError(mobile, pwd, str(d, "code"));
        if (err != null) return res(0, err);
        return tokenReply(newMember(mobile, pwd, 0), "注册成功");
    }

    private static String newMemberError(String mobile, String pwd, String code) {
        if (!mobile.matches("1\\d{10}")) return "请输入正确的手机号";
        if (BY_MOBILE.containsKey(mobile)) return "该手机号已注册，请直接登录";
        if (pwd.length() < 6 || pwd.length() > 20) return "密码长度应为6-20位";
        if (!checkCode(mobile, code, true)) return "验证码错误或已过期";
        return null;
    }

    private static Member newMember(String mobile, String pwd, int inviterId) {
        Member m = new Member();
        m.id = 10000 + MEMBERS.size() + 1;
        m.mobile = mobile;
        m.pwd = pwd;
        m.inviterId = MEMBERS.containsKey(inviterId) ? inviterId : 0;
        MEMBERS.put(m.id, m);
        BY_MOBILE.put(mobile, m);
        coupon(m, Catalog.NEW_MEMBER_COUPON, Catalog.NEW_MEMBER_COUPON_FULL, "新用户专享优惠券");
        msg(m.id, "欢迎注册", "欢迎加入！完成五项必备认证即可申请借款，新用户优惠券已发放到您的账户。");
        if (m.inviterId != 0) {
            coupon(MEMBERS.get(m.inviterId), Catalog.INVITE_REWARD, 0, "邀请好友奖励");
            msg(m.inviterId, "邀请成功", "您邀请的用户" + mask(mobile) + "已注册，" + money(Catalog.INVITE_REWARD) + "元优惠券已发放到您的账户。");
        }
        return m;
    }

    private static JSONObject tokenReply(Member m, String message) {
        String token = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
        TOKENS.put(token, m.id);
        return with(res(1, message), "data", o("token", token, "MemberID", m.id));
    }

    private static Member member(Req r) {
        Integer id = TOKENS.get(str(r.top, "token"));
        return id == null ? null : MEMBERS.get(id);
    }

    private static JSONObject sendCode(JSONObject d) {
        String mobile = str(d, "mobile").trim(), type = str(d, "type");
        if (!mobile.matches("1\\d{10}")) return res(0, "请输入正确的手机号");
        if (type.isEmpty()) return res(0, "验证码类型错误");
        if (type.equals(REGISTER_CODE) && BY_MOBILE.containsKey(mobile)) return res(0, "该手机号已注册，请直接登录");
        if (type.equals(RESET_CODE) && !BY_MOBILE.containsKey(mobile)) return res(0, "该手机号未注册");
        Code last = CODES.get(mobile + "|" + type);
        if (last != null && last.time.plusSeconds(60).isAfter(now())) return res(0, "验证码发送过于频繁，请稍后再试");
        issue(mobile, type);
        return res(1, "验证码已发送");
    }

    /** Makes a 6-digit code for (mobile, type) and prints it: the SMS gateway's stand-in. */
    private static String issue(String mobile, String type) {
        Code c = new Code();
        c.code = String.format("%06d", RND.nextInt(1000000));
        CODES.remove(mobile + "|" + type);
        CODES.put(mobile + "|" + type, c);
        System.out.println("[StandInServer SMS] to " + mobile + " (type " + type + "): " + c.code);
        return c.code;
    }

    /** An app code (any Tool/SendCode type, or the share page's "web") for the mobile, younger than 10 minutes. */
    private static boolean checkCode(String mobile, String code, boolean consume) {
        for (Iterator<Map.Entry<String, Code>> it = CODES.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Code> e = it.next();
            String type = e.getKey().substring(e.getKey().indexOf('|') + 1);
            if (e.getKey().startsWith(mobile + "|") && !type.equals("carrier") && !type.equals("pay")
                    && e.getValue().code.equals(code) && e.getValue().time.plusMinutes(10).isAfter(now())) {
                if (consume) it.remove();
                return true;
            }
        }
        return false;
    }

    private static JSONObject resetQR(JSONObject d) {
        String mobile = str(d, "mobile").trim();
        if (!BY_MOBILE.containsKey(mobile)) return res(0, "该手机号未注册");
        return checkCode(mobile, str(d, "code"), false) ? res(1, "验证成功") : res(0, "验证码错误或已过期");
    }

    private static JSONObject resetPwd(JSONObject d) {
        String mobile = str(d, "mobile").trim(), pwd = str(d, "pwd");
        Member m = BY_MOBILE.get(mobile);
        if (m == null) return res(0, "该手机号未注册");
        if (pwd.length() < 6 || pwd.length() > 20) return res(0, "密码长度应为6-20位");
        if (!checkCode(mobile, str(d, "code"), true)) return res(0, "验证码错误或已过期");
        m.pwd = pwd;
        TOKENS.values().removeIf(id -> id == m.id);
        return res(1, "密码已重置，请使用新密码登录");
    }

    private static JSONObject upPwd(Member m, JSONObject d) {
        String newPwd = str(d, "newpwd");
        if (!m.pwd.equals(str(d, "oldpwd"))) return res(0, "原密码错误");
        if (newPwd.length() < 6 || newPwd.length() > 20) return res(0, "密码长度应为6-20位");
        m.pwd = newPwd;
        return res(1, "密码修改成功");
    }

    private static JSONObject updateMember(Member m, JSONObject d) {
        if (d.containsKey("sex")) {
            int sex = ival(d, "sex");
            if (sex != 1 && sex != 2) return res(0, "请选择性别");
            m.sex = sex;
        } else if (d.containsKey("nickname")) {
            String nick = str(d, "nickname").trim();
            if (nick.isEmpty() || nick.length() > 16) return res(0, "昵称应为1-16个字");
            m.nick = nick;
        } else return res(0, "没有要修改的资料");
        return res(1, "修改成功");
    }

    private static JSONObject user(Member m) {
        Object[] edu = Catalog.termItem(m.educationId, 5), occ = Catalog.termItem(m.occupationId, 1);
        JSONObject u = o("UID", m.id, "MemberID", m.id, "NickName", m.nick, "HeadImg", m.head == null ? BASE + "img/avatar.png" : m.head,
                "Sex", m.sex, "SXMoney", String.valueOf(quota(m)), "Status", unread(m), "Mobile", m.mobile,
                "TrueName", m.trueName, "CardNo", m.cardNo, "RegDate", m.regTime.format(DT),
                "EducationID", m.educationId, "EducationName", edu == null ? null : edu[1], "Marriage", m.marriage,
                "OccupationID", m.occupationId, "OccupationName", occ == null ? null : occ[1],
                "JTAddress", m.jtAddress, "Jjtime", m.jjtime, "CompanyName", m.companyName, "GZAddress", m.gzAddress,
                "CompanyMobile", m.companyMobile);
        putArea(u, "JT", m.jtProv, m.jtCity, m.jtDis);
        putArea(u, "GZ", m.gzProv, m.gzCity, m.gzDis);
        return u;
    }

    private static void putArea(JSONObject u, String pre, int prov, int city, int dis) {
        u.put(pre + "ProvinceID", prov);
        u.put(pre + "CityID", city);
        u.put(pre + "DisID", dis);
        Catalog.Area[] a = Catalog.chain(prov, city, dis);
        if (a == null) return;
        u.put(pre + "ProvinceName", a[0].name);
        u.put(pre + "CityName", a[1].name);
        u.put(pre + "DisName", a[2].name);
    }

    private static JSONObject uploadImage(Member m, Web.Form f) {
        if (f.file == null || f.file.length == 0) return res(0, "请选择图片");
        if (f.file.length > 5 * 1024 * 1024) return res(0, "图片不能超过5M");
        String fn = f.fileName == null ? "" : f.fileName.toLowerCase(Locale.ROOT);
        String ext = fn.endsWith(".png") ? ".png" : fn.endsWith(".gif") ? ".gif" : ".jpg";
        String type = f.fileType != null && f.fileType.startsWith("image/") ? f.fileType : ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif" : "image/jpeg";
        String name = "m" + m.id + "_" + (++seq) + ext;
        UPLOADS.put(name, new Object[]{m.id, type, f.file});
        return with(res(1, "上传成功"), "data", BASE + "upload/" + name);
    }

    private static JSONObject uploadHead(Member m, JSONObject d) {
        String head = str(d, "head");
        Object[] up = head.startsWith(BASE + "upload/") ? UPLOADS.get(head.substring((BASE + "upload/").length())) : null;
        if (up == null || (Integer) up[0] != m.id) return res(0, "头像地址无效，请重新上传");
        m.head = head;
        return res(1, "头像已更新");
    }

    // ---------------------------------------------------------------- home, loans
    private static int quota(Member m) {
        if (m == null) return Catalog.BASE_QUOTA;
        int q = Catalog.BASE_QUOTA;
        for (String[] c : Catalog.CERTS) if (c[2].equals("0") && m.flag(c[0]) == 1) q += Catalog.QUOTA_STEP;
        for (Loan l : LOANS.values()) if (l.memberId == m.id && l.status == 3 && !l.renewed) q += Catalog.QUOTA_STEP;
        return Math.min(q, Catalog.MAX_QUOTA);
    }

    private static int certified(Member m) {
        int n = 0;
        for (String[] c : Catalog.CERTS) if (m != null && m.flag(c[0]) == 1) n++;
        return n;
    }

    private static JSONObject postFirst(Member m) {
        int loans = 0;
        if (m != null) for (Loan l : LOANS.values()) if (l.memberId == m.id && l.type == 0 && (l.status == 2 || l.status == 3)) loans++;
        JSONObject o = res(1, "");
        o.put("Quota", quota(m));
        o.put("Frequency", loans);
        o.put("Authentication", String.valueOf(certified(m)));
        return o;
    }

    /** The member's loan in 0/1/2 (at most one), or null. */
    private static Loan openLoan(Member m) {
        if (m == null) return null;
        for (Loan l : LOANS.values()) if (l.memberId == m.id && l.status <= 2) return l;
        return null;
    }

    private static Loan loan(Member m, int id) {
        Loan l = LOANS.get(id);
        return l != null && l.memberId == m.id ? l : null;
    }

    private static JSONObject applyLoanStatus(Member m) {
        if (m == null) return res(0, null);
        Loan l = openLoan(m);
        String tip;
        if (l == null) tip = "您当前没有进行中的借款";
        else if (l.status == 0) tip = "您的借款申请正在审核中，请耐心等待";
        else if (l.status == 1) tip = "审核已通过，正在为您放款";
        else if (overdueDays(l) > 0) tip = "您的借款已逾期" + overdueDays(l) + "天，请尽快还款";
        else tip = "请于" + l.due.format(D) + "前还款" + money(l.backM) + "元";
        return with(res(1, tip), "data", o("Status", l == null ? -1 : l.status, "ApplyID", l == null ? 0 : l.id,
                "LoanID", l == null ? "" : l.loanNo, "QQ", Catalog.QQ));
    }

    private static boolean validTerm(int days) {
        for (int t : Catalog.TERMS) if (t == days) return true;
        return false;
    }

    static Price price(double money, int days, int time, double coMoney) {
        Price p = new Price();
        p.applyfee = r2(money * Catalog.APPLY_FEE_RATE);
        p.userfee = r2(money * Catalog.USER_FEE_RATE);
        p.interest = r2(money * Catalog.DAY_RATE * days);
        p.service = time > 0 ? r2(money * Catalog.RENEW_SERVICE_RATE) : 0;
        p.co = coMoney;
        p.back = r2(money + p.applyfee + p.userfee + p.interest - coMoney);
        return p;
    }

    private static long overdueDays(Loan l) {
        if (l.status != 2 || l.due == null) return 0;
        return Math.max(0, ChronoUnit.DAYS.between(l.due.toLocalDate(), LocalDate.now()));
    }

    private static double fine(Loan l) {
        return l.status == 3 ? l.finePaid : r2(l.money * Catalog.FINE_DAY_RATE * overdueDays(l));
    }

    private static String missingRequired(Member m) {
        StringBuilder sb = new StringBuilder();
        for (String[] c : Catalog.CERTS) if (c[2].equals("1") && m.flag(c[0]) != 1) sb.append(sb.length() == 0 ? "" : "、").append(c[1]);
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String amountError(Member m, double money) {
        int q = quota(m);
        if (money <= 0 || money > q || money % Catalog.AMOUNT_STEP != 0) return "借款金额无效，您的可借额度为" + q + "元";
        return null;
    }

    private static JSONObject getLoanInfo(Member m) {
        int q = quota(m), days = Catalog.TERMS[0], n = 0;
        for (Loan l : LOANS.values()) if (l.memberId == m.id) n++;
        Price p = price(q, days, 0, 0);
        JSONObject o = res(1, null);
        o.putAll(o("LoanMoney", (double) q, "Days", days, "Applyfee", p.applyfee, "Userfee", p.userfee, "Interest", p.interest,
                "ShouldMoney", p.back, "UseYHQ", 0, "Nums", n, "LoanApplyTime", now().format(DT), "Process", "",
                "Process1", agreement(m, q, days, p), "Process2", "", "Process3", ""));
        return o;
    }

    private static String agreement(Member m, double money, int days, Price p) {
        return Catalog.PAGES.get(9)[1] + "<p>借款人：" + Web.esc(m.trueName == null ? "" : m.trueName) + "（" + mask(m.mobile) + "）</p>"
                + "<p>借款金额：" + money(money) + "元；借款期限：" + days + "天；快速审核费：" + money(p.applyfee) + "元；用户管理费："
                + money(p.userfee) + "元；息费：" + money(p.interest) + "元；到期应还：" + money(p.back) + "元。</p>";
    }

    private static String couponError(Member m, int id, double money) {
        Coupon c = COUPONS.get(id);
        if (c == null || c.memberId != m.id) return "优惠券不存在";
        if (c.state == 1) return "优惠券已使用";
        if (c.endTime.isBefore(now())) return "优惠券已过期";
        if (money < c.fullmoney) return "借款满" + money(c.fullmoney) + "元才可使用该优惠券";
        return null;
    }

    private static JSONObject applyLoan(Member m, JSONObject d) {
        String missing = missingRequired(m);
        if (missing != null) return res(0, "请先完成必备认证：" + missing);
        if (openLoan(m) != null) return res(0, "您有一笔借款尚未结清，暂不能再次申请");
        double money = num(d, "money");
        int days = ival(d, "days"), cid = ival(d, "couponid");
        String err = amountError(m, money);
        if (err != null) return res(0, err);
        if (!validTerm(days)) return res(0, "借款期限无效");
        Coupon c = null;
        if (cid != 0) {
            if ((err = couponError(m, cid, money)) != null) return res(0, err);
            c = COUPONS.get(cid);
            c.state = 1;
            c.useTime = now();
        }
        Price p = price(money, days, 0, c == null ? 0 : c.money);
        Loan l = new Loan();
        l.id = ++seq;
        l.memberId = m.id;
        l.loanNo = "QD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", l.id);
        l.money = money;
        l.days = days;
        l.couponId = cid;
        setFees(l, p);
        LOANS.put(l.id, l);
        msg(m.id, "借款申请已提交", "您的借款申请（单号" + l.loanNo + "）已提交：" + money(money) + "元，" + days + "天，请耐心等待审核。");
        return res(1, "借款申请已提交，请耐心等待审核");
    }

    private static void setFees(Loan l, Price p) {
        l.applyfee = p.applyfee;
        l.userfee = p.userfee;
        l.interest = p.interest;
        l.coMoney = p.co;
        l.backM = p.back;
    }

    private static void giveBackCoupon(Loan l) {
        Coupon c = COUPONS.get(l.couponId);
        if (c != null && c.state == 1) {
            c.state = 0;
            c.useTime = null;
        }
    }

    private static JSONObject borrow(Loan l) {
        boolean lent = l.status == 2 || l.status == 3;
        return o("ID", l.id, "LoanNo", l.loanNo, "LoanType", l.type, "LoanStatus", l.status, "ApplyTime", fmt(l.applyTime),
                "LoanTime", fmt(l.loanTime), "BackTime", l.due == null ? null : l.due.format(D), "RepaymentTime", fmt(l.repaymentTime),
                "ApplyDay", l.days, "ApplyMoney", l.money, "Applyfee", l.applyfee, "Userfee", l.userfee, "Interest", l.interest,
                "CoMoney", l.coMoney, "BackM", l.backM, "YQMoney", fine(l), "AdoptMoney", lent ? l.money : 0.0,
                "AdoptBackM", lent ? l.backM : 0.0);
    }

    private static JSONObject myLoanApply(Member m, JSONObject d) {
        int filter = ival(d, "status");
        List<Object> all = new ArrayList<>();
        List<Loan> mine = new ArrayList<>(LOANS.values());
        for (int i = mine.size() - 1; i >= 0; i--) {
            Loan l = mine.get(i);
            if (l.memberId != m.id) continue;
            boolean in = filter <= 0 || (filter == 1 && l.status <= 1) || (filter == 2 && l.status == 2) || (filter == 3 && l.status >= 3);
            if (in) all.add(borrow(l));
        }
        return with(res(1, null), "dynamic", pageOf(all, ival(d, "page"), ival(d, "row")));
    }

    private static JSONObject pageOf(List<Object> all, int page, int size) {
        page = Math.max(1, page);
        size = size <= 0 ? 10 : size;
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) rows.add(all.get(i));
        return o("rows", rows, "total", all.size(), "page", page);
    }

    private static JSONObject cancelLoan(Member m, JSONObject d) {
        Loan l = loan(m, ival(d, "loanid"));
        if (l == null) return res(0, "借款不存在");
        if (l.status != 0) return res(0, "当前状态不可取消");
        l.status = 4;
        giveBackCoupon(l);
        msg(m.id, "借款已取消", "您的借款申请（单号" + l.loanNo + "）已取消。");
        return res(1, "借款已取消");
    }

    private static JSONObject loanContract(Member m, JSONObject d) {
        Loan l = loan(m, ival(d, "loanid"));
        if (l == null) return res(0, "借款不存在");
        if (l.status != 2 && l.status != 3) return res(0, "借款尚未放款，暂无合同");
        String html = "<h3>借款合同</h3><p>合同编号：" + l.loanNo + "</p><p>借款人：" + Web.esc(m.trueName) + "，身份证号："
                + Web.esc(m.cardNo) + "，手机号：" + m.mobile + "</p><p>借款金额：" + money(l.money) + "元；借款期限：" + l.days
                + "天；放款日期：" + fmt(l.loanTime) + "；还款日期：" + l.due.format(D) + "</p><p>快速审核费：" + money(l.applyfee)
                + "元；用户管理费：" + money(l.userfee) + "元；息费：" + money(l.interest) + "元；优惠券抵扣：" + money(l.coMoney)
                + "元；到期应还：" + money(l.backM) + "元。</p>" + Catalog.PAGES.get(9)[1];
        return with(res(1, null), "data", o("Title", "借款合同", "content", html));
    }

    private static JSONObject myApplyLoan(Member m, JSONObject d) {
        Loan l = loan(m, ival(d, "loanid"));
        if (l == null) return res(0, "借款不存在");
        if (l.status != 2 && l.status != 3) return res(0, "借款尚未放款");
        JSONObject card = MEMBERS.get(l.memberId).bankCard;
        return with(res(1, null), "data", o("AdoptBackTime", l.due.format(DT), "AdoptBackM", l.backM, "FinePayable", fine(l),
                "AdoptMoney", l.money, "AdoptApplyfee", l.applyfee, "AdoptUserfee", l.userfee, "AdoptInterest", l.interest,
                "CoMoney", l.coMoney, "Time", l.time, "ServiceCost", 0.0, "backm", l.backM, "LoanNo", l.loanNo, "LoanStatus", l.status,
                "BankName", card == null ? "" : card.getString("BankName"),
                "BankNo", card == null ? "" : "**** " + tail(card.getString("BankNo"))));
    }

    private static JSONObject termInfo() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < Catalog.TERMS.length; i++)
            list.add(o("ID", i + 1, "Num", Catalog.TERMS[i], "Status", 0, "Desc", Catalog.TERMS[i] + "天"));
        return with(res(1, null), "list", list);
    }

    private static JSONObject jsLoanInfo(Member m) {
        JSONArray list = new JSONArray();
        for (int a = Catalog.AMOUNT_STEP, i = 1; a <= quota(m); a += Catalog.AMOUNT_STEP, i++)
            list.add(o("ID", i, "Money", a, "Status", 0, "UseYHQ", 1, "Desc", a + "元"));
        return with(res(1, null), "list", list);
    }

    private static JSONObject loanMoneyInfo(Member m, JSONObject d) {
        double money = num(d, "money");
        int days = ival(d, "days"), time = ival(d, "time"), cid = ival(d, "couponid");
        if (!validTerm(days)) return res(0, "借款期限无效");
        Coupon c = null;
        if (time > 0) {
            Loan l = openLoan(m);
            if (l == null || l.status != 2) return res(0, "没有可续期的借款");
            if (Math.abs(l.money - money) > 0.01 || time != l.time + 1) return res(0, "续期信息已变更，请刷新后重试");
        } else {
            String err = amountError(m, money);
            if (err == null && cid != 0) err = couponError(m, cid, money);
            if (err != null) return res(0, err);
            c = COUPONS.get(cid);
        }
        Price p = price(money, days, time, c == null ? 0 : c.money);
        return with(res(1, null), "data", o("Applyfee", p.applyfee, "Userfee", p.userfee, "Interest", p.interest,
                "ServiceCost", p.service, "BackMoney", p.back, "LoanMoneys", money, "IsXK", 0, "CoMoney", p.co));
    }

    /** A new bill for the loan; earlier unpaid bills (and their orders) of the loan lapse. */
    private static Bill newBill(Member m, Loan l, int type) {
        for (Bill b : BILLS.values())
            if (b.loanId == l.id && b.state == PENDING) b.state = VOID;
        for (Order o : ORDERS.values()) if (BILLS.get(o.billId).state == VOID) o.voided = true;
        Bill b = new Bill();
        b.id = ++seq;
        b.loanId = l.id;
        b.memberId = m.id;
        b.type = type;
        b.fine = fine(l);
        BILLS.put(b.id, b);
        return b;
    }

    private static String billBlocked(Loan l) {
        if (l == null) return "借款不存在";
        if (l.status != 2) return "当前借款状态不可还款或续期";
        for (Bill b : BILLS.values()) if (b.loanId == l.id && b.state == CLAIMED) return "您已提交转账，请等待工作人员确认";
        return null;
    }

    private static JSONObject applyRenew(Member m, JSONObject d) {
        Loan l = loan(m, ival(d, "loanid"));
        String err = billBlocked(l);
        if (err != null) return res(0, err);
        int days = ival(d, "days");
        if (!validTerm(days)) return res(0, "请选择续期期限");
        if (ival(d, "time") != l.time + 1) return res(0, "续期信息已变更，请刷新后重试");
        Bill b = newBill(m, l, 0);
        b.days = days;
        b.renewFees = price(l.money, days, l.time + 1, 0);
        b.payMoney = r2(l.applyfee + l.userfee + l.interest + b.renewFees.service);
        return with(res(1, "续期申请已提交，请完成支付"), "data", b.id);
    }

    private static JSONObject repaymentLoan(Member m, JSONObject d) {
        Loan l = loan(m, ival(d, "recordid"));
        String err = billBlocked(l);
        if (err != null) return res(0, err);
        if (Math.abs(num(d, "backm") - r2(l.backM + fine(l))) > 0.05) return res(0, "还款金额已变更，请刷新后重试");
        Bill b = newBill(m, l, 1);
        b.payMoney = l.backM;
        return with(res(1, "请选择还款方式完成还款"), "data", b.id);
    }

    private static String billError(Member m, Bill b, double amount) {
        if (b == null || b.memberId != m.id) return "账单不存在";
        if (b.state == CLAIMED) return "该账单已提交转账，请等待确认";
        if (b.state == PAID) return "该账单已支付";
        if (b.state == VOID) return "账单已失效，请重新发起";
        if (Math.abs(amount - b.total()) > 0.05) return "支付金额与账单不符，应付" + money(b.total()) + "元";
        return null;
    }

    private static JSONObject renewPay(Member m, JSONObject d) {
        Bill b = BILLS.get(ival(d, "renewid"));
        String err = billError(m, b, num(d, "paymoney"));
        if (err != null) return res(0, err);
        if (ival(d, "type") != b.type) return res(0, "账单类型不符");
        int payType = ival(d, "paytype");
        String remark = str(d, "remark").trim();
        if (payType == 1 || payType == 2) {
            if (remark.isEmpty()) return res(0, "请填写转账备注");
            b.payType = payType;
            b.state = CLAIMED;
            return res(1, "转账信息已提交，工作人员确认到账后为您处理");
        }
        if (payType != 3) return res(0, "不支持的支付方式");
        b.payType = 3;
        return with(res(1, "请完成线上支付"), "data", b.id);
    }

    /** HeLiBaoPay/InsertPayInfo, Loan/OnLineRenewPay: an order with a payment code. */
    private static JSONObject onlineOrder(Member m, int billId, double amount, int type) {
        Bill b = BILLS.get(billId);
        String err = billError(m, b, amount);
        if (err != null) return res(0, err);
        if (type >= 0 && type != b.type) return res(0, "账单类型不符");
        for (Order o : ORDERS.values()) if (o.billId == b.id && !o.paid) o.voided = true;
        Order o = new Order();
        o.orderId = "PAY" + now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
        o.billId = b.id;
        o.memberId = m.id;
        o.code = issue(m.mobile, "pay");
        ORDERS.put(o.orderId, o);
        b.payType = type == 0 ? 4 : 3;
        return with(res(1, "支付验证码已发送至您的手机"), "data",
                JSON.toJSONString(o("rt1_bizType", o.bizType, "rt4_customerNumber", o.customerNumber, "rt5_orderId", o.orderId)));
    }

    private static JSONObject saveCode(Member m, JSONObject d) {
        Order o = ORDERS.get(str(d, "P3_orderId"));
        if (o == null || o.memberId != m.id) return res(0, "订单不存在");
        if (!o.bizType.equals(str(d, "P1_bizType")) || !o.customerNumber.equals(str(d, "P2_customerNumber"))) return res(0, "订单信息不符");
        if (o.voided) return res(0, "订单已失效，请重新发起支付");
        if (!o.code.equals(str(d, "P5_validateCode").trim())) return res(0, "验证码错误");
        if (!o.paid) return res(0, "支付未完成：银行尚未确认扣款，请稍后再试");
        return res(1, "支付成功");
    }

    /** The bill is paid: a repayment completes the loan; a renewal completes it and opens the renewed loan. */
    private static void settle(Bill b) {
        Loan l = LOANS.get(b.loanId);
        b.state = PAID;
        l.finePaid = b.fine;
        l.status = 3;
        l.repaymentTime = now();
        if (b.type == 1) {
            msg(l.memberId, "还款成功", "您的借款（单号" + l.loanNo + "）已还清，共还款" + money(b.total()) + "元。");
            return;
        }
        l.renewed = true;
        Loan n = new Loan();
        n.id = ++seq;
        n.memberId = l.memberId;
        n.type = 1;
        n.status = 2;
        n.loanNo = l.loanNo.split("-")[0] + "-" + (l.time + 1);
        n.money = l.money;
        n.days = b.days;
        n.time = l.time + 1;
        n.loanTime = now();
        n.due = l.due.plusDays(b.days - 1);
        setFees(n, b.renewFees);
        LOANS.put(n.id, n);
        msg(l.memberId, "续期成功", "您的借款已续期" + b.days + "天（新单号" + n.loanNo + "），新的还款日为" + n.due.format(D) + "，应还" + money(n.backM) + "元。");
    }

    private static JSONObject couponInfo(Member m) {
        JSONArray list = new JSONArray();
        for (Coupon c : COUPONS.values())
            if (c.memberId == m.id)
                list.add(o("ID", c.id, "Type", 1, "MemberID", m.id, "IsDel", 0, "Money", c.money, "Fullmoney", c.fullmoney,
                        "State", c.state, "IsOver", c.endTime.isBefore(now()) ? 1 : 0, "Code", c.code, "Des", c.des,
                        "AddTime", fmt(c.addTime), "EndTime", fmt(c.endTime), "UseTime", fmt(c.useTime), "TrueName", m.trueName));
        return with(res(1, null), "list", list);
    }

    private static void coupon(Member m, double money, double full, String des) {
        Coupon c = new Coupon();
        c.id = ++seq;
        c.memberId = m.id;
        c.money = money;
        c.fullmoney = full;
        c.des = des + (full > 0 ? "，满" + money(full) + "元可用" : "，无门槛");
        c.code = "YH" + c.id;
        c.endTime = LocalDate.now().plusDays(30).atTime(23, 59, 59);
        COUPONS.put(c.id, c);
    }

    private static JSONObject loanTuiJian() {
        JSONArray list = new JSONArray();
        for (String[] p : Catalog.PRODUCTS)
            list.add(o("Name", p[0], "ImgUrl", BASE + "img/" + p[1] + ".png", "Remark", p[2].startsWith("Product/") ? BASE + p[2] : p[2]));
        return with(res(1, null), "list", list);
    }

    // ---------------------------------------------------------------- certification
    private static JSONObject certSetInfo(Member m) {
        JSONArray list = new JSONArray();
        for (String[] c : Catalog.CERTS)
            list.add(o("Code", c[0], "Name", c[1], "IsCert", Integer.valueOf(c[2]), "IsShow", 0,
                    "IsTiJiao", m == null ? -1 : m.flag(c[0]), "ImgUrl", BASE + "img/cert_" + c[0] + "_on.png",
                    "ImgUrl1", BASE + "img/cert_" + c[0] + ".png"));
        JSONObject o = res(1, null);
        o.put("data", o("Total", list.size(), "Done", certified(m)));
        o.put("list", list);
        return o;
    }

    private static JSONObject certStatus(Member m) {
        if (m == null) return res(0, null);
        JSONObject a = o("MemberID", m.id, "CardStatus", -1, "AddressStatus", -1, "LearnNetStatus", -1);
        for (String[] c : Catalog.CERTS) a.put(c[0] + "Status", m.flag(c[0]));
        return with(res(1, null), "data", a);
    }

    private static JSONObject trueNameCert(Member m, JSONObject d) {
        String name = str(d, "truename").trim(), card = str(d, "cardno").trim().toUpperCase(Locale.ROOT);
        if (m.flag("TrueName") == 1) return res(0, "您已完成实名认证");
        if (name.length() < 2 || name.length() > 20 || name.matches(".*\\d.*")) return res(0, "请输入正确的姓名");
        if (!card.matches("\\d{17}[\\dX]")) return res(0, "请输入正确的身份证号");
        for (Member o : MEMBERS.values())
            if (o != m && card.equals(o.cardNo) && o.flag("TrueName") == 1) return res(0, "该身份证号已被其他账号认证");
        m.trueName = name;
        m.cardNo = card;
        certDone(m, "TrueName");
        return res(1, "实名认证成功");
    }

    private static void certDone(Member m, String code) {
        boolean first = m.flag(code) != 1;
        m.flags.put(code, 1);
        if (first) for (String[] c : Catalog.CERTS) if (c[0].equals(code)) msg(m.id, c[1] + "成功", "您的" + c[1] + "已完成。");
    }

    private static JSONObject sesameCert(Member m, JSONObject d) {
        if (m.flag("TrueName") != 1) return res(0, "请先完成实名认证");
        if (!m.trueName.equals(str(d, "name").trim()) || !m.cardNo.equalsIgnoreCase(str(d, "cardno").trim()))
            return res(0, "姓名或身份证号与实名信息不符");
        certDone(m, "SesameLetter");
        return res(1, "芝麻信用认证成功");
    }

    private static JSONObject memberInfoCert(Member m, JSONObject d) {
        int edu = ival(d, "educationid"), marriage = ival(d, "isMarriage"), occ = ival(d, "occupationid");
        if (Catalog.termItem(edu, 5) == null) return res(0, "请选择学历");
        if (marriage != 1 && marriage != 2) return res(0, "请选择婚姻状况");
        if (Catalog.chain(ival(d, "jtprovinceid"), ival(d, "jtcityid"), ival(d, "jtdisid")) == null) return res(0, "请选择居住地址");
        if (Catalog.termItem(occ, 1) == null) return res(0, "请选择职业");
        if (Catalog.chain(ival(d, "gzprovinceid"), ival(d, "gzcityid"), ival(d, "gzdisid")) == null) return res(0, "请选择单位地址");
        m.educationId = edu;
        m.marriage = marriage;
        m.occupationId = occ;
        m.jtProv = ival(d, "jtprovinceid");
        m.jtCity = ival(d, "jtcityid");
        m.jtDis = ival(d, "jtdisid");
        m.gzProv = ival(d, "gzprovinceid");
        m.gzCity = ival(d, "gzcityid");
        m.gzDis = ival(d, "gzdisid");
        m.jtAddress = str(d, "jtaddress");
        m.jjtime = str(d, "jjtime");
        m.companyName = str(d, "companyname");
        m.gzAddress = str(d, "gzaddress");
        m.companyMobile = str(d, "companymobile");
        certDone(m, "MemberInfo");
        return res(1, "基本信息认证成功");
    }

    private static JSONObject bankCert(Member m, JSONObject d) {
        if (m.flag("TrueName") != 1 || !m.trueName.equals(str(d, "name").trim())) return res(0, "请先完成实名认证");
        Object[] bank = Catalog.bank(ival(d, "bankid"));
        if (bank == null) return res(0, "请选择开户行");
        Catalog.Area[] a = Catalog.chain(ival(d, "provinceid"), ival(d, "cityid"), ival(d, "disid"));
        if (a == null) return res(0, "请选择开户省市");
        String open = str(d, "openbankname").trim(), no = str(d, "bankno").replaceAll("\\s", "");
        if (open.isEmpty()) return res(0, "请输入开户行名称");
        if (!no.matches("\\d{12,19}")) return res(0, "请输入正确的银行卡号");
        boolean binOk = false;
        for (String bin : ((String) bank[2]).split(",")) binOk |= no.startsWith(bin);
        if (!binOk) return res(0, "卡号与所选开户行不符");
        m.bankCard = o("Name", m.trueName, "Cardno", m.cardNo, "Mobile", m.mobile, "BankID", bank[0], "BankName", bank[1],
                "ProvinceID", a[0].id, "ProName", a[0].name, "CityID", a[1].id, "CityName", a[1].name, "DisID", a[2].id,
                "DisName", a[2].name, "Address", str(d, "address"), "OpenBankName", open, "BankNo", no);
        certDone(m, "Bank");
        return res(1, "银行卡认证成功");
    }

    private static JSONObject bankInfo() {
        JSONArray list = new JSONArray();
        for (Object[] b : Catalog.BANKS) list.add(o("ID", b[0], "Name", b[1], "BankNOQZ", b[2]));
        return with(res(1, null), "list", list);
    }

    /** Tool/Area rows, flat (as ProvinceModel reads them): {ID, Name, ParentID}; ParentID 0 province, else city/county. */
    private static JSONObject area(JSONObject d) {
        String prov = str(d, "provinceid"), name = str(d, "name").trim();
        JSONArray rows = new JSONArray();
        for (Catalog.Area p : Catalog.PROVINCES) {
            if (!prov.isEmpty() && !prov.equals(String.valueOf(p.id))) continue;
            if (!name.isEmpty() && !p.name.contains(name)) continue;
            rows.add(o("ID", p.id, "Name", p.name, "ParentID", 0));
            for (Catalog.Area c : p.children) {
                rows.add(o("ID", c.id, "Name", c.name, "ParentID", p.id));
                for (Catalog.Area x : c.children) rows.add(o("ID", x.id, "Name", x.name, "ParentID", c.id));
            }
        }
        return with(res(1, null), "dynamic", o("rows", rows, "total", rows.size()));
    }

    private static JSONObject toolTermInfo(JSONObject d) {
        int prop = ival(d, "propertyid"), type = ival(d, "type");
        JSONArray list = new JSONArray();
        for (Object[] t : Catalog.TERM_ITEMS)
            if ((Integer) t[2] == prop && type == ((prop == 3 || prop == 4) ? 1 : 0)) list.add(o("ID", t[0], "Name", t[1], "PropertyID", t[2]));
        return with(res(1, null), "list", list);
    }

    private static JSONObject saveSocial(Member m, JSONObject d) {
        String name = str(d, "name").trim(), mobile = str(d, "mobile").replaceAll("[^0-9]", "");
        int prop = ival(d, "proid"), param = ival(d, "paramid"), id = ival(d, "socialid");
        if (name.isEmpty()) return res(0, "请选择联系人");
        if (prop != 3 && prop != 4) return res(0, "请选择关系类型");
        if (Catalog.termItem(param, prop) == null) return res(0, "请选择与本人关系");
        if (mobile.endsWith(m.mobile)) return res(0, "联系人不能是本人");
        JSONObject c = null;
        for (JSONObject x : m.contacts) if (id != 0 && x.getIntValue("ID") == id) c = x;
        if (id != 0 && c == null) return res(0, "联系人不存在");
        if (c == null) {
            if (m.contacts.size() >= 10) return res(0, "联系人最多10位");
            m.contacts.add(c = o("ID", ++seq));
        }
        c.putAll(o("Name", name, "Mobile", mobile, "PropertyID", prop, "ProParamID", param));
        certDone(m, "Social");
        return res(1, "联系人已保存");
    }

    private static String carrier(String mobile) {
        String p = mobile.length() >= 3 ? mobile.substring(0, 3) : "";
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(p)) return "中国联通";
        if ("133 149 153 173 177 180 181 189 199".contains(p)) return "中国电信";
        return "中国移动";
    }

    private static JSONObject phoneConfig(Member m) {
        Session s = new Session();
        s.memberId = m.id;
        s.phoneToken = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
        s.timeStap = String.valueOf(System.currentTimeMillis());
        s.userid = "U" + m.id;
        SESSIONS.put(s.phoneToken, s);
        JSONObject resp = o("code", 0, "msg", o("needCaptchaImg", false, "catName", carrier(m.mobile)));
        return with(res(1, null), "data", o("imageCodeData",
                o("phoneToken", s.phoneToken, "timeStap", s.timeStap, "userid", s.userid, "Img", "", "response", resp)));
    }

    private static Session session(Member m, JSONObject d) {
        Session s = SESSIONS.get(str(d, "phonetoken"));
        if (s == null || s.memberId != m.id || !s.timeStap.equals(str(d, "ctm")) || !s.userid.equals(str(d, "userid"))
                || s.time.plusMinutes(30).isBefore(now())) return null;
        return s;
    }

    private static JSONObject carrierCode(Member m, JSONObject d, boolean second) {
        Session s = session(m, d);
        if (s == null) return res(0, "认证会话已失效，请重新进入");
        if (!m.mobile.equals(str(d, "mobilephone").trim())) return res(0, "只能认证本人的注册手机号");
        if (second && s.stage < 2) return res(0, "请先输入服务密码");
        String code = issue(m.mobile, "carrier");
        if (second) s.twoCode = code; else s.loginCode = code;
        return res(1, "验证码已发送");
    }

    private static JSONObject loginToPhone(Member m, JSONObject d) {
        Session s = session(m, d);
        if (s == null) return res(0, "认证会话已失效，请重试");
        if (str(d, "password").isEmpty()) return res(0, "请输入服务密码");
        String sms = str(d, "smscode").trim();
        if (!sms.isEmpty()) {
            if (!sms.equals(s.loginCode)) return res(0, "短信验证码错误");
            return carrierDone(m, s);
        }
        s.stage = 2;
        return res(2, "请输入运营商发送的短信验证码");
    }

    private static JSONObject validateSmsCode(Member m, JSONObject d) {
        Session s = session(m, d);
        if (s == null) return res(0, "认证会话已失效，请重新认证");
        if (s.twoCode == null) return res(0, "请先获取验证码");
        if (!s.twoCode.equals(str(d, "randomcode").trim())) return res(0, "验证码错误");
        return carrierDone(m, s);
    }

    private static JSONObject carrierDone(Member m, Session s) {
        s.done = true;
        certDone(m, "Mobile");
        return res(1, "手机认证成功");
    }

    private static JSONObject cjCaiJi(Member m, JSONObject d) {
        Session s = session(m, d);
        if (s == null) return res(0, "认证会话已失效");
        if (!s.done) return res(0, "请先完成手机认证");
        return res(1, "运营商数据采集已开始");
    }

    private static JSONObject addTaobao(Member m, JSONObject d) {
        String task = str(d, "task_id").trim(), mid = str(d, "memberid").trim(), type = str(d, "Type");
        String code = "1".equals(type) ? "TaoBao" : "2".equals(type) ? "AliPay" : null;
        if (code == null) return res(0, "认证类型错误");
        if (!mid.isEmpty() && !mid.equals(String.valueOf(m.id))) return res(0, "会员信息不符");
        if (task.isEmpty()) return res(0, "任务编号为空");
        Integer owner = TASKS.get(task);
        if (owner != null && owner != m.id) return res(0, "任务编号已被使用");
        TASKS.put(task, m.id);
        certDone(m, code);
        return res(1, "认证成功");
    }

    // ---------------------------------------------------------------- content, messages, invitations
    private static JSONObject singlePage(JSONObject d) {
        String[] p = Catalog.PAGES.get(ival(d, "pageid"));
        if (p == null) return res(0, "页面不存在");
        return with(res(1, null), "data", o("Title", p[0], "content", p[1]));
    }

    private static JSONObject faq(JSONObject d) {
        List<Object> rows = new ArrayList<>();
        if (ival(d, "categoryid") == 11) {
            int i = 0;
            for (String[] f : Catalog.FAQ) rows.add(o("ID", ++i, "Title", f[0], "Contents", f[1]));
        }
        return with(res(1, null), "dynamic", pageOf(rows, 1, 100));
    }

    private static JSONObject advertising(JSONObject d) {
        String img = Catalog.ADS.get(ival(d, "adid"));
        if (img == null) return res(0, "广告位不存在");
        return with(res(1, null), "data", o("ImgUrl", BASE + "img/" + img + ".png", "Url", ""));
    }

    private static JSONObject basicInfo() {
        return with(res(1, null), "data", o("Tel", Catalog.TEL, "QQ", Catalog.QQ, "WeChat", Catalog.WECHAT,
                "WeChatQR", BASE + "img/wechat_qr.png", "ServiceTime", Catalog.SERVICE_TIME, "GFWXZH", Catalog.PAY_WECHAT,
                "GFZFBZH", Catalog.PAY_ALIPAY, "RemarkGS", Catalog.REMARK_FORMAT, "IsShowDui", 0));
    }

    private static JSONObject maxVersion(JSONObject d) {
        if (ival(d, "type") != 1) return res(0, null);
        return with(res(1, null), "data", o("VerSionNO", VERSION[0], "Contents", VERSION[1], "IsUpdate", Integer.valueOf(VERSION[2]),
                "Addr", VERSION[3]));
    }

    private static void msg(int memberId, String title, String contents) {
        Msg m = new Msg();
        m.id = ++seq;
        m.memberId = memberId;
        m.title = title;
        m.contents = contents;
        MSGS.put(m.id, m);
    }

    private static int unread(Member m) {
        int n = 0;
        for (Msg x : MSGS.values()) if (x.memberId == m.id && x.status == 0) n++;
        return n;
    }

    private static JSONObject mySysMessage(Member m, JSONObject d) {
        List<Msg> all = new ArrayList<>(MSGS.values());
        List<Object> rows = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).memberId == m.id)
                rows.add(o("ID", all.get(i).id, "Title", all.get(i).title, "Contents", all.get(i).contents,
                        "AddTime", fmt(all.get(i).time), "Status", all.get(i).status));
        return with(res(1, null), "dynamic", pageOf(rows, ival(d, "page"), ival(d, "row")));
    }

    private static JSONObject uMessageStatus(Member m, JSONObject d) {
        int id = ival(d, "id");
        if (id == 0) {
            for (Msg x : MSGS.values()) if (x.memberId == m.id) x.status = 1;
            return res(1, "已全部标为已读");
        }
        Msg x = MSGS.get(id);
        if (x == null || x.memberId != m.id) return res(0, "消息不存在");
        x.status = 1;
        return res(1, "已读");
    }

    private static JSONObject addLeaveMsg(Member m, JSONObject d) {
        String remark = str(d, "remark").trim();
        if (remark.isEmpty()) return res(0, "请输入反馈内容");
        if (remark.length() > 500) return res(0, "反馈内容不能超过500字");
        FEEDBACK.add(o("MemberID", m.id, "Remark", remark, "AddTime", fmt(now())));
        return res(1, "感谢您的反馈，我们会尽快处理");
    }

    private static JSONObject myTuiJianList(Member m, JSONObject d) {
        List<Object> rows = new ArrayList<>();
        for (Member x : MEMBERS.values()) {
            if (x.inviterId != m.id) continue;
            int status = 0;
            for (Loan l : LOANS.values()) {
                if (l.memberId != x.id) continue;
                if (l.status == 2 || l.status == 3) status = 1;
                else if (l.status == 5 && status == 0) status = 2;
            }
            rows.add(o("Mobile", mask(x.mobile), "RegDate", fmt(x.regTime), "Status", status));
        }
        return with(res(1, null), "dynamic", pageOf(rows, ival(d, "page"), ival(d, "rows")));
    }

    // ---------------------------------------------------------------- pages and files (GET)
    private static Web.Out page(String p, String method, Req r) {
        Map<String, String> f = r.form.fields;
        if (p.startsWith("img/")) return Web.Out.of(200, "image/png", Web.png(48, 48, 0x3F51B5 ^ (p.hashCode() & 0x7F7F7F)));
        if (p.startsWith("upload/")) {
            String name = p.substring(7);
            for (Map.Entry<String, Object[]> e : UPLOADS.entrySet())
                if (e.getKey().equalsIgnoreCase(name)) return Web.Out.of(200, (String) e.getValue()[1], (byte[]) e.getValue()[2]);
            return Web.Out.of(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        if (p.equals("share/reg") || p.equals("share/sendcode")) return sharePage(p, method, f);
        if (p.startsWith("product/"))
            return Web.Out.html("推荐产品", "<h3>推荐产品 " + Web.esc(p.substring(8)) + "</h3><p>详情请咨询客服 " + Catalog.TEL + "</p>");
        return null;
    }

    /** The invitation page behind Tool/MemberShareUrl: a web registration that records the inviter. */
    private static Web.Out sharePage(String p, String method, Map<String, String> f) {
        String uid = f.get("uid") == null ? "" : f.get("uid").trim(), mobile = f.get("mobile") == null ? "" : f.get("mobile").trim();
        String note = "";
        if ("POST".equals(method) && p.equals("share/sendcode")) {
            Code last = CODES.get(mobile + "|web");
            if (!mobile.matches("1\\d{10}")) note = "请输入正确的手机号";
            else if (BY_MOBILE.containsKey(mobile)) note = "该手机号已注册";
            else if (last != null && last.time.plusSeconds(60).isAfter(now())) note = "验证码发送过于频繁，请稍后再试";
            else {
                issue(mobile, "web");
                note = "验证码已发送";
            }
        } else if ("POST".equals(method)) {
            String pwd = f.get("pwd") == null ? "" : f.get("pwd");
            note = newMemberError(mobile, pwd, f.get("code") == null ? "" : f.get("code").trim());
            if (note == null) {
                int inviter = uid.matches("\\d{1,9}") ? Integer.parseInt(uid) : 0;
                newMember(mobile, pwd, inviter);
                return Web.Out.html("注册成功", "<p>注册成功！请下载APP并使用手机号" + mobile + "登录。</p>");
            }
        }
        String u = Web.esc(uid), mo = Web.esc(mobile);
        return Web.Out.html("邀请注册", "<h3>好友邀请您注册</h3><p>" + Web.esc(note) + "</p>"
                + "<form method=\"post\" action=\"" + BASE + "Share/SendCode\"><input type=\"hidden\" name=\"uid\" value=\"" + u + "\">"
                + "<p>手机号：<input name=\"mobile\" value=\"" + mo + "\"></p><button type=\"submit\">获取验证码</button></form>"
                + "<form method=\"post\" action=\"" + BASE + "Share/Reg\"><input type=\"hidden\" name=\"uid\" value=\"" + u + "\">"
                + "<input type=\"hidden\" name=\"mobile\" value=\"" + mo + "\"><p>验证码：<input name=\"code\"></p>"
                + "<p>密码：<input type=\"password\" name=\"pwd\"></p><button type=\"submit\">注册</button></form>");
    }

    // ---------------------------------------------------------------- small helpers
    private static JSONObject res(int result, String message) {
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        if (message != null) o.put("message", message);
        return o;
    }

    private static JSONObject with(JSONObject o, String key, Object value) {
        o.put(key, value);
        return o;
    }

    /** An ordered object from key/value pairs; null values are left out. */
    private static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** A value as text; integral numbers without ".0" (the app sends ids and counts as floats or ints). */
    private static String str(JSONObject d, String k) {
        Object v = d.get(k);
        if (v == null) return "";
        if (v instanceof Number) {
            double x = ((Number) v).doubleValue();
            return x == Math.rint(x) && Math.abs(x) < 1e15 ? String.valueOf((long) x) : v.toString();
        }
        String s = v.toString();
        return s.matches("-?\\d+\\.0+") ? s.substring(0, s.indexOf('.')) : s;
    }

    /** A number sent as a number or numeric text ("1,000.00", "520.0", "1.0E7"); 0 when missing. */
    private static double num(JSONObject d, String k) {
        Object v = d.get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v == null) return 0;
        try {
            return Double.parseDouble(v.toString().replaceAll("[^0-9.eE+\\-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int ival(JSONObject d, String k) {
        return (int) Math.round(num(d, k));
    }

    static double r2(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String money(double v) {
        return new BigDecimal(r2(v)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    private static String fmt(LocalDateTime t) {
        return t == null ? null : t.format(DT);
    }

    private static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private static String tail(String s) {
        return s == null || s.length() < 4 ? "" : s.substring(s.length() - 4);
    }
}
