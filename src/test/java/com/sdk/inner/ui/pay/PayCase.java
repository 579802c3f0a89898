package com.sdk.inner.ui.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.sdk.inner.base.PayInfo;
import com.sdk.inner.platform.PayManager;
import com.sdk.inner.service.OrderService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubServer;

/** What the pay tests and the example share: the stand-in pay server, a game's Activity and its pay call. */
public abstract class PayCase {

    StubServer stub;
    Activity activity;
    PayDialog dialog;
    final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stub = new StubServer();
        // Static, so it keeps the stub's address until the next setUp sets it again.
        OrderService.baseUrl = stub.url;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The pay call as a game makes it, for order-1 with these channel codes. */
    void open(String... channels) {
        // Each callback is recorded as one line in results, so tests can compare outcomes as text.
        PayManager.getInstance().pay(activity, new PayInfo("order-1", "player1", "6", "60钻石"),
                new ArrayList<>(Arrays.asList(channels)), new PayManager.PayCallback() {
                    public void onSuccess(String orderId) {
                        results.add("success " + orderId);
                    }

                    public void onFailed(int code, String msg) {
                        results.add("failed " + code + " " + msg);
                    }
                });
        // The dialog this pay call just showed.
        dialog = (PayDialog) ShadowDialog.getLatestDialog();
    }

    /** The channel column: one item a channel, then the blank filler. */
    ViewGroup channelColumn() {
        ViewGroup container = (ViewGroup) dialog.findViewById(dialog.headerId).getParent();
        // The header's parent holds the channel area as its second child, and the column is that
        // area's first child.
        return (ViewGroup) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
    }

    void confirm() {
        // Same path as a player's tap on confirm.
        dialog.findViewById(dialog.confirmId).performClick();
    }

    void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Lets the package lookup find com.tencent.mm, so isWechatInstalled returns true.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }
}
