/*
 * Runs as an invisible activity that fetches VR house data, optionally asks the user to confirm it
 * in a dialog, then opens ChatDetailActivity with a redirect to the VR link and finishes. onCreate
 * reads the extras into fields and branches. Second-hand houses go through replayVRDaikan, which
 * fills the passed-in bean from getVRHouseUrl; new houses go through handleNewhouse, which
 * receives a complete bean from getNewhouseHouseVRInfo. Both paths meet in sendVrCardToIM, which
 * either shows showHouseCardDialog or sends at once. Failed or empty responses finish the
 * activity, and onDestroy unsubscribes both subscription containers so pending callbacks stop.
 */
package com.cydetec.link.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.bean.HouseVRBean;
import com.cydetec.link.bean.HouseVRInfo;
import com.cydetec.link.bean.VROnlineDaiKanHouseBean;
import com.cydetec.link.im.R;
import com.cydetec.link.net.LinkNetManager;
import com.cydetec.link.net.SimpleSubscriber;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.HouseUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 获取VR带看房源信息并发送房源卡片到会话
 */

public class ChooseVrIntentActivity extends ChatUiBaseActivity {
  /**
   * Holds the second-hand request, while mSubscriptions holds the new-house request; onDestroy
   * releases both.
   */
  private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
  private CompositeSubscription mSubscriptions;
  private Bundle mBundle;
  public static final String RECEIVER_ID = "receiver_id";
  public static final String CONV_ID = "convId";
  private boolean mIsFromSecondHouse;
  private boolean mIsShowDialog;
  private String mReceiveId;

  public ChooseVrIntentActivity() {
    mSubscriptions = new CompositeSubscription();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme and transparent window are set before super.onCreate so they take effect; only the
    // loading view or the dialog then appears over the previous screen.
    setTheme(android.R.style.Theme_Translucent_NoTitleBar);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    getWindow().setWindowAnimations(0);
    super.onCreate(savedInstanceState);
    mBundle = getIntent().getExtras();
    // Without extras there is nothing to send, so the activity closes at once.
    if (mBundle == null) {
      finish();
      return;
    }

    // Both flags default to true, so an intent that lacks them takes the second-hand path and
    // shows the confirmation dialog.
    mIsFromSecondHouse = mBundle.getBoolean("isFromSecondHouse", true);
    mIsShowDialog = mBundle.getBoolean("isShowDialog", true);
    // The receiver id is used both as a request parameter and as the chat target when no convId is
    // given.
    mReceiveId = mBundle.getString(RECEIVER_ID);
    if (mIsFromSecondHouse) {
      replayVRDaikan(this, JsonTools.fromJson(mBundle.getString("msg_content"),
          VROnlineDaiKanHouseBean.class));
    } else {
      handleNewhouse();
    }
  }

  private void replayVRDaikan(final Context context, final VROnlineDaiKanHouseBean vrDaikanHouseBean) {
    if (vrDaikanHouseBean == null) {
      finish();
      return;
    }
    // The cast requires an Activity; the only caller passes this.
    final ModalLoadingView loadingView = new ModalLoadingView((Activity) context);
    loadingView.show();

    final String houseDictionaryID = vrDaikanHouseBean.houseDictionaryID;
    final String houseCode = vrDaikanHouseBean.houseCode;

    // The request runs on the io scheduler and its result is delivered on the main thread, where
    // the dialog and activity calls are made.
    mCompositeSubscription.add(LinkNetManager.getInstance().getLinkApi().getVRHouseUrl(houseDictionaryID, houseCode, mReceiveId).subscribeOn(Schedulers.io()).observeOn
        (AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse<HouseVRInfo>>() {
      @Override
      public void call(BaseResponse<HouseVRInfo> baseResponse) {
        // The loading view is dismissed first on every outcome, in both the success and error
        // callbacks.
        loadingView.dismiss();
        if (baseResponse == null) {
          finish();
          return;
        }

        // A non-zero errno counts as a server failure; its message is trimmed and shown as a toast
        // before the activity closes.
        if (baseResponse.errno != 0) {
          ToastUtil.toast(context, StringUtil.trim(baseResponse.error));
          finish();
          return;
        }
        if (baseResponse.data == null) {
          finish();
          return;
        }

        // Response fields overwrite the bean decoded from msg_content, so the card shows server
        // data, including the VR URL later used as the chat redirect.
        vrDaikanHouseBean.schemeUrl = baseResponse.data.vrUrl;
        HouseVRBean houseInfo = baseResponse.data.houseInfo;
        vrDaikanHouseBean.houseName = houseInfo.name;
        vrDaikanHouseBean.houseCode = houseInfo.id;
        vrDaikanHouseBean.houseType = houseInfo.delType;
        vrDaikanHouseBean.houseDictionaryID = houseInfo.houseId;
        // totalPrice is truncated by the cast; for example, 350.9 becomes 350.
        vrDaikanHouseBean.price = (int) houseInfo.totalPrice;
        vrDaikanHouseBean.area = houseInfo.area.floatValue();
        vrDaikanHouseBean.houseBedroomCount = houseInfo.bedroomAmount;
        vrDaikanHouseBean.houseHallCount = houseInfo.parlorAmount;
        vrDaikanHouseBean.orientation = houseInfo.face;
        vrDaikanHouseBean.desc = houseInfo.desc;
        vrDaikanHouseBean.communityName = houseInfo.communityName;
        vrDaikanHouseBean.houseImgUrl = houseInfo.img + ".80x72.jpg";

        sendVrCardToIM(vrDaikanHouseBean, mIsShowDialog);
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        loadingView.dismiss();
        Logg.e(TAG, "getVRHouseUrl error", throwable);
        finish();
      }
    }));
  }

  private void showHouseCardDialog(final Context context, final VROnlineDaiKanHouseBean vrDaikanHouseBean) {
    View dialogContentView = View.inflate(context, R.layout.view_dialog_sendhouse, null);
    TextView houseTitleTv = dialogContentView.findViewById(R.id.tv_house_title);
    ImageView houseImgIv = dialogContentView.findViewById(R.id.iv_house_img);
    TextView houseInfoTv = dialogContentView.findViewById(R.id.tv_house_info);
    TextView housePriceTv = dialogContentView.findViewById(R.id.tv_house_price);

    houseTitleTv.setText(vrDaikanHouseBean.houseName);
    CydetecImageLoader.loadCenterCrop(context,
        StringUtil.trim(vrDaikanHouseBean.houseImgUrl),
        R.drawable.img_defult,
        R.drawable.img_defult,
        houseImgIv);

    // Area is rounded to a whole number (89.6 becomes 90) and then formatted into the HTML
    // template along with the bedroom and hall counts and the orientation.
    houseInfoTv.setText(StringUtil.getFromHtmlString(context.getString(R.string.second_hand_house_info),
        vrDaikanHouseBean.houseBedroomCount,
        vrDaikanHouseBean.houseHallCount,
        Math.round(vrDaikanHouseBean.area),
        StringUtil.trim(vrDaikanHouseBean.orientation)));
    housePriceTv.setText(HouseUtil.getHousePriceDisplayString(context,
        vrDaikanHouseBean.houseType,
        vrDaikanHouseBean.price,
        vrDaikanHouseBean.price_text));

    new MyAlertDialog(context).setView(dialogContentView)
        .setNegativeButton(R.string.chatui_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
              return;
            }
            dialog.dismiss();
            finish();
          }
        })
        .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
              return;
            }
            // Send calls the one-argument overload directly, so the dialog is not shown again;
            // that overload opens the chat and finishes the activity.
            sendVrCardToIM(vrDaikanHouseBean);
          }
        }).show();
  }

  private void handleNewhouse() {
    Subscription subscription = LinkNetManager.getInstance()
        .getLinkApi()
        .getNewhouseHouseVRInfo(mReceiveId,
            mBundle.getString("resblock_id"),
            mBundle.getString("frame_id"),
            mBundle.getString("project_name"))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber<BaseResponse<VROnlineDaiKanHouseBean>>() {
          @Override
          public void onResponse(BaseResponse<VROnlineDaiKanHouseBean> response, Throwable e) {
            // A null houseCode counts as failure because sendVrCardToIM puts it into the chat
            // extras.
            if (response != null && response.errno == 0 && response.data != null && response.data
                .houseCode != null) {
              sendVrCardToIM(response.data, mIsShowDialog);
            } else {
              finish();
            }
          }
        });
    mSubscriptions.add(subscription);
  }

  /**
   * Chooses between asking the user first and sending at once; both branches end in the
   * one-argument overload or in finish.
   */
  private void sendVrCardToIM(VROnlineDaiKanHouseBean bean, boolean isShowDialog) {
    if (isShowDialog) {
      showHouseCardDialog(this, bean);
    } else {
      sendVrCardToIM(bean);
    }
  }

  private void sendVrCardToIM(VROnlineDaiKanHouseBean bean) {
    Bundle bundle;
    String port;

    // port tags the chat extras with the house source. The second-hand flag takes precedence, so
    // fromLvju matters only for new houses.
    if (mIsFromSecondHouse) {
      port = "agent_ershoufang_vrdaikan";
    } else if (bean.fromLvju) {
      port = "agent_lvju_vrdaikan";
    } else {
      port = "agent_xinfang_vrdaikan";
    }
    // -1 marks an absent convId, in which case the chat targets mReceiveId by user id.
    long convId = mBundle.getLong(CONV_ID, -1);

    Map<String, String> extra = new HashMap<>();
    extra.put("port", port);
    extra.put("house_code", bean.houseCode);

    // The port and house_code map is serialized to JSON before the user info is built.
    IUserInfo userInfo = ChatDetailActivity.buildExtras(JsonTools.toJson(extra));
    if (convId != -1) {
      // 通话中不进行跳转
      IChatFragmentErtrasBuilderActions builder = userInfo.convId(convId);
      if (!ChatUiSdk.isBusyCallState()) {
        builder.redirect(bean.schemeUrl, null);
      }
      bundle = builder.get();
    } else {
      IChatFragmentErtrasBuilderActions builder = userInfo.userId(mReceiveId);
      if (!ChatUiSdk.isBusyCallState()) {
        builder.redirect(bean.schemeUrl, null);
      }
      bundle = builder.get();
    }
    ChatDetailActivity.start(this, bundle);
    // The activity finishes right after launching the chat, so it does not stay behind it.
    finish();
  }

  @Override
  protected void onDestroy() {
    // mSubscriptions is assigned in the constructor, so this check passes whenever construction
    // succeeded; unsubscribing stops any pending response from reaching a destroyed activity.
    if (mSubscriptions != null) {
      mSubscriptions.unsubscribe();
    }
    mCompositeSubscription.unsubscribe();
    super.onDestroy();
  }
}
