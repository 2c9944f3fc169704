/*
 * Describes every analytics event the chat SDK raises. The two onEvent methods are the raw entry
 * points. Each typed method takes the business values of one user action. The default
 * implementation turns those values into a string map with a fixed event id, then calls the
 * two-argument onEvent. The three-argument form also carries a product id, which the default
 * drops.
 */
package com.cydetec.sdk.chatui.init.dependency;

import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.Map;

/**
 * 埋点依赖项：SDK的埋点都通过onEvent上报
 */
public interface IChatStatisticalAnalysisDependency {

    /**
     * A host that overrides only this form misses the events from the default typed methods,
     * because they all call the two-argument form.
     */
    void onEvent(String productId, String eventId, Map<String, String> properties);

    void onEvent(String eventId, Map<String, String> properties);

    void onRelayMsgGroupExpandClickEvent(ConvBean convBean, Msg msg, String groupName, boolean expanded);

    void onRelayMsgSearchBarClickEvent(ConvBean convBean, Msg msg);

    void onRelayMsgMutiSelectionButtonClick(ConvBean convBean, Msg msg);

    void onRelayMsgConfirmButtonClickEvent(ConvBean convBean, Msg msg, int selectedCount);

    void onRelayMsgErrorUploadEvent(ConvBean convBean, Msg msg, String error);

    void onRelayMsgCheckBoxClickEvent(ConvBean convBean, Msg msg, String targetId, boolean selected);

    void onRelayMsgDailogButtonClickEvent(ConvBean convBean, Msg msg, String buttonText, String shareTargets, String addMsg);

    /**
     * Unlike most methods here, this one receives the conversation id as a String.
     */
    void onSecondConfirmFakeMsgCardSendBtnClickEvent(String convId, String port, String issue);

    void onVoiceTransmitFailedEvent(int convType, long convId, String reason);

    void onTransmitVoiceTimeConsumingEvent(int convType, long convId, String url, int size, int duration, String stage);

    void onTextMsgTelClickEvent(int convType, long convId, int msgType, long msgId, String sendUcid);

    void onIMCardButtonClickEvent(Msg msg, ConvBean convBean, String text, String action);

    void onMsgCollapsedItemClickEvent(Msg msg, ConvBean convBean, String collapseText);

    void onCardEightExternalLabelClickEvent(long convId, long msgId, String businessId);

    /**
     * In this method and the two smart assistant methods, the caller chooses the event id. The
     * default uses that id directly, and substitutes a fixed id only in the smart assistant
     * methods when the id is null.
     */
    void onUniversalCardNineListItemCLickEvent(String eventId, int position, CardModelNine.Item item, long convId, long msgId);

    void onSmartAssistantNoticeItemClickEvent(String eventId, int position, String id, String payload, long msgId,
                                              String questionType, int msgType, String msgTrack, int viewType,
                                              String businessId);

    void onChatTopBarClickEvent(long convId, int jumpType, String businessId, String scheme, String desc);

    void onSmartAssistantNoticeSendEvent(String sendEventId, int position, String id, String payload, String question,
                                         long msgId, String answerType, int msgType, String msgTrack, int viewType,
                                         String businessId);

    void onMsgOptionPageItemClick(String item, String oldValue, String newValue);

    void onStrongeRemindExposure();

    void onStrongeRemindClick(String button);

    void onClearUnreadAllNotifyConvDialogConfirmClickEvent();

    void onMsgItemClickEvent(Msg msg, ConvBean convBean);
}
