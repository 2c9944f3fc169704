/*
 * Wraps a chosen recipient that is either a conversation or a single user. Its identity rests on
 * the conversation id or the user's ucid, so lists of these entries can be searched and compared.
 */
package com.cydetec.link.im.relay;

import android.text.TextUtils;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Objects;

public class SelectedContactInfo {

    private ConvBean mConvBean;
    private ShortUserInfo mUserInfo;

    public SelectedContactInfo(ConvBean mConvBean, ShortUserInfo mUserInfo) {
        this.mConvBean = mConvBean;
        this.mUserInfo = mUserInfo;
    }

    public ConvBean getConvBean() {
        return mConvBean;
    }

    public ShortUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * The conversation wins when both are set; an entry with neither is treated as a user.
     */
    public boolean isConvInfo(){
        return mConvBean != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!(o instanceof SelectedContactInfo)) return false;
        SelectedContactInfo that = (SelectedContactInfo) o;

        // Entries of different kinds never match. Same-kind entries compare by convId, or by ucid
        // with TextUtils.equals, which treats two null ucids as equal.
        if (isConvInfo() != that.isConvInfo() ){
            return false;
        } else {
            if (isConvInfo()){
                return mConvBean.convId == that.getConvBean().convId;
            }else {
                return TextUtils.equals(this.mUserInfo.ucid,that.getUserInfo().ucid);
            }
        }
    }

    @Override
    public int hashCode() {
        // The same fields equals compares, so equal wrappers hash alike.
        return isConvInfo() ? Objects.hash(mConvBean.convId) : Objects.hash(mUserInfo.ucid);
    }
}
