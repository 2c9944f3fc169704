package com.cydetec.sdk.im.db.table;

import com.cydetec.sdk.im.bean.UniversalCardBean;

/**
 * Stand-in for the IM SDK's card-config row (not here): the config of the universal card last
 * fetched for a message: the scheme it was fetched by, when (undateTime, ms) and how long it stays
 * fresh (expiresTime, ms; -1 always refetch, 0 never expires), and the card's own fields with its
 * uiModel as JSON.
 */
public class MsgCardConfig {
    private final long convId;
    private final long msgId;
    private final String scheme;
    private final long undateTime;
    private final String cardId;
    private final long expiresTime;
    private final int forwardable;
    private final int withdraw;
    private final String nativeScheme;
    private final String webScheme;
    private final String uiModel;

    public MsgCardConfig(long convId, long msgId, String scheme, long undateTime, UniversalCardBean card) {
        this.convId = convId;
        this.msgId = msgId;
        this.scheme = scheme;
        this.undateTime = undateTime;
        this.cardId = card.cardID;
        this.expiresTime = card.expiresTime;
        this.forwardable = card.forwardable;
        this.withdraw = card.withdraw;
        this.nativeScheme = card.nativeScheme;
        this.webScheme = card.webScheme;
        this.uiModel = card.uiModel == null ? null : card.uiModel.toString();
    }

    public long getConvId() {
        return convId;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getScheme() {
        return scheme;
    }

    public long getUndateTime() {
        return undateTime;
    }

    public String getCardId() {
        return cardId;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public int getForwardable() {
        return forwardable;
    }

    public int getWithdraw() {
        return withdraw;
    }

    public String getNativeScheme() {
        return nativeScheme;
    }

    public String getWebScheme() {
        return webScheme;
    }

    public String getUiModel() {
        return uiModel;
    }
}
