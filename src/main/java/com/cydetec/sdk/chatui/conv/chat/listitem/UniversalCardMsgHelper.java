/*
 * Reads, caches and refreshes the card data carried in chat messages of types 330 and 331, and
 * wires card buttons to scheme clicks. A 330 message wraps the card JSON in the cardData string of
 * an outer bean that also holds a scheme, while a 331 message's content is the card itself. When a
 * 330 card is bound, checkExpired looks up its stored card config off the main thread and, if the
 * card has expired, fetches it again. The fetched card comes back through a NotifyCallback, which
 * writes it into the messages with isNotifyItemChangedData set, so the next bind clears that flag
 * instead of fetching once more.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UniversalCardMsgHelper {
    private static final String TAG = "UniversalCardMsgHelper";

    /**
     * The expiry check runs before parsing, so the returned card is the one currently stored in
     * the message, with any refresh flag already cleared. A freshly fetched card, if any, arrives
     * later through callback, not in this return value. Returns null when the content is not an
     * outer card bean or its cardData does not parse.
     */
    static UniversalCardBean getUniversalCardBean(@NonNull Msg msg, @NonNull SchemeUtil.NotifyCallback callback) {
        checkExpired(msg, callback);
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return null;
        }
        return JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
    }

    /**
     * 消息中的卡片：331的消息内容就是卡片，330的卡片在外层的cardData中
     */
    static UniversalCardBean readCardBean(@NonNull Msg msg) {
        // Only 331 is tested here; every other type, 330 included, is read as the outer bean, and
        // null means the content or its cardData did not parse.
        if (msg.getMsgType() == 331) {
            return JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        }
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        return universalCardMsgBean == null ? null : JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
    }

    /**
     * 把卡片写回消息：331写成消息内容，330写入外层的cardData
     */
    static void writeCardBean(@NonNull Msg msg, @NonNull UniversalCardBean universalCardBean) {
        if (msg.getMsgType() == 331) {
            msg.setMsgContent(JsonTools.toJson(universalCardBean));
            return;
        }
        // For other types the outer bean is parsed again so its scheme and other fields survive
        // the write; if it does not parse, the message is left unchanged and nothing reports it.
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean != null) {
            universalCardMsgBean.cardData = JsonTools.toJson(universalCardBean);
            msg.setMsgContent(JsonTools.toJson(universalCardMsgBean));
        }
    }

    static void checkExpired(@NonNull Msg msg, @NonNull SchemeUtil.NotifyCallback callback) {
        // 刚刷新过的数据只清除标志位，不再检查过期
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(),
                UniversalCardMsgBean.class);
        // A set flag means a refresh has just written this card. Saving the card back with the
        // flag cleared makes the next bind check expiry again, while this bind does no database
        // lookup and no fetch.
        if (universalCardMsgBean != null) {
            UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData,
                    UniversalCardBean.class);
            if (universalCardBean != null && universalCardBean.isNotifyItemChangedData) {
                universalCardBean.isNotifyItemChangedData = false;
                universalCardMsgBean.cardData = JsonTools.toJson(universalCardBean);
                msg.setMsgContent(JsonTools.toJson(universalCardMsgBean));
                return;
            }
        }

        // A null fetched card is dropped. Errors, including a missing card config, are only
        // logged, so the view keeps showing its current data.
        CallBackListener<UniversalCardBean> callBack = new CallBackListener<UniversalCardBean>() {
            @Override
            public void onResponse(UniversalCardBean fetchUniversalCardBean) {
                if (fetchUniversalCardBean == null) {
                    return;
                }
                callback.notifyUpdate(fetchUniversalCardBean);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "updateCardData error", e);
            }
        };
        updateCardData(msg, callBack);
    }

    /**
     * 更新卡片的数据，得先从本地的card_config表中查看是否包含过期时间
     */
    private static void updateCardData(@NonNull Msg msg, @NonNull final CallBackListener<UniversalCardBean> callBack) {
        // The config lookup runs on the IM scheduler and its result is handled on the main thread,
        // so this method returns at once; callBack is reached later, or not at all when the card
        // has not expired.
        Observable.just(msg)
                .map(new Func1<Msg, MsgCardConfig>() {
                    @Override
                    public MsgCardConfig call(Msg msg) {
                        return DBManager.getInstance().getMsgCardConfigDaoHelper().getMsgCardConfig(msg.getConvId(), msg.getMsgId());
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MsgCardConfig>() {
                    @Override
                    public void call(MsgCardConfig msgCardConfig) {
                        if (msgCardConfig == null) {
                            callBack.onError(new IMException("msgCardConfig is null"));
                        } else {
                            // Worked example: with expiresTime 60000 and updateTime 1000, a now of
                            // 62000 gives 61000 > 60000, so the card is fetched again; a now of
                            // 61000 gives exactly 60000 and does not. An expiresTime of 0, or any
                            // negative value other than -1, never counts as expired.
                            final long now = IMManager.getInstance().getLocalCalibrationTime();
                            // 过期时间为-1，或为正数且距上次更新已超过过期时间，都需要重新拉取
                            boolean isExpire = msgCardConfig.getExpiresTime() == -1L ||
                                    (msgCardConfig.getExpiresTime() > 0 && (now - msgCardConfig.getUndateTime() > msgCardConfig.getExpiresTime()));
                            // When the card has not expired nothing is called back, so the
                            // listener sees neither a response nor an error. The fetch uses the
                            // scheme stored in the config, not the one in the message.
                            if (isExpire) {
                                Logg.d(TAG, "cardData expired,msgCardConfig=" + JsonTools.toJson(msgCardConfig));
                                IM.getInstance().fetchUniversalCard(msgCardConfig.getConvId(), msgCardConfig.getMsgId(), msgCardConfig.getScheme(), callBack);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onError(new IMException(throwable));
                    }
                });
    }

    /**
     * Gets a card for the message without checking expiry. When a stored config exists, the card
     * is rebuilt from it with no network call. When there is no config, or the lookup throws, it
     * fetches by the scheme in the message's outer bean, and it reports an error only if that bean
     * does not parse.
     */
    static void fetchUniversalCardBean(@NonNull final Msg msg, @NonNull final CallBackListener<UniversalCardBean> callBack) {
        Observable.just(msg)
                .map(new Func1<Msg, MsgCardConfig>() {
                    @Override
                    public MsgCardConfig call(Msg msg) {
                        return DBManager.getInstance().getMsgCardConfigDaoHelper().getMsgCardConfig(msg.getConvId(), msg.getMsgId());
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MsgCardConfig>() {
                    @Override
                    public void call(MsgCardConfig conf) {
                        if (conf == null) {
                            UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                            if (universalCardMsgBean == null) {
                                callBack.onError(new IMException("UniversalCardMsgBean is null"));
                            } else {
                                IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), universalCardMsgBean.scheme, callBack);
                            }
                        } else {
                            // Only the config fields listed below are copied; every other card
                            // field keeps the value the new bean starts with.
                            UniversalCardBean fetchUniversalCardBean = new UniversalCardBean();
                            // 通过数据库中存在的数据，直接返回，减少一次网络请求
                            fetchUniversalCardBean.cardID = conf.getCardId();
                            fetchUniversalCardBean.expiresTime = conf.getExpiresTime();
                            fetchUniversalCardBean.forwardable = conf.getForwardable();
                            fetchUniversalCardBean.withdraw = conf.getWithdraw();
                            fetchUniversalCardBean.nativeScheme = conf.getNativeScheme();
                            fetchUniversalCardBean.webScheme = conf.getWebScheme();
                            // The stored uiModel string is parsed into a JSON object here, so it
                            // must hold a JSON object.
                            fetchUniversalCardBean.uiModel = new JsonParser().parse(conf.getUiModel()).getAsJsonObject();
                            callBack.onResponse(fetchUniversalCardBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 取不到数据，系统异常，则可以进行服务拉取刷新
                        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                        if (universalCardMsgBean == null) {
                            callBack.onError(new IMException(throwable));
                        } else {
                            IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), universalCardMsgBean.scheme, callBack);
                        }
                    }
                });
    }

    /**
     * 初始化卡片按钮
     */
    static void initCardButton(@NonNull Context context, @NonNull final CardButtonBean buttonBean, @NonNull TextView tvButton,
                               final Msg msg,
                               final ConvBean convBean,
                               final SchemeUtil.NotifyCallback notifyCallback) {
        // The label is trimmed. A click listener is set only when the action is non-empty;
        // otherwise the listener is cleared, so a TextView bound earlier to another button loses
        // its old action.
        tvButton.setText(StringUtil.trim(buttonBean.text));
        if (TextUtils.isEmpty(buttonBean.action)) {
            tvButton.setOnClickListener(null);
        } else {
            tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the analytics bridge returns 1 the click ends here, and neither the
                    // scheme nor the statistics event runs.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // The scheme is handled first, with the message and notifyCallback. The
                    // statistics event that follows gets the raw, untrimmed button text.
                    SchemeUtil.handUrlSchemeClick(context, msg, buttonBean.action, notifyCallback);
                    //点击事件的数据统计
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardButtonClickEvent(msg, convBean, buttonBean.text, buttonBean.action);
                }
            });
        }
        // With no textColor the text keeps whatever color the TextView already has.
        if (TextUtils.isEmpty(buttonBean.textColor)) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the error
        // is logged and the color is left unchanged.
        try {
            tvButton.setTextColor(Color.parseColor(buttonBean.textColor));
        } catch (Exception e) {
            Logg.e(TAG, "setTextColor error", e);
        }
    }
    /**
     * Stores a refreshed card in the bound message and in every adapter message of the same type
     * whose outer bean has an equal scheme, then redraws the whole list. TextUtils.equals treats
     * two null schemes as equal. Each copy carries isNotifyItemChangedData = true, so when these
     * rows bind again checkExpired clears the flag and skips the fetch that would otherwise
     * follow.
     */
    public static void notifyCallbackUpdateItemAndMsgs(UniversalCardBean universalCardBean,
                                                       @NonNull Msg msg,
                                                       @NonNull ChatAdapter adapter) {
        if (universalCardBean == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(),
                UniversalCardMsgBean.class);
        // Only a message whose content parses as the outer bean is updated; for any other the
        // method returns before touching the list.
        if (universalCardMsgBean == null) {
            return;
        }
        // 本地使用这个标志位来做dataset改变
        universalCardBean.isNotifyItemChangedData = true;
        universalCardMsgBean.cardData = JsonTools.toJson(universalCardBean);
        msg.setMsgContent(JsonTools.toJson(universalCardMsgBean));
        // The bound message is updated above even if it is not in the adapter. When it is in the
        // adapter, it matches its own scheme and is written a second time with the same data.
        for (Msg dMsg : adapter.getDatas()) {
            if (dMsg.getMsgType() != msg.getMsgType()) {
                continue;
            }
            UniversalCardMsgBean dbCardMsgBean = JsonTools.fromJson(dMsg.getMsgContent(),
                    UniversalCardMsgBean.class);
            if (dbCardMsgBean == null) {
                continue;
            }
            if (TextUtils.equals(universalCardMsgBean.scheme,
                    dbCardMsgBean.scheme)) {
                dbCardMsgBean.cardData = JsonTools.toJson(universalCardBean);
                dMsg.setMsgContent(JsonTools.toJson(dbCardMsgBean));
            }
        }
        // The whole data set is redrawn because several rows may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 缓存卡片数据到msg里面，
     * 更新Item：position是绑定时的位置，消息此后可能因新消息或加载的历史移动，按消息重新查找
     */
    public static void notifyCallbackUpdateItem(UniversalCardBean universalCardBean,
                                                @NonNull Msg msg,
                                                @NonNull ChatAdapter adapter,
                                                int position
    ) {
        if (universalCardBean == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        // The flag is written together with the card, so the rebind triggered below clears it in
        // checkExpired instead of refreshing again. writeCardBean chooses the content layout by
        // message type.
        universalCardBean.isNotifyItemChangedData = true;
        writeCardBean(msg, universalCardBean);
        notifyMsgItemChanged(adapter, msg);
    }

    /**
     * 按消息重新查找并更新Item：新消息或加载的历史可能已让它离开绑定时的位置
     */
    static void notifyMsgItemChanged(@NonNull ChatAdapter adapter, @NonNull Msg msg) {
        // indexOf compares with Msg.equals; a result of -1 means the message is no longer in the
        // list, and no row is refreshed.
        int current = adapter.getDatas().indexOf(msg);
        if (current >= 0) {
            adapter.notifyItemChanged(current);
        }
    }

}
