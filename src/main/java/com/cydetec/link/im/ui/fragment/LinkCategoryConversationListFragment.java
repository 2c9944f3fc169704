/*
 * A categorical conversation list that resolves its context from LanvaNix, applies the stored font
 * scale, pads its view below the status bar, adds message and notification tabs, and hosts a
 * pull-to-enter BkM panel. initView calls initBkM only after the base view setup succeeds. initBkM
 * registers a callback with BkMServiceManager for analytics events and image requests. A
 * chooseImage request is kept in mChooseImageRequestInfo and opens the gallery after a storage
 * permission check; the chosen images come back through EventBus as SelectedImagesEvent and are
 * sent to BkM with the request's id. EventBus registration spans onAttach to onDetach, and the
 * user-config listener spans initBkM to onDestroyView.
 */
package com.cydetec.link.im.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torneza.ljpermission.LjPermissionUtil;
import com.ke.lanvanix.LanvaNix;
import com.cydetec.bkm.chooseimage.ChooseImageRequestInfo;
import com.cydetec.bkm.chooseimage.ChooseImageResponseInfo;
import com.cydetec.bkm.service.BkMServiceManager;
import com.cydetec.bkm.util.LogUtilM;
import com.cydetec.bkm.view.PullEnterParentView;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.R;
import com.cydetec.link.im.dependency.ChatStatisticalAnalysisDependencyImpl;
import com.cydetec.link.util.SPManager;
import com.cydetec.link.util.UIUtils;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.event.SelectedImagesEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListFragment;
import com.cydetec.sdk.chatui.conv.event.FastPositionUnreadConvEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.itf.IMUserConfigListener;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkCategoryConversationListFragment extends CategoricalConversationListFragment {

    @Override
    public Context getPluginContext() {
        // Uses LanvaNix's context first and the superclass context when LanvaNix returns null.
        Context pluginContext = LanvaNix.getPluginContext();
        if (pluginContext == null) {
            pluginContext = super.getPluginContext();
        }
        return pluginContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach. It lets the two @Subscribe methods receive
        // events while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored font scale is written into the plugin resources before super inflates the
        // views, so the new layout uses it. The update only runs when the value differs; for
        // example, a stored 1.15 against a current 1.0 triggers one updateConfiguration.
        float fontScale = SPManager.getInstance().getFontScale();
        Resources res = getPluginContext().getResources();
        Configuration configuration = null;
        if (res != null) {
            configuration = res.getConfiguration();
            if (configuration.fontScale != fontScale) {
                //非默认值
                configuration.fontScale = fontScale;
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Top padding equal to the status bar height keeps the content below the status bar, since
        // initStatusBar does nothing here.
        view.setPadding(0, UIUtils.getStatusBarHeight(getPluginContext()), 0, 0);
        view.setBackgroundColor(res.getColor(R.color.chatui_override_title_bar_bg));
        return view;
    }

    @Override
    protected void initFragments() {
        // Tab order is messages first and then accounts, each added only when its superclass
        // switch is on. With both switches off, no tabs are added.
        if (mMsgSwitch) {
            mFragments.add(new LinkMsgConversationListFragment());
        }

        if (mNotificationSwitch) {
            mFragments.add(new LinkAccountConversationListFragment());
        }
    }

    @Override
    protected void initStatusBar(View view) {
    }

    @Override
    protected boolean initView(View view) {
        // BkM is hooked up only when the base initView reports success, and the result is passed
        // through unchanged.
        if (super.initView(view)) {
            initBkM(view);
            return true;
        }
        return false;
    }

    /**
     * The latest chooseImage request, kept so onSelectedImagesEvent can echo its requestId. Each
     * new request overwrites it, and its answer clears it.
     */
    ChooseImageRequestInfo mChooseImageRequestInfo;

    public void initBkM(View view) {

        // Initializes BkM with the plugin context and with the debug flag, token, ucid and appId
        // from the IM parameters. BkM calls back through the two methods below.
        BkMServiceManager.getInstance().init(getPluginContext(), IMManager.getInstance().getIMParam().isDebugPackage(),
                IMManager.getInstance().getIMParam().token, IMManager.getInstance().getIMParam().ucid, IMManager.getInstance().getIMParam().appId,
                new BkMServiceManager.IBkMCallback() {
                    @Override
                    public void sendDig(String bhEventParams) {
                        // Expects a JSON object of string pairs. The "evt" entry becomes the event
                        // id and the remaining pairs, plus the common bundle info, become
                        // parameters. For example, {"evt":"x","k":"v"} sends event x with k=v.
                        // Null JSON or a missing "evt" sends nothing, and a parse failure is
                        // caught and printed.
                        try {
                            Gson gson = new Gson();
                            Map<String, String> bundle = gson.fromJson(bhEventParams,
                                    new TypeToken<Map<String, String>>() {
                                    }.getType());
                            if (bundle == null)
                                return;
                            String evt = bundle.remove("evt");
                            if (evt == null)
                                return;
                            DefaultChatStatisticalAnalysisDependency.buildBundleInfo(bundle);
                            ChatStatisticalAnalysisDependencyImpl.sendEvent(
                                    "im_app",
                                    evt, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void chooseImage(ChooseImageRequestInfo info) {
                        if (info == null)
                            return;
                        mChooseImageRequestInfo = info;
                        LogUtilM.log("[chooseImage] BkMServiceManager mChooseImageRequestInfo=" + mChooseImageRequestInfo);
                        // 0: 原图和压缩图均可, 1: 仅原图, 2: 仅压缩图
                        int compressedType = 0;
                        if (mChooseImageRequestInfo.sizeType != null) {
                            boolean hasOriginal = mChooseImageRequestInfo.sizeType.contains("original");
                            boolean hasCompressed = mChooseImageRequestInfo.sizeType.contains("compressed");
                            if (hasOriginal && hasCompressed) {
                                compressedType = 0;
                            } else if (hasOriginal) {
                                compressedType = 1;
                            } else if (hasCompressed) {
                                compressedType = 2;
                            }
                        }
                        // The gallery opens when "album" is listed, alone or together with
                        // "camera". Camera alone, or a null sourceType, opens nothing, while the
                        // request stays stored.
                        if (mChooseImageRequestInfo.sourceType != null) {
                            boolean hasAlbum = mChooseImageRequestInfo.sourceType.contains("album");
                            boolean hasCamera = mChooseImageRequestInfo.sourceType.contains("camera");
                            if (hasAlbum && hasCamera) {
                                selectPicsFromGallery(info.count, compressedType);
                            } else if (hasAlbum) {
                                selectPicsFromGallery(info.count, compressedType);
                            }
                        }
                    }
                }
        );

        // Pulling is allowed only while the stored BkM flag is on. When it is on, the panel loads
        // its data and the one-time tip is anchored to the title bar.
        final PullEnterParentView pullEnterParentView = view.findViewById(R.id.pullEnterParentView);
        final View titileBar = view.findViewById(R.id.base_title_action_bar_container);
        pullEnterParentView.setCanPullEnter(UserConfigSP.getInstance(ContextHolder.appContext()).isBkMOpen());
        if (UserConfigSP.getInstance(ContextHolder.appContext()).isBkMOpen()) {
            pullEnterParentView.fetchDataFromNet();
            showPullEnterTip(titileBar);
        }
        // Each of the three callbacks sends one im_app event with the common bundle info, plus the
        // current user id when my info is available.
        pullEnterParentView.setDigCallback(new PullEnterParentView.DigCallback() {
            @Override
            public void pullToCanOpen() {
                Map<String, String> paramsMap = new HashMap<>();
                DefaultChatStatisticalAnalysisDependency.buildBundleInfo(paramsMap);
                if (ChatUiSdk.getMyInfo() != null) {
                    paramsMap.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
                }
                ChatStatisticalAnalysisDependencyImpl.sendEvent(
                        "im_app",
                        "34280", paramsMap);
            }

            @Override
            public void bgOpened() {
                Map<String, String> paramsMap = new HashMap<>();
                DefaultChatStatisticalAnalysisDependency.buildBundleInfo(paramsMap);
                if (ChatUiSdk.getMyInfo() != null) {
                    paramsMap.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
                }
                ChatStatisticalAnalysisDependencyImpl.sendEvent(
                        "im_app",
                        "34281", paramsMap);
            }

            @Override
            public void itemClick(String clickPoint) {
                Map<String, String> paramsMap = new HashMap<>();
                DefaultChatStatisticalAnalysisDependency.buildBundleInfo(paramsMap);
                if (ChatUiSdk.getMyInfo() != null) {
                    // Clicks use the key click_ucid rather than exposure_ucid, and m_name carries
                    // the clicked point.
                    paramsMap.put("click_ucid", ChatUiSdk.getMyInfo().userId);
                }
                paramsMap.put("m_name", clickPoint);
                ChatStatisticalAnalysisDependencyImpl.sendEvent(
                        "im_app",
                        "34282", paramsMap);
            }
        });

        // Re-applies msg_switch on every config update, and when it is true it refetches and tries
        // the tip. The listener is kept in a field so onDestroyView can unregister the same
        // instance.
        mUserConfigListener = new IMUserConfigListener() {
            @Override
            public void onUserConfigInfoUpdate(UserConfigInfo userConfig) {
                pullEnterParentView.setCanPullEnter(userConfig.msg_switch);
                if (userConfig.msg_switch) {
                    pullEnterParentView.fetchDataFromNet();
                    showPullEnterTip(titileBar);
                }
            }
        };
        IM.getInstance().registerUserConfigChangeListener(mUserConfigListener);
    }

    IMUserConfigListener mUserConfigListener;

    PopupWindow mPullEnterTipWindow;

    /**
     * The tip shows at most once, because the stored flag is cleared before the popup is built and
     * later calls return early.
     */
    private void showPullEnterTip(View anchorView) {
        if (anchorView == null)
            return;
        if (!SPManager.getInstance().getShowBkmTip()) {
            return;
        }
        SPManager.getInstance().saveShowBkmTip(false);
        View contentView = LayoutInflater.from(getPluginContext()).inflate(R.layout.pullenter_tip, null);
        // A focusable, wrap-sized popup. The background drawable together with the
        // outside-touchable setting lets a touch outside close it.
        mPullEnterTipWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPullEnterTipWindow.setOutsideTouchable(true);  //设置可触碰
        mPullEnterTipWindow.setTouchable(true); //设置touch事件是否消耗掉,传递下去
        mPullEnterTipWindow.setBackgroundDrawable(new BitmapDrawable());
        // The horizontal offset is half the screen width minus DpUtil.dip2px of 100. For example,
        // on a 1080-pixel-wide screen where that call gives 300, the popup sits 240 pixels right
        // of the anchor's left edge.
        mPullEnterTipWindow.showAsDropDown(anchorView, (int) ((DeviceUtil.getScreenWidth(getPluginContext())) / 2.0f - DpUtil.dip2px(getPluginContext(), 100)), 0);
    }

    /**
     * Runs on the main thread and hands off to the superclass notifyPositionEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFastPositionUnreadConvEvent(FastPositionUnreadConvEvent event) {
        notifyPositionEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in initBkM and closes a showing tip so the popup does not
        // outlive the view.
        IM.getInstance().unregisterUserConfigChangeListener(mUserConfigListener);
        if (mPullEnterTipWindow != null && mPullEnterTipWindow.isShowing()) {
            mPullEnterTipWindow.dismiss();
        }
    }

    /**
     * 从相册选择图片
     */
    private void selectPicsFromGallery(final int count, final int compressedType) {
        try {
            final int maxSelectablePicCountTemp;
            // A count of 0 or less falls back to 9, while a count of 3 allows up to 3 images.
            if (count <= 0) {
                maxSelectablePicCountTemp = 9;
            } else {
                maxSelectablePicCountTemp = count;
            }
            LjPermissionUtil.with(getActivity())
                    .requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}).onCallBack(new LjPermissionUtil.PermissionCallBack() {
                @Override
                public void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied) {
                    // A null or empty denied list counts as fully granted, and the gallery opens
                    // through IMPluginProxy with the limit and compressedType.
                    if (permissionsDenied == null || permissionsDenied.size() <= 0) {
                        IMPluginProxy.startActivity(getPluginContext(), GalleryActivity.class,
                                GalleryActivity.buildStartBundle(maxSelectablePicCountTemp, 2, compressedType, null));
                    } else {
                        // The rationale lists the display names for READ_EXTERNAL_STORAGE, one per
                        // line. The dialog cannot be cancelled, its positive button opens the
                        // settings page and its negative button only closes it.
                        List<String> permissionNameList = PermissionUtil.transformText(getPluginContext(), "android.permission.READ_EXTERNAL_STORAGE");
                        String message = getPluginContext().getString(com.cydetec.sdk.chatui.R.string.chatui_message_permission_rationale,
                                TextUtils.join("\n", permissionNameList));

                        new AlertDialog.Builder(getPluginContext())
                                .setCancelable(false)
                                .setTitle(com.cydetec.sdk.chatui.R.string.chatui_permission_tips)
                                .setMessage(message)
                                .setPositiveButton(com.cydetec.sdk.chatui.R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (AnalyticsEventsBridge.onDialogButtonClick(dialog, which) == 1) return;
                                        dialog.dismiss();
                                        LjPermissionUtil.openSettingPage(getPluginContext());
                                    }
                                })
                                .setNegativeButton(com.cydetec.sdk.chatui.R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (AnalyticsEventsBridge.onDialogButtonClick(dialog, which) == 1) return;
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }).begin();
        } catch (Exception e) {
            // Any exception while requesting is logged. No gallery opens and nothing is sent back
            // to BkM.
            Logg.e(TAG, "selectPicsFromGallery error : ", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedImagesEvent(SelectedImagesEvent event) {
        final List<ImageItem> mSelectedImages = event.mSelectedImages;
        // An empty selection, or one made with no chooseImage request waiting (the chat's own
        // gallery), returns without sending any response to BkM.
        if (CollectionUtil.isEmpty(mSelectedImages) || mChooseImageRequestInfo == null) {
            return;
        }
        ChooseImageResponseInfo info = new ChooseImageResponseInfo();
        info.callbackStatus = event.success;
        // The request id is copied before the stored request is cleared.
        info.requestId = mChooseImageRequestInfo.requestId;
        // The request is answered once.
        mChooseImageRequestInfo = null;
        info.tempFiles = new ArrayList<>();
        for (ImageItem imageItem : mSelectedImages) {
            // 只回传图片类型
            if (imageItem.getType() == 0) {
                ChooseImageResponseInfo.FileInfo fileInfo = new ChooseImageResponseInfo.FileInfo();
                fileInfo.path = "file://" + imageItem.getImagePath();
                fileInfo.size = imageItem.getSize();
                info.tempFiles.add(fileInfo);

            }
        }
        // Sends the response to BkM once, after the stored request has been cleared.
        BkMServiceManager.getInstance().sendChosenImages(info);
    }
}
