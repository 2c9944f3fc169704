/*
 * Contract between the relay picker screen and its presenter: the presenter loads sections and
 * reports selection changes, the view renders them and handles header tab clicks.
 */
package com.cydetec.link.im.relay;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

public interface IChatRelay {
    interface IView extends OtherContactClickListener {//mvp

        void loadOtherContacts(List<IContactListItem> list);

        void loadGroupContacts(List<IContactListItem> list);

        /**
         * The offset is the number of header tab items, so recent entries are placed after them.
         */
        void loadRecentContacts(int offset, List<IContactListItem> list);

        void showRelayDialog(List<SelectedContactInfo> selectedContactInfos);

        void notifyDataUpdate(SelectedContactInfo selectedContactInfo, boolean selected, int selectedCount);

        void showLimitSelectionDialog();

        void removeSelectedAvatar(SelectedContactInfo contactInfo);

        void addSelectedAvatar(SelectedContactInfo contactInfo);

        void hideSearchLayoutAmdMutiChoose();

    }

    interface IPresenter {
        void loadData(Msg relayMsg, Bundle bundle, Context context);

        List<SelectedContactInfo> getSelectedContactList();

        List<IContactListItem> getOtherContactItemList();

        boolean changeChooseMode(Context context);
    }
}
