// Stand-in for Tongdun's OctopusManager (data SDK not rebuilt): init does nothing; getChannel reports a new
// task id at once in place of the SDK's own login flow.
package cn.fraudmetrix.octopus.aspirit.main;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class OctopusManager {
    private static final OctopusManager INSTANCE = new OctopusManager();

    public static OctopusManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String partnerCode, String partnerKey) {
    }

    /** Calls back at once with code 0 and a new random task id (channel codes "taobao", "alipay"). */
    public void getChannel(Activity activity, String channelCode, OctopusTaskCallBack callBack) {
        callBack.onCallBack(0, UUID.randomUUID().toString().replace("-", ""));
    }
}
