/*
 * Shows a pay dialog that lists pay channels in a left column and the account, goods and amount
 * with a confirm button on the right, then starts payment through the chosen channel. The
 * constructor reads the user name, price and goods name from PayManager's PayState. onCreate
 * builds the views through createContentView, which makes one item per known channel code, adds a
 * blank filler, and preselects the first child by calling onClick. onClick keeps selectedIndex and
 * the items' enabled states in step, and on confirm it dispatches on the code in channels. When
 * the window regains focus while waitingPayResult is set, the dialog closes and checkPayResult
 * queries the order and reports success or failure to PayManager.
 */
package com.sdk.inner.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.inner.base.PayState;
import com.sdk.inner.model.OrderQueryResult;
import com.sdk.inner.utils.AppInstallUtil;
import com.sdk.inner.utils.pay.AliPayRequest;
import com.sdk.inner.utils.pay.PayChannelRequest;
import com.sdk.inner.utils.pay.WechatPayRequest;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.platform.PayManager;
import com.sdk.inner.service.OrderService;
import com.sdk.inner.ui.Activity.MainLandUI;
import com.sdk.inner.ui.UiResources;
import com.sdk.inner.ui.uiUtils;

import java.util.ArrayList;

//选择支付方式并发起支付的对话框
public class PayDialog extends Dialog implements View.OnClickListener {

    /**
     * Vertical column holding the channel items and then a trailing blank filler; onClick turns a
     * child's index here into selectedIndex.
     */
    private LinearLayout channelContainer;
    private Context context;
    /**
     * The list passed in by the caller; createContentView walks it in order to decide which items
     * to build.
     */
    private ArrayList<String> payChannels;
    /**
     * One RelativeLayout per known code, in the order those codes appear in payChannels; onClick
     * uses its size as the bound for a valid selection.
     */
    private ArrayList<RelativeLayout> channelViews;

    /**
     * Created in createInfoPanel; onClick reads its id before anything else, so onClick must not
     * run before createInfoPanel has.
     */
    private Button confirmButton;
    /**
     * Pay state from PayManager; payInfo supplies the order id for the query, and waitingPayResult
     * decides whether a query happens at all.
     */
    private PayState payState;

    private String userName;
    private String price;
    private String goodsName;
    /**
     * Number of children in channelContainer, which is the channel items plus the blank filler, so
     * 3 items give 4.
     */
    private int childCount;
    /**
     * Position of the chosen item among channelViews, and so an index into channels; starts at 0
     * and becomes -1 after a close click.
     */
    private int selectedIndex;
    /**
     * Replaced in createContentView by a reordered copy that has the known codes first, in their
     * original order, and the rest after them.
     */
    private ArrayList<String> channels;
    private String defaultPayType = "3";
    /**
     * View ids compared in onClick and used by the RelativeLayout rules. Channel items and the
     * blank filler never get setId, so they keep the default no-id value and never match closeId
     * or the confirm id.
     */
    @IdRes
    int headerId = 1;
    int closeId = 3;
    int accountLabelId = 4;
    int accountId = 5;
    int goodsLabelId = 6;
    int goodsId = 7;
    int rechargeLabelId = 8;
    int amountId = 9;
    int confirmId = 10;

    /**
     * requestFeature has to run before any content is set, which only happens later in onCreate.
     * User, price and goods name are read once here, so the info panel shows them as they were at
     * construction.
     */
    public PayDialog(Context context, ArrayList<String> payChannels) {
        super(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        this.payChannels = payChannels;

        // channels and payChannels refer to the same list, so any change made by the caller shows
        // up in both, until createContentView copies channels with the other codes moved last.
        this.channels = this.payChannels;

        payState = PayManager.getInstance().getPayState();
        userName = payState.payInfo.getUserName();
        price = payState.payInfo.getPrice();
        goodsName = payState.payInfo.getGoodsName();
    }

    //对应一个支付方式的container,微信，支付宝，票券等
    private RelativeLayout createChannelItem(Context context, MainLandUI.PAYTYPE paytype) {
        // A height of 0 with weight 1 lets channelContainer share its height among the items and
        // the blank filler by weight.
        LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        RelativeLayout itemContainer = new RelativeLayout(context);
        itemContainer.setBackgroundColor(0xfffafafa);
        itemContainer.setLayoutParams(linearLp);

        ImageView icon_iv = uiUtils.createImageView(context);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(uiUtils.scaleWidth(100), uiUtils.scaleSize(25));
        iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        iconLp.setMargins(0, uiUtils.scaleSize(8), 0, 0);
        icon_iv.setLayoutParams(iconLp);


        // Each case puts the plain bitmap under state_enabled and the _enable bitmap under the
        // empty state set. StateListDrawable takes the first match, and the empty set matches any
        // state, so it must come second. onClick disables the selected item, so the selected item
        // shows its _enable bitmap.
        StateListDrawable drawable;
        switch (paytype) {
            case WECHAT:  //微信支付
                drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_wechatpay")));
                drawable.addState(new int[]{},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_wechatpay_enable")));
                icon_iv.setImageDrawable(drawable);
                break;

            case ALI:    //支付宝支付
                drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_alipay")));
                drawable.addState(new int[]{},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_alipay_enable")));
                icon_iv.setImageDrawable(drawable);
                break;

            case JD:    //京东支付
                drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_jdpay")));
                drawable.addState(new int[]{},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_jdpay_enable")));
                icon_iv.setImageDrawable(drawable);
                break;


            case PLATFORM:    //平台币支付
                drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_platform")));
                drawable.addState(new int[]{},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_platform_enable")));
                icon_iv.setImageDrawable(drawable);
                break;
            case TICKET:    //票券支付
                drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_ticket")));
                drawable.addState(new int[]{},
                        new BitmapDrawable(UiResources.getBitmaps().get("game_ll_ticket_enable")));
                icon_iv.setImageDrawable(drawable);
                break;
            // Any other type leaves the icon without a drawable; createContentView only passes
            // ALI, TICKET, PLATFORM and WECHAT.
            default:
                break;
        }
        View v = uiUtils.createView(context);
        RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, uiUtils.scaleSize(2));
        lineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        v.setLayoutParams(lineLp);

        // The bottom line is light gray while the item is enabled and orange once it is disabled,
        // which marks the selected item. setViewEnabled leaves this line's background alone
        // because the line is not a ViewGroup.
        drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(0xfff5f5f5));
        drawable.addState(new int[]{}, new ColorDrawable(0xfffea501));
        v.setBackgroundDrawable(drawable);

        itemContainer.addView(icon_iv);
        itemContainer.addView(v);
        return itemContainer;
    }

    /**
     * Routes clicks to onClick, which tells the close icon apart by closeId.
     */
    private void bindClickListener(View v) {
        v.setOnClickListener(this);
    }

    /**
     * Sets the enabled state on a view and on every descendant, so an item's icon and line switch
     * drawables together with it. ViewGroups also get a flat background, light gray when enabled
     * and white when disabled. A disabled view doesn't call its click listener, so the selected
     * item ignores further taps until another item is chosen.
     */
    private void setViewEnabled(View v, boolean isEnabled) {
        boolean isContainer = v instanceof ViewGroup;
        if (isContainer) {
            if (isEnabled) {
                v.setBackgroundColor(0xfffafafa);
            } else {

                v.setBackgroundColor(0xffffffff);
            }
        }
        v.setEnabled(isEnabled);

        boolean isGroup = v instanceof ViewGroup;
        if (isGroup) {
            ViewGroup group = (ViewGroup) v;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                setViewEnabled(group.getChildAt(i), isEnabled);
            }
        }
    }

    /**
     * Lays out labels and values with RelativeLayout rules that refer to ids set just before. Each
     * setId must run before the getId used in a later rule, because an unset id is View.NO_ID and
     * the rule would then place nothing. A null user or goods name leaves its TextView empty.
     */
    private RelativeLayout createInfoPanel(Context context) {
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout infoPanel = new RelativeLayout(context);
        infoPanel.setLayoutParams(rlLp);


        TextView account_label_tv = new TextView(context);
        RelativeLayout.LayoutParams accountLabelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountLabelLp.setMargins(uiUtils.scaleSize(25), uiUtils.scaleSize(30), 0, 0);
        account_label_tv.setText("支付账户 : ");
        account_label_tv.setTextColor(0xff737373);
        account_label_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        account_label_tv.setId(accountLabelId);
        account_label_tv.setLayoutParams(accountLabelLp);


        TextView account_tv = new TextView(context);
        RelativeLayout.LayoutParams accountLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountLp.setMargins(0, uiUtils.scaleSize(30), 0, 0);
        account_tv.setSingleLine(true);
        account_tv.setEllipsize(TextUtils.TruncateAt.END);

        if (userName != null) {
            account_tv.setText(userName);
        }

        account_tv.setTextColor(0xff737373);
        account_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        account_tv.setId(accountId);
        // The value sits right of its label and shares its top margin of 30, so both start on the
        // same row.
        accountLp.addRule(RelativeLayout.RIGHT_OF, account_label_tv.getId());
        account_tv.setLayoutParams(accountLp);


        TextView goods_label_tv = new TextView(context);
        RelativeLayout.LayoutParams goodsLabelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        goodsLabelLp.setMargins(0, uiUtils.scaleSize(8), 0, 0);
        goods_label_tv.setText("购买商品 : ");
        goods_label_tv.setTextColor(0xff737373);
        goods_label_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        goods_label_tv.setId(goodsLabelId);
        goodsLabelLp.addRule(RelativeLayout.BELOW, account_label_tv.getId());
        goodsLabelLp.addRule(RelativeLayout.ALIGN_LEFT, account_label_tv.getId());
        goods_label_tv.setLayoutParams(goodsLabelLp);

        TextView goods_tv = new TextView(context);
        RelativeLayout.LayoutParams goodsLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        goodsLp.setMargins(0, uiUtils.scaleSize(8), 0, 0);
        goods_tv.setSingleLine(true);
        goods_tv.setEllipsize(TextUtils.TruncateAt.END);
        if (goodsName != null) {
            goods_tv.setText(goodsName);
        }

        goods_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        goods_tv.setTextColor(0xfff34755);
        goods_tv.setId(goodsId);
        // Value rows go BELOW the label of the row above and RIGHT_OF their own label; for
        // example, the goods value sits under the account label and right of the goods label.
        goodsLp.addRule(RelativeLayout.BELOW, account_label_tv.getId());
        goodsLp.addRule(RelativeLayout.RIGHT_OF, goods_label_tv.getId());
        goods_tv.setLayoutParams(goodsLp);

        TextView recharge_label_tv = new TextView(context);
        RelativeLayout.LayoutParams rechargeLabelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rechargeLabelLp.setMargins(0, uiUtils.scaleSize(12), 0, 0);
        recharge_label_tv.setText("充值金额 : ");
        recharge_label_tv.setTextColor(0xff737373);
        recharge_label_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        recharge_label_tv.setId(rechargeLabelId);
        rechargeLabelLp.addRule(RelativeLayout.BELOW, goods_label_tv.getId());
        rechargeLabelLp.addRule(RelativeLayout.ALIGN_LEFT, goods_label_tv.getId());
        recharge_label_tv.setLayoutParams(rechargeLabelLp);

        TextView amount_tv = new TextView(context);
        RelativeLayout.LayoutParams amountLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        amountLp.setMargins(0, uiUtils.scaleSize(12), 0, 0);
        // The price string is shown as given, with the yuan sign appended and no formatting.
        amount_tv.setText(price + "元");
        amount_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        amount_tv.setTextColor(0xfff34755);
        amount_tv.setId(amountId);
        amountLp.addRule(RelativeLayout.BELOW, goods_label_tv.getId());
        amountLp.addRule(RelativeLayout.RIGHT_OF, recharge_label_tv.getId());
        amount_tv.setLayoutParams(amountLp);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(0xfffea501);
        gd.setStroke(uiUtils.scaleSize(1), 0xffc9c9c9);
        // The corner radius is in raw pixels and is not scaled, unlike the stroke width.
        gd.setCornerRadius(3);

        // Kept in the field so onClick can compare ids; createContentView calls onClick only after
        // this method has run.
        confirmButton = new Button(context);
        RelativeLayout.LayoutParams confirmLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmLp.setMargins(0, uiUtils.scaleSize(60), 0, 0);
        confirmLp.addRule(RelativeLayout.BELOW, amount_tv.getId());
        confirmLp.addRule(RelativeLayout.ALIGN_LEFT, goods_label_tv.getId());
        confirmButton.setText("确认充值");
        confirmButton.setTextColor(0xffffffff);
        confirmButton.setBackgroundDrawable(gd);
        confirmButton.setPadding(uiUtils.scaleSize(60), uiUtils.scaleSize(8), uiUtils.scaleSize(80), uiUtils.scaleSize(8));
        confirmButton.setLayoutParams(confirmLp);
        confirmButton.setId(confirmId);
        // onClick handles confirm clicks first and returns before the channel selection code.
        confirmButton.setOnClickListener(this);


        // desc_tv, the copyright line, sits at the bottom of infoPanel.
        TextView desc_tv = new TextView(context);
        RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLp.setMargins(uiUtils.scaleSize(25), 0, 0, uiUtils.scaleSize(30));
        desc_tv.setText("Copyright@2018-2022\n示例公司版权所有");
        desc_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        desc_tv.setTextColor(0xff737373);
        // Pinned to the bottom of infoPanel, which fills rightTop, so it does not depend on the
        // rows above.
        descLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        desc_tv.setLayoutParams(descLp);

        // RelativeLayout resolves the id rules at layout time, so the order of these adds does not
        // change placement.
        infoPanel.addView(account_label_tv);
        infoPanel.addView(account_tv);
        infoPanel.addView(goods_label_tv);
        infoPanel.addView(goods_tv);
        infoPanel.addView(recharge_label_tv);
        infoPanel.addView(amount_tv);
        infoPanel.addView(confirmButton);
        infoPanel.addView(desc_tv);
        return infoPanel;
    }

    /**
     * Builds a 40-unit white bar with the close icon at the right and a 1-unit divider along its
     * bottom. headerId is set on it because createContentView places main BELOW that id.
     */
    private RelativeLayout createHeader(Context context) {
        RelativeLayout.LayoutParams header_Lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, uiUtils.scaleSize(40));
        RelativeLayout header = (RelativeLayout) uiUtils.createLayout(context, uiUtils.LAYOUT.RELATIVELAYOUT, header_Lp);
        header.setBackgroundColor(0xffffffff);
        header.setId(headerId);


        ImageView close_iv = uiUtils.createImageView(context);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
                uiUtils.scaleSize(18), uiUtils.scaleSize(18));
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        closeLp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        closeLp.setMargins(0, uiUtils.scaleMargin(10), uiUtils.scaleMargin(5), uiUtils.scaleMargin(5));

        close_iv.setImageDrawable(new BitmapDrawable(UiResources.getBitmaps().get("game_close")));
        close_iv.setVisibility(View.VISIBLE);
        // onClick checks for closeId to close the dialog and report a cancel.
        close_iv.setId(closeId);
        bindClickListener(close_iv);

        header.addView(close_iv, closeLp);
        View view = uiUtils.createView(context);
        view.setBackgroundColor(0xffe7e7e7);
        RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, uiUtils.scaleSize(1));
        dividerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        header.addView(view, dividerLp);
        return header;
    }

    /**
     * Builds the whole tree: a RelativeLayout with the header on top and main below it, where main
     * holds channelContainer and rightTop at weights 4 and 7.5. Items are built from payChannels
     * and channels is reordered to match. A blank filler takes the leftover height, every child
     * gets this dialog as its listener, and the first child is clicked to preselect it. Also
     * replaces this.context with the given context.
     */
    public View createContentView(Context context) {

        this.context = context;
        RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout container = (RelativeLayout) uiUtils.createLayout(context, uiUtils.LAYOUT.RELATIVELAYOUT, relativeLp);
        RelativeLayout header = createHeader(context);

        RelativeLayout.LayoutParams mainLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout main = (LinearLayout) uiUtils.createLayout(context, uiUtils.LAYOUT.LINEARLAYOUT, mainLp);
        // Places main under the header through the id set in createHeader.
        mainLp.addRule(RelativeLayout.BELOW, headerId);

        LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4);
        channelContainer = (LinearLayout) uiUtils.createLayout(context, uiUtils.LAYOUT.LINEARLAYOUT, linearLp);
        channelContainer.setOrientation(LinearLayout.VERTICAL);

        channelViews = new ArrayList<>();
        LogUtil.e("payChannel:" + channels);
        // Only the codes "101", "4", "6" and "102" make an item, and the mapping must stay in step
        // with the switch in onClick. Other codes make no item and move to the end of channels, so
        // an item's position is its code's index there. A null entry throws here.
        channels = new ArrayList<>(payChannels);
        // For example, payChannels ["5", "101", "102"] gives the items ALI then WECHAT, and
        // channels becomes ["101", "102", "5"]. The loop walks payChannels, not channels, so the
        // remove and add below don't disturb the iteration.
        for (String channel : payChannels) {
            if (channel.equals("101")) {
                channelViews.add(createChannelItem(context, MainLandUI.PAYTYPE.ALI));
            } else if (channel.equals("4")) {
                channelViews.add(createChannelItem(context, MainLandUI.PAYTYPE.TICKET));
            } else if (channel.equals("6")) {
                channelViews.add(createChannelItem(context, MainLandUI.PAYTYPE.PLATFORM));
            } else if (channel.equals("102")) {
                channelViews.add(createChannelItem(context, MainLandUI.PAYTYPE.WECHAT));
            } else {
                // remove drops the first equal entry, so with a repeated unknown code each pass
                // moves one copy to the end and all copies end up last.
                channels.remove(channel);
                channels.add(channel);
            }
        }
        // The items are added before the filler, so each item's child index in channelContainer
        // equals its index in channelViews.
        for (int i = 0; i < channelViews.size(); i++) {
            channelContainer.addView(channelViews.get(i));
        }
        // The blank filler's weight shrinks as the channel count grows, so the channel items, each
        // of weight 1, keep about the same height. For example, 3 channels give 3 + 4 = 7 weight
        // units in orientation 0. A size of 5, or over 6, keeps the default 2. The switch reads
        // channelViews.size(), so unknown codes don't count.
        float weight = 2;
        switch (channelViews.size()) {
            case 1:
                weight = 6;
                break;
            case 2:
                weight = 5;
                break;
            case 3:
                weight = 4;
                break;
            case 4:
                weight = 3;
                break;
            case 6:
                weight = 1;
                break;
        }
        FrameLayout blank = new FrameLayout(context);
        // In orientation 0 the filler takes the weight as it is; any other orientation adds 4. For
        // example, 2 items give 2 + 5 = 7 units in orientation 0, but 2 + 9 = 11 otherwise, so
        // each item gets 1/11 of the column instead of 1/7.
        if (UiResources.orientation == 0) {
            LinearLayout.LayoutParams blankLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight);
            channelContainer.addView(blank, blankLp);
        } else {
            LinearLayout.LayoutParams blankLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight + 4);
            channelContainer.addView(blank, blankLp);
        }

        // childCount includes the blank filler, so the filler also gets this listener, and onClick
        // has to reject its index.
        childCount = channelContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            channelContainer.getChildAt(i).setOnClickListener(this);
        }

        // The right panel takes 7.5 of the 11.5 weight units in main, and the channel column takes
        // the other 4.
        LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 7.5f);
        FrameLayout rightTop = (FrameLayout) uiUtils.createLayout(context, uiUtils.LAYOUT.FRAMELAYOUT, rightLp);
        rightTop.setBackgroundColor(0xffffffff);
        rightTop.addView(createInfoPanel(context));
        main.addView(channelContainer, linearLp);
        main.addView(rightTop, rightLp);

        container.addView(header);
        container.addView(main);
        // Preselects child 0 and disables it to show its selected look; this must come after
        // createInfoPanel because onClick reads confirmButton. With no known channels, child 0 is
        // the filler, so nothing is selected and selectedIndex stays 0.
        onClick(channelContainer.getChildAt(0));
        return container;
    }

    /**
     * Queries the order by payInfo's order id and reports to PayManager. A json code of 1 means
     * success; any other code, including a missing one that optInt reads as 0, means failure with
     * the server's msg or a default text.
     */
    public void checkPayResult() {
        LogUtil.d("pay dialog dismiss");
        //dialog关闭后判断是否需要查询支付结果
        if (!payState.waitingPayResult) {
            return;
        }
        OrderQueryResult orderQueryResult = new OrderService().queryOrder(payState.payInfo.getOrderId());
        if (orderQueryResult == null) {
            PayManager.getInstance().onPayFailed(-3, "微信订单返回为空");
            return;
        }
        // A null result returns above without reaching this line, so the flag stays set and the
        // next focus gain queries again.
        PayManager.getInstance().getPayState().waitingPayResult = false;
        // The success and failure calls sit inside the try, so a throw from them, like one from
        // reading json, is reported as a failure with -3.
        try {
            int code = orderQueryResult.json.optInt("code");
            String msg = orderQueryResult.json.optString("msg");
            if (code == 1) {
                LogUtil.d("pay dialog dismiss" + code);
                PayManager.getInstance().onPaySuccess(payState.payInfo.getOrderId());
            } else {
                if (TextUtils.isEmpty(msg)) {
                    msg = "微信支付取消";
                }
                PayManager.getInstance().onPayFailed(-3, msg);
            }
        } catch (Throwable throwable) {
            LogUtil.e("pay dialog dismiss" + throwable.getMessage());
            PayManager.getInstance().onPayFailed(-3, "查询微信支付结果出错");
        }
    }

    @Override
    public void onClick(View v) {

        // Confirm is matched first and always returns. Close closes the dialog, reports a -3
        // cancel and then falls through to the selection code. Any other view is treated as a
        // channel item by its index.
        int id = v.getId();
        if (id == confirmButton.getId()) {
            // selectedIndex counts position among channelViews and indexes channels. The two
            // line up because channels holds the codes that add an item first, in their order.
            String payChannel = channels.get(selectedIndex);
            // Only the four known codes start a payment; a code without a case does nothing.
            // WeChat first checks that the app is installed and only shows a message when it is
            // not.
            switch (payChannel) {
                case "102":  //微信
                    if (!AppInstallUtil.isWechatInstalled(context)) {
                        PayManager.getInstance().showMessage("未安装微信");
                        break;
                    }
                    new WechatPayRequest(context).pay("102");
                    break;
                case "4": //票券
                    new PayChannelRequest(context).payWithTicket("4");
                    break;
                case "101":    //支付宝
                    new AliPayRequest(context).pay("101");
                    break;
                case "6":    //平台币支付
                    new PayChannelRequest(context).pay("6");
                    break;
            }
            return;
        } else if (v.getId() == closeId) {
            ControlUI.getInstance().closePayDialog();
            PayManager.getInstance().onPayFailed(-3, "支付取消");
        }
        // The index is taken from channelContainer, so the blank filler view, or a view outside
        // the container, gives an index at or beyond channelViews.size(), or -1.
        int selectedIndex = channelContainer.indexOfChild(v);
        // A click on the trailing blank view ends here without changing any item's enabled state
        // or this.selectedIndex, so a later confirm still pays with the selected channel. The
        // close icon (-1) passes on, but its dialog is already closed.
        if (selectedIndex >= channelViews.size()) {
            return;
        }
        // After a close click this is -1, so no child matches it in the loop and every item is
        // enabled again.
        this.selectedIndex = selectedIndex;
        // The loop also runs over the blank filler; its index never equals selectedIndex, so it
        // stays enabled with the light gray background.
        for (int i = 0; i < childCount; i++) {
            //选中的条目设为不可用状态，其余恢复可用
            setViewEnabled(channelContainer.getChildAt(i), selectedIndex != i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the content with the context stored by the constructor; createContentView, and
        // with it the preselection, runs at this point.
        super.onCreate(savedInstanceState);

        setContentView(createContentView(context));
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.e("pay dialog onWindowFocusChanged:" + hasFocus);
        // The fullscreen flag is set on every focus change, but the immersive flags are only
        // applied on gaining focus and from KitKat on, where IMMERSIVE_STICKY exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Regaining focus while a payment result is awaited closes the dialog first and then
        // queries the order, so the result reaches PayManager only after the dialog is gone.
        if (hasFocus) {
            if (payState.waitingPayResult) {
                //主动关闭dialog
                ControlUI.getInstance().closePayDialog();
                checkPayResult();
            }
        }
    }

    //设置对话框宽高
    @Override
    public void show() {
        // The window size comes from UiResources and is applied after super.show() on every show
        // call, replacing whatever size the window had.
        super.show();
        LogUtil.e("PayDialog:show()...");
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.width = UiResources.dialogWidth;
        lp.height = UiResources.dialogHeight;
        getWindow().setAttributes(lp);
    }
}
