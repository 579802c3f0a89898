/*
 * Robolectric tests of the pay dialog, run through PayCase against the in-process StubServer. Each
 * test opens the dialog with a list of channel codes and clicks channel items, confirm or close.
 * It then checks the dialog's texts, the started intent, the PayManager pay state and the strings
 * collected in results. The first order placed in a test is expected to be order-1, so calling
 * markPaid("order-1") before the server is asked makes it report success.
 */
package com.sdk.inner.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.inner.base.PayState;
import com.sdk.inner.platform.PayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends PayCase {

    /**
     * Reads a TextView's text by id; a missing id or another view type throws and fails the test.
     */
    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogShowsOrderAndOneItemPerChannelFirstSelected() {
        open("101", "4", "6", "102");
        assertTrue(dialog.isShowing());
        assertEquals("player1", text(dialog.accountId));
        assertEquals("60钻石", text(dialog.goodsId));
        assertEquals("6元", text(dialog.amountId));
        ViewGroup info = (ViewGroup) dialog.findViewById(dialog.confirmId).getParent();
        assertTrue(((TextView) info.getChildAt(info.getChildCount() - 1)).getText().toString().startsWith("Copyright"));

        ViewGroup column = channelColumn();
        // Four codes give five children: one item per channel plus a fifth, which this loop skips
        // and a later test clicks as a blank filler.
        assertEquals(5, column.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView icon = (ImageView) ((ViewGroup) column.getChildAt(i)).getChildAt(0);
            assertNotNull(icon.getDrawable().getCurrent());
            // Only the selected item is disabled, so item 0 is disabled on open and items 1 to 3
            // are enabled.
            assertEquals(i != 0, column.getChildAt(i).isEnabled());
        }
        // The selection moves rather than adding: choosing item 2 enables item 0 again.
        column.getChildAt(2).performClick();
        assertTrue(column.getChildAt(0).isEnabled());
        assertFalse(column.getChildAt(2).isEnabled());
    }

    @Test
    public void wechatPresentPlacesOrderOpensPayPageAndWaits() {
        installWechat();
        open("102");
        confirm();
        // With WeChat present, confirm opens the stub's payUrl with ACTION_VIEW and leaves the
        // payment pending, so the dialog stays open and nothing is reported yet.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(stub.url + "/pay/page?orderId=order-1", page.getDataString());
        assertTrue(PayManager.getInstance().getPayState().waitingPayResult);
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void wechatAbsentShowsMessageAndDoesNotPay() {
        open("102");
        confirm();
        // Without WeChat, the dialog only shows a toast; it starts no activity and reports
        // nothing.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void serverPaysWithCoinOrTicketAndReports() {
        open("6", "4");
        // The first code's server payment fails because nothing is marked paid; this reports -3
        // with the server's message and closes the dialog.
        confirm();
        assertFalse(dialog.isShowing());
        open("6", "4");
        channelColumn().getChildAt(1).performClick();
        // Item 1 is chosen, and order-1 is marked paid before confirm, so the server answers code
        // 1 and success is reported.
        stub.markPaid("order-1");
        confirm();
        assertEquals(Arrays.asList("failed -3 平台币余额不足", "success order-1"), results);
    }

    @Test
    public void backFromPayPageClosesDialogAndQueriesOrder() {
        open("101");
        confirm();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        stub.markPaid("order-1");
        // Focus coming back after the pay page was opened queries the order, and the paid answer
        // closes the dialog.
        dialog.onWindowFocusChanged(true);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("success order-1"), results);
    }

    @Test
    public void checkPayResultReportsEachAnswer() {
        open("101");
        PayState state = PayManager.getInstance().getPayState();
        // While waitingPayResult is false, checkPayResult reports nothing.
        dialog.checkPayResult();
        assertTrue(results.isEmpty());
        state.waitingPayResult = true;
        // No order has been placed yet, so the stub answers "订单不存在".
        dialog.checkPayResult();
        confirm();
        // After confirm has placed the order, the unpaid query has an empty msg, which is reported
        // as "微信支付取消" and clears the flag.
        dialog.checkPayResult();
        assertFalse(state.waitingPayResult);
        stub.stop();
        state.waitingPayResult = true;
        // With the stub stopped, no answer comes back; this gives "微信订单返回为空" and leaves the flag
        // set.
        dialog.checkPayResult();
        assertTrue(state.waitingPayResult);
        assertEquals(Arrays.asList("failed -3 订单不存在", "failed -3 微信支付取消", "failed -3 微信订单返回为空"), results);
    }

    @Test
    public void closeIconCancels() {
        open("101", "6");
        // The close icon closes the dialog and reports a single "支付取消" failure.
        dialog.findViewById(dialog.closeId).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("failed -3 支付取消"), results);
    }

    @Test
    public void unknownCodeAndBlankFillerClickKeepSelectionForConfirm() {
        open("7", "6", "4");
        // Code 7 gets no item, so item 1 is the ticket channel and item 2 is the blank filler.
        // Clicking the filler keeps the ticket selection, as the ticket failure message shows.
        channelColumn().getChildAt(1).performClick();
        channelColumn().getChildAt(2).performClick();
        confirm();
        assertEquals(List.of("failed -3 票券不足"), results);
    }
}
