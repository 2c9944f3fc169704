/*
 * Gives the chat SDK the logged-in user's profile and the app's debug flag. getMyInfo copies the
 * stored AgentInfoVo into a MyInfoBean and returns null when no user is stored.
 */
package com.cydetec.link.im.dependency;

import com.cydetec.common.utils.CommonSdk;
import com.cydetec.link.bean.AgentInfoVo;
import com.cydetec.link.util.SPManager;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;

public class ChatUiSdkDependencyImpl implements IChatUiSdkDependency {

    @Override
    public MyInfoBean getMyInfo() {
        AgentInfoVo agentInfoVo = SPManager.getInstance().getUserInfo();
        if (agentInfoVo == null) {
            return null;
        }
        // The organization name and code are wrapped in their own UserOrgBean. The other fields
        // are copied one to one.
        return new MyInfoBean(
                agentInfoVo.id,
                agentInfoVo.name,
                agentInfoVo.avatar,
                agentInfoVo.cityName,
                agentInfoVo.cityCode,
                new UserOrgBean(agentInfoVo.orgName, agentInfoVo.orgCode)
        );
    }

    @Override
    public boolean isDebug() {
        return CommonSdk.getDependency().isDebug();
    }

}
