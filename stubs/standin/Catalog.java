// Part of the stand-in for the app's back-end server (not the real one): the fixed catalogues
// and the pricing rules that the stand-in server answers from.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Fixed data of the stand-in server: cert items, option lists, areas, banks, pages, FAQ, rates. */
final class Catalog {
    private Catalog() {}

    // ---- pricing (documented in StandInServer's javadoc) ----
    static final double APPLY_FEE_RATE = 0.10;   // 快速审核费: 10% of the principal
    static final double USER_FEE_RATE = 0.05;    // 用户管理费: 5% of the principal
    static final double DAY_RATE = 0.001;        // 息费: 0.1% of the principal per day
    static final double RENEW_SERVICE_RATE = 0.02; // renewal service cost: 2% of the principal
    static final double FINE_DAY_RATE = 0.01;    // overdue fine: 1% of the principal per day
    static final int BASE_QUOTA = 1000, QUOTA_STEP = 500, MAX_QUOTA = 5000, AMOUNT_STEP = 500;
    static final int[] TERMS = {7, 14};
    static final double INVITE_REWARD = 10, NEW_MEMBER_COUPON = 20, NEW_MEMBER_COUPON_FULL = 500;

    /** The 8 certification items: Code, Name, IsCert (1 = required). */
    static final String[][] CERTS = {
            {"TrueName", "实名认证", "1"}, {"MemberInfo", "基本信息", "1"}, {"Mobile", "手机认证", "1"},
            {"Social", "紧急联系人", "1"}, {"Bank", "银行卡认证", "1"}, {"SesameLetter", "芝麻信用", "0"},
            {"TaoBao", "淘宝认证", "0"}, {"AliPay", "支付宝认证", "0"}};

    /** Option lists of Tool/TermInfo: {ID, Name, PropertyID}; propertyid 5 education, 1 occupation, 3 kin, 4 social. */
    static final Object[][] TERM_ITEMS = {
            {501, "博士", 5}, {502, "硕士", 5}, {503, "本科", 5}, {504, "大专", 5}, {505, "高中/中专", 5}, {506, "初中及以下", 5},
            {101, "企业职员", 1}, {102, "公务员/事业单位", 1}, {103, "个体经营", 1}, {104, "自由职业", 1}, {105, "学生", 1}, {106, "其他", 1},
            {301, "父母", 3}, {302, "配偶", 3}, {303, "子女", 3}, {304, "兄弟姐妹", 3},
            {401, "同事", 4}, {402, "朋友", 4}, {403, "同学", 4}};

    static Object[] termItem(int id, int propertyId) {
        for (Object[] t : TERM_ITEMS) if ((Integer) t[0] == id && (Integer) t[2] == propertyId) return t;
        return null;
    }

    /** Banks of Tool/BankInfo: {ID, Name, BankNOQZ (card BIN prefixes)}. */
    static final Object[][] BANKS = {
            {1, "中国工商银行", "622202,621226,955880"}, {2, "中国建设银行", "621700,622700,436742"},
            {3, "中国农业银行", "622848,622845,103"}, {4, "中国银行", "621661,621663,456351"},
            {5, "招商银行", "621483,622588,621286"}};

    static Object[] bank(int id) {
        for (Object[] b : BANKS) if ((Integer) b[0] == id) return b;
        return null;
    }

    /** Area tree of Tool/Area (province, city, county). */
    static final class Area {
        final int id, parent;
        final String name;
        final List<Area> children = new ArrayList<>();

        Area(int id, String name, int parent) {
            this.id = id;
            this.name = name;
            this.parent = parent;
        }
    }

    static final List<Area> PROVINCES = new ArrayList<>();
    static final Map<Integer, Area> AREAS = new LinkedHashMap<>();

    private static Area area(Area parent, int id, String name) {
        Area a = new Area(id, name, parent == null ? 0 : parent.id);
        if (parent == null) PROVINCES.add(a); else parent.children.add(a);
        AREAS.put(id, a);
        return a;
    }

    private static void city(Area prov, int id, String name, Object... counties) {
        Area c = area(prov, id, name);
        for (int i = 0; i < counties.length; i += 2) area(c, (Integer) counties[i], (String) counties[i + 1]);
    }

    static {
        Area bj = area(null, 110000, "北京市");
        city(bj, 110100, "北京市", 110101, "东城区", 110102, "西城区", 110105, "朝阳区", 110108, "海淀区");
        Area sh = area(null, 310000, "上海市");
        city(sh, 310100, "上海市", 310101, "黄浦区", 310104, "徐汇区", 310115, "浦东新区");
        Area zj = area(null, 330000, "浙江省");
        city(zj, 330100, "杭州市", 330102, "上城区", 330106, "西湖区", 330108, "滨江区");
        city(zj, 330200, "宁波市", 330203, "海曙区", 330212, "鄞州区");
        Area gd = area(null, 440000, "广东省");
        city(gd, 440100, "广州市", 440104, "越秀区", 440106, "天河区");
        city(gd, 440300, "深圳市", 440304, "福田区", 440305, "南山区");
    }

    /** The area chain (province, city, county) or null when the ids do not form one. */
    static Area[] chain(int prov, int city, int dis) {
        Area p = AREAS.get(prov), c = AREAS.get(city), d = AREAS.get(dis);
        if (p == null || c == null || d == null || p.parent != 0 || c.parent != p.id || d.parent != c.id) return null;
        return new Area[]{p, c, d};
    }

    /** Single pages of Tool/SinglePage by pageid: {title, html}. */
    static final Map<Integer, String[]> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put(6, new String[]{"用户注册协议", "<h3>用户注册协议</h3><p>1. 用户应提供真实、准确的注册信息。</p><p>2. 用户应妥善保管账号与密码，因保管不善造成的损失由用户自行承担。</p><p>3. 平台依法保护用户个人信息，未经用户同意不向第三方提供。</p>"});
        PAGES.put(9, new String[]{"借款协议", "<h3>借款协议</h3><p>借款人通过本平台申请借款，经审核通过后放款至借款人绑定的银行卡。借款费用包括快速审核费（本金的10%）、用户管理费（本金的5%）与息费（每日0.1%），逾期每日按本金的1%收取逾期费用。</p>"});
        PAGES.put(16, new String[]{"借款攻略", "<h3>借款攻略</h3><ol><li>注册并登录。</li><li>完成实名、基本信息、手机、紧急联系人、银行卡五项必备认证。</li><li>提交借款申请，等待审核放款。</li><li>按时还款可提升额度；到期无法全额还款可申请续期。</li></ol>"});
    }

    /** FAQ of category 11: {Title, Contents}. */
    static final String[][] FAQ = {
            {"如何申请借款？", "<p>完成五项必备认证后，在首页点击“立即借款”，确认借款金额与期限后提交申请。</p>"},
            {"审核需要多长时间？", "<p>提交申请后工作人员会尽快审核，审核结果会通过系统消息通知您。</p>"},
            {"如何还款？", "<p>在首页点击“立即还款”，可选择线上还款或支付宝、微信转账还款。</p>"},
            {"什么是续期？", "<p>到期无法全额还款时，可支付当期费用申请续期，本金顺延至新的还款日。</p>"},
            {"如何提升额度？", "<p>完成芝麻信用、淘宝、支付宝等可选认证并按时还款，每项可提升500元额度，最高5000元。</p>"}};

    /** Recommended products of tool/LoanTuiJian: {Name, image name, Remark (QQ number or URL)}. */
    static final String[][] PRODUCTS = {
            {"闪电借", "product1", "Product/1"}, {"信用分期", "product2", "Product/2"}, {"客服咨询", "product3", "800018105"}};

    /** Adverts of Tool/Advertising by adid: image name. */
    static final Map<Integer, String> ADS = new LinkedHashMap<>();

    static {
        ADS.put(1, "ad_home");
        ADS.put(2, "ad_cert");
    }

    static final String TEL = "400-800-8105", QQ = "800018105", WECHAT = "qqd_kefu", SERVICE_TIME = "工作日 9:00-18:00",
            PAY_WECHAT = "qqd_pay", PAY_ALIPAY = "pay@qqd.example", REMARK_FORMAT = "借款单号+姓名+手机号";
}
