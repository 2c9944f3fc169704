/*
 * Drives the user-card screen. loadData queries my cards, saveUserCard posts an edited card, and
 * sendUserCard turns a card into a chat card, all reporting to the attached view. Requests run on
 * an IO thread and results arrive on the main thread. Every subscription sits in one
 * CompositeSubscription so that detachView can cancel them. Results that arrive while no view is
 * attached are dropped, so attachView must be called before any request.
 */
package com.cydetec.sdk.chatui.component.usercard;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.bean.UserCardListInfo;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelTwo;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.net.api.UserCardApi;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 名片管理：查询、保存名片，把名片做成通用卡片发送
 */
public class UserCardDetailPresenter<V extends IUserCardDetail.IView> {
    /**
     * 名片以通用卡片模板2发送：头像、姓名、公司职位、电话
     */
    private static final int CARD_TEMPLATE = 2;

    /**
     * Null before attachView and after detachView. Every callback passes through request, which
     * checks it first.
     */
    private V mView;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void attachView(V view) {
        mView = view;
    }

    /**
     * 之后的结果不再回调
     */
    public void detachView() {
        mView = null;
        // clear unsubscribes pending requests but leaves the composite usable, so the presenter
        // can be attached again and start new requests.
        mSubscriptions.clear();
    }

    /**
     * 查询我的名片：已有名片时显示它，没有时显示用我的信息预填的待创建名片，查询失败时为null
     */
    public void loadData(Context context, long convId) {
        request(api().queryUserCardList(ConvUiHelper.getMyUserId()), new Action1<BaseResponse<UserCardListInfo>>() {
            @Override
            public void call(BaseResponse<UserCardListInfo> response) {
                // A null response or a non-zero errno counts as failure and is shown the same way
                // as a network error.
                UserCardListInfo info = response == null || response.errno != 0 ? null : response.data;
                if (info == null) {
                    mView.initUserCardDetail(null, false);
                } else if (info.has_card && CollectionUtil.isNotEmpty(info.list)) {
                    mView.initUserCardDetail(info.list.get(0), true);
                } else {
                    mView.initUserCardDetail(newUserCard(), false);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                mView.initUserCardDetail(null, false);
            }
        });
    }

    /**
     * 保存名片（没有card_id时创建），成功后显示保存后的名片，失败时提示服务端的原因
     */
    public void saveUserCard(UserCard userCard) {
        request(api().saveUserCard(CollectionUtil.parseBean2Map(userCard)), new Action1<BaseResponse<UserCard>>() {
            @Override
            public void call(BaseResponse<UserCard> response) {
                // Success needs all three: a response, errno 0 and the saved card in data. That
                // returned card, not the one sent, becomes the card shown next.
                if (response != null && response.errno == 0 && response.data != null) {
                    mView.toast(R.string.chatui_user_card_saved);
                    mView.changeToMyUserCardFragment(response.data);
                } else if (response != null && !TextUtils.isEmpty(response.error)) {
                    mView.toast(response.error);
                } else {
                    mView.toast(R.string.chatui_user_card_save_fail);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                mView.toast(R.string.chatui_user_card_save_fail);
            }
        });
    }

    /**
     * 把名片做成通用卡片(331)发送到会话
     */
    public void sendUserCard(Context context, UserCard userCard) {
        CardModelTwo model = new CardModelTwo();
        model.imageUrl = userCard.avatar;
        model.textTitle = userCard.name;
        // For example, company "North Branch" and position "Manager" give "North Branch Manager".
        // A missing part is dropped.
        model.textContent1 = join(userCard.company, userCard.position);
        model.textContent2 = userCard.phone;
        model.label = context.getString(R.string.chatui_user_card);
        UniversalCardBean card = new UniversalCardBean();
        card.cardID = "usercard-" + userCard.card_id;
        card.templateType = CARD_TEMPLATE;
        card.uiModel = JsonTools.toJsonObject(model);
        card.forwardable = 1;
        card.withdraw = 1;
        // The presenter only builds the card; the view does the sending.
        mView.sendUserCardToChat(card);
    }

    private static UserCardApi api() {
        return IMNetManager.getInstance().createApi(UserCardApi.class);
    }

    /**
     * 结果在主线程回调，页面已离开时丢弃
     */
    private <T> void request(Observable<T> request, final Action1<T> onResult, final Action1<Throwable> onError) {
        // Subscribes on the IO scheduler and delivers on the main thread. Adding the subscription
        // to mSubscriptions lets detachView cancel it.
        mSubscriptions.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T result) {
                        // Both the success and error paths are guarded, so the callers' callbacks
                        // can use mView without their own null checks.
                        if (mView != null) {
                            onResult.call(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (mView != null) {
                            onError.call(e);
                        }
                    }
                }));
    }

    /**
     * 待创建的名片，用我的姓名、头像和组织预填
     */
    private static UserCard newUserCard() {
        UserCard userCard = new UserCard();
        // ucid is always set. Name, avatar and company are set only when my info is available, and
        // company stays null when there is no org. card_id stays null, which marks the card as not
        // yet saved.
        userCard.ucid = ConvUiHelper.getMyUserId();
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null) {
            userCard.name = myInfo.name;
            userCard.avatar = myInfo.avatarUrl;
            userCard.company = myInfo.userOrgBean == null ? null : myInfo.userOrgBean.orgName;
        }
        return userCard;
    }

    private static String join(String first, String second) {
        // ("", "Manager") gives "Manager" and ("North Branch", null) gives "North Branch". When
        // both are empty, the second is returned as is, which may be null.
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        return TextUtils.isEmpty(second) ? first : first + " " + second;
    }
}
