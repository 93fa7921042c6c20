/*
 * Checks the app's shared request and format rules without any screen. A local HttpServer on a
 * free port answers every request with the text in reply and keeps the last request body in
 * received. call sets that reply, posts through MyAsyncHttpClient into a Probe and waits until the
 * Probe's success or failure callback has written its outcome. The other tests call Global and
 * BanbenVersion helpers with fixed inputs and compare the results.
 */
package com.britevik.qqd;

import com.britevik.common.Global;
import com.britevik.common.base.MyJsonResponse;
import com.britevik.common.network.MyAsyncHttpClient;
import com.britevik.qqd.model.AuthenModel;
import com.britevik.qqd.model.CertificationModel;
import com.britevik.qqd.utils.BanbenVersion;
import com.britevik.qqd.utils.PrefsUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class RulesTest extends AppTestBase {

    private HttpServer http;
    private String url;
    /**
     * reply and received are volatile because the server handler runs on its own thread while the
     * test thread writes and reads them.
     */
    private volatile String reply;
    private volatile String received;

    /** What a MyJsonResponse was told: "ok 1", "fail -11", ... */
    private class Probe extends MyJsonResponse {
        /**
         * Stays null until a callback runs, which is what call waits for; volatile for the same
         * cross-thread reason.
         */
        volatile String outcome;

        Probe() {
            super(app);
        }

        @Override
        public void onMySuccess(JSONObject response, int result) {
            outcome = "ok " + result;
        }

        @Override
        public void onMyFailure(JSONObject response, int result) {
            outcome = "fail " + result;
        }
    }

    @Before
    public void startEcho() throws Exception {
        // Port 0 lets the system pick a free port, read back for url; the path in url is arbitrary
        // since the context covers every path under /.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            received = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is taken from the encoded bytes, not the string, because Chinese
            // characters take several UTF-8 bytes each.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/Any/Call";
    }

    @After
    public void stopEcho() {
        http.stop(0);
    }

    private String call(String body, JSONObject params) {
        reply = body;
        Probe probe = new Probe();
        MyAsyncHttpClient.post(app, url, params, probe);
        await(() -> probe.outcome != null);
        return probe.outcome;
    }

    @Test
    public void replyResultDecidesSuccessOrFailure() {
        // A reply with no result field is a failure with code -11, and its Message is shown as a
        // toast.
        assertEquals("fail -11", call("{\"Message\":\"系统维护中\"}", null));
        assertEquals("系统维护中", toast());

        PrefsUtil.setString(app, "token", "tk1");
        // Result -1 fails, shows the log-in-again toast and removes the saved token.
        assertEquals("fail -1", call("{\"result\":-1,\"message\":\"token失效\"}", null));
        assertEquals("请重新登录...", toast());
        assertNull(PrefsUtil.getString(app, "token"));

        // Result 0 and -3 both still reach onMySuccess, carrying that result.
        assertEquals("ok 0", call("{\"result\":0,\"message\":\"失败\"}", null));
        assertEquals("ok -3", call("{\"result\":-3}", null));

        // With the server stopped the post cannot connect, giving failure -10 and the
        // network-error toast.
        http.stop(0);
        assertEquals("fail -10", call("{}", null));
        assertEquals("网络连接异常", toast());
    }

    @Test
    public void postWrapsParamsInTheEnvelope() throws Exception {
        PrefsUtil.setString(app, "token", "tk9");
        // Params go under dynamic, beside the token from prefs and the fixed client, system type,
        // interface version and package fields.
        call("{\"result\":1}", new JSONObject().put("a", 1).put("b", "x"));
        JSONObject top = new JSONObject(received);
        assertEquals("tk9", top.getString("token"));
        assertEquals("android", top.getString("client"));
        assertEquals("0", top.getString("SYSTEM_TYPE"));
        assertEquals(Global.INTERFACE_VERSION, top.getString("INTERFACE_VERSION"));
        assertEquals("com.britevik.qqd", top.getString("APP_IDENTIFICATION"));
        JSONObject dynamic = top.getJSONObject("dynamic");
        assertEquals(1, dynamic.getInt("a"));
        assertEquals("x", dynamic.getString("b"));

        call("{\"result\":1}", null);
        // With no params dynamic is an empty string, not a missing key.
        assertEquals("", new JSONObject(received).getString("dynamic"));

        // A null token leaves the key out, and qq and wechat params are also copied to the top
        // level while c stays in dynamic.
        PrefsUtil.setString(app, "token", null);
        call("{\"result\":1}", new JSONObject().put("qq", "123").put("wechat", "wx").put("c", 2));
        top = new JSONObject(received);
        assertFalse(top.has("token"));
        assertEquals("123", top.getString("qq"));
        assertEquals("wx", top.getString("wechat"));
        assertEquals(2, top.getJSONObject("dynamic").getInt("c"));
    }

    @Test
    public void globalFormatsMoneyDatesAndDays() {
        assertEquals("12.50", Global.fmtMoney(12.5f));
        // Rounding is half up on the decimal value: 1.005f gives 1.01 and 2.675d gives 2.68,
        // though both are stored slightly below the half; NaN gives 0.00.
        assertEquals("1.01", Global.fmtMoney(1.005f));
        assertEquals("1000.00", Global.fmtMoney(1000f));
        assertEquals("2.68", Global.fmtMoney(2.675d));
        assertEquals("0.10", Global.fmtMoney(0.1d));
        assertEquals("0.00", Global.fmtMoney(Double.NaN));

        assertEquals("12月05日", Global.fmtDate("2026-12-05 08:30:00", "yyyy-MM-dd HH:mm:ss", "MM月dd日"));
        // Text that does not parse with the input pattern is returned as given, and null becomes
        // an empty string.
        assertEquals("明天", Global.fmtDate("明天", "yyyy-MM-dd", "MM-dd"));
        assertEquals("", Global.fmtDate(null, "yyyy-MM-dd", "MM-dd"));

        Calendar c = Calendar.getInstance();
        // dayToNow counts calendar days, not 24-hour spans: tomorrow at 00:01 gives 1, two days
        // back at 23:00 gives -2, and 62 days on from there gives 60.
        assertEquals(0, Global.dayToNow(c.getTime()));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(1, Global.dayToNow(c.getTime()));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.add(Calendar.DAY_OF_MONTH, -3);
        assertEquals(-2, Global.dayToNow(c.getTime()));
        c.add(Calendar.DAY_OF_MONTH, 62);
        assertEquals(60, Global.dayToNow(c.getTime()));

        assertEquals("", Global.clearNull(null));
        assertEquals("a", Global.clearNull("a"));
    }

    @Test
    public void changeStatusCopiesTheFlagOfTheItemsCode() {
        AuthenModel flags = new AuthenModel();
        flags.setTrueNameStatus(1);
        flags.setMemberInfoStatus(0);
        flags.setMobileStatus(2);
        flags.setSocialStatus(-1);
        flags.setBankStatus(1);
        flags.setSesameLetterStatus(2);
        flags.setTaoBaoStatus(0);
        flags.setAliPayStatus(1);
        String[] codes = {"TrueName", "MemberInfo", "Mobile", "Social", "Bank", "SesameLetter", "TaoBao", "AliPay"};
        int[] expected = {1, 0, 2, -1, 1, 2, 0, 1};
        for (int i = 0; i < codes.length; i++) {
            CertificationModel item = new CertificationModel();
            item.setCode(codes[i]);
            // Each item starts at 7, a value no flag uses, so an item left unchanged shows as a
            // mismatch.
            item.setIsTiJiao(7);
            Global.changeStatus(item, flags);
            assertEquals(codes[i], expected[i], item.getIsTiJiao());
        }
        CertificationModel other = new CertificationModel();
        other.setCode("XueXin");
        other.setIsTiJiao(7);
        // A code outside the known set leaves the item's status as it was.
        Global.changeStatus(other, flags);
        assertEquals(7, other.getIsTiJiao());
    }

    @Test
    public void compareVersionComparesPartsAsNumbers() {
        // Parts compare as numbers, so 1.10 is above 1.9; trailing zero parts are ignored but a
        // nonzero extra part counts, a -beta suffix is ignored, and an empty string ranks below
        // 1.0.
        assertEquals(-1, BanbenVersion.compareVersion("1.0.0", "1.0.1"));
        assertEquals(1, BanbenVersion.compareVersion("1.10", "1.9"));
        assertEquals(0, BanbenVersion.compareVersion("1.0", "1.0.0"));
        assertEquals(1, BanbenVersion.compareVersion("2.0.0", "1.9.9"));
        assertEquals(-1, BanbenVersion.compareVersion("1.0.0", "1.0.0.1"));
        assertEquals(0, BanbenVersion.compareVersion("1.2.3-beta", "1.2.3"));
        assertEquals(-1, BanbenVersion.compareVersion("", "1.0"));
    }
}
