/*
 * Builds three lookup tables that map an integer message type to a factory for the MsgItemHandler
 * that renders a chat list item: one table each for the left, right and middle sides. The
 * constructor fills them in a fixed order. Built-in types come first, then the left and right
 * entries that ExternalMsgHandlerManager supplies. Because SparseArray.put replaces any value
 * already stored under a key, an external entry with the same type overrides the built-in one.
 * Each stored INewMsgHandler creates a new handler from the MsgHandlerParam it is given on every
 * call. Callers read the tables through the getters and choose the table by side and the entry by
 * type.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.cydetec.link.im.dependency.LeftSecondHandHouseMsgHandler;
import com.cydetec.link.im.dependency.RightSecondHandHouseMsgHandler;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

class MsgHandlerFactory {

    /**
     * Factories for the left side, keyed by message type. Besides the plain SDK types, it holds
     * keys derived by MsgContentUtils for collapsed and universal-card messages, plus any external
     * left entries.
     */
    private final SparseArray<INewMsgHandler> mLeftMsgHandlerFactory = new SparseArray<>();
    /**
     * Right-side counterpart of the left table. Its key set is not identical: for example, 211,
     * 310, 320, 121 and 127 exist only on the left, and 101 exists only here.
     */
    private final SparseArray<INewMsgHandler> mRightMsgHandlerFactory = new SparseArray<>();
    /**
     * Middle-side factories. This table is filled only by the collapsed-message entries,
     * addCardMsgHandlers and addUniversalCardMsgHandlers, so it holds no plain text, image or
     * other SDK bubble types, and no external entries.
     */
    private final SparseArray<INewMsgHandler> mMiddleMsgHandlerFactory = new SparseArray<>();

    /**
     * Order matters here. External handlers are added after the built-ins so that a type
     * registered both ways ends up with the external factory. Swapping these two calls would let
     * the built-ins overwrite the external entries.
     */
    MsgHandlerFactory() {
        initSdkMsgHandlerTypes();
        addExternalMsgHandlers();
    }

    // -------------------------------------------IM SDK 支持的消息类型-------------------------------------------
    private void initSdkMsgHandlerTypes() {
        // Most SDK types below register a pair of factories under the same key, one per side, each
        // building a side-specific handler class. Here type -1 gives LeftTextMsgHandler on the
        // left and RightTextMsgHandler on the right.
        mLeftMsgHandlerFactory.put(-1, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                // A new handler is constructed on every newHandler call; the factory itself keeps
                // no state.
                return new LeftTextMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(-1, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightTextMsgHandler(param);
            }
        });

        // Type 109 follows the same left/right pairing, with the GIF emoticon handler classes.
        mLeftMsgHandlerFactory.put(109, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftGifEmoticonMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(109, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightGifEmoticonMsgHandler(param);
            }
        });

        // The negative keys -2, -3, -8, -9, -6 and -7 are used alongside positive ones.
        // SparseArray accepts any int key, so the sign has no special meaning to the lookup.
        mLeftMsgHandlerFactory.put(-2, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftImageMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(-2, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightImageMsgHandler(param);
            }
        });

        mLeftMsgHandlerFactory.put(-3, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftAudioMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(-3, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightAudioMsgHandler(param);
            }
        });

        // Type 126 maps to the voice call handlers, again as a distinct left and right class.
        mLeftMsgHandlerFactory.put(126, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftVoiceCallMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(126, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightVoiceCallMsgHandler(param);
            }
        });

        mLeftMsgHandlerFactory.put(-8, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftVideoMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(-8, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightVideoMsgHandler(param);
            }
        });

        mLeftMsgHandlerFactory.put(-9, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftLocationMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(-9, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightLocationMsgHandler(param);
            }
        });

        // 二手房卡片款
        mLeftMsgHandlerFactory.put(1, new INewMsgHandler() {
            // Both side classes for type 1 come from the imported com.cydetec.link.im.dependency
            // package rather than from this package.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftSecondHandHouseMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(1, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightSecondHandHouseMsgHandler(param);
            }
        });

        // 二手房如实卡片
        mLeftMsgHandlerFactory.put(3, new INewMsgHandler() {
            // Type 3 is registered in the same paired way.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftSecondHandHouseRushiMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(3, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightSecondHandHouseRushiMsgHandler(param);
            }
        });

        // 二手房线上带看卡片款
        mLeftMsgHandlerFactory.put(2, new INewMsgHandler() {
            // Type 2 is registered in the same paired way.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftSecondHandHouseOnlineDaikanMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(2, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightSecondHandHouseOnlineDaikanMsgHandler(param);
            }
        });

        // 新房卡片款
        mLeftMsgHandlerFactory.put(6, new INewMsgHandler() {
            // Type 6 is registered in the same paired way.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftNewHouseMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(6, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightNewHouseMsgHandler(param);
            }
        });

        // 含url链接的卡片
        mLeftMsgHandlerFactory.put(99, new INewMsgHandler() {
            // Type 99 is registered in the same paired way.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftUrlCardMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(99, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightUrlCardMsgHandler(param);
            }
        });

        // 日程卡片
        mLeftMsgHandlerFactory.put(5, new INewMsgHandler() {
            // Type 5 is registered in the same paired way.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftScheduleCardMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(5, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightScheduleCardMsgHandler(param);
            }
        });

        // Type 105 gives the auto-reply handlers, one class per side.
        mLeftMsgHandlerFactory.put(105, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftAutoReplyMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(105, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightAutoReplyMsgHandler(param);
            }
        });

        // Type 211 is registered only in the left table; this class puts no right or middle entry
        // under 211.
        mLeftMsgHandlerFactory.put(211, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftImageSetMsgHandler(param);
            }
        });

        /**
         * 公共卡片的消息
         */
        mLeftMsgHandlerFactory.put(310, new INewMsgHandler() {
            // Type 310 has only a left entry, and it builds PublicCardMsgHandler, a class without
            // a side prefix.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new PublicCardMsgHandler(param);
            }
        });

        /**
         * 加密卡片的消息
         */
        mLeftMsgHandlerFactory.put(320, new INewMsgHandler() {
            // Type 320 likewise has only a left entry, building SecretCardMsgHandler.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new SecretCardMsgHandler(param);
            }
        });

        // Type 121 has only a left entry, whereas the neighbouring type 120 further down has both
        // a left and a right entry.
        mLeftMsgHandlerFactory.put(121, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftNewRichTextMsgHandler(param);
            }
        });

        // 小区卡片类型
        mLeftMsgHandlerFactory.put(7, new INewMsgHandler() {
            // Type 7 is registered as a left/right pair of community card handlers.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftCommunityCardMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(7, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightCommunityCardMsgHandler(param);
            }
        });

        //未知消息
        mLeftMsgHandlerFactory.put(0, new INewMsgHandler() {
            // Type 0 maps to the unknown-message handlers on both sides. It is an ordinary key in
            // these tables; this class does not route missing types to it.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftUnknownMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(0, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightUnknownMsgHandler(param);
            }
        });

        // Type 120 is the rich-text pair. Compare 121 above, which has a left entry only.
        mLeftMsgHandlerFactory.put(120, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftRichTextMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(120, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightRichTextMsgHandler(param);
            }
        });

        // Type -6 is registered as a left/right pair of file handlers.
        mLeftMsgHandlerFactory.put(-6, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftFileMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(-6, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightFileMsgHandler(param);
            }
        });
        //群邀请
        mLeftMsgHandlerFactory.put(122, new INewMsgHandler() {
            // Type 122 is registered as a left/right pair of group invitation handlers.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftGroupInvitationMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(122, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightGroupInvitationMsgHandler(param);
            }
        });
        // From here on, notice-style types use one factory object stored under the same key in
        // both the left and right tables. Messages of type 160 therefore get
        // GroupCreateNoticeMsgHandler on either side. Sharing the factory works because newHandler
        // keeps no state between calls.
        INewMsgHandler groupCreateHandler = new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new GroupCreateNoticeMsgHandler(param);
            }
        };
        mLeftMsgHandlerFactory.put(160, groupCreateHandler);
        mRightMsgHandlerFactory.put(160, groupCreateHandler);

        // Type 161 follows the same shared-factory pattern.
        INewMsgHandler groupTransferHandler = new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new GroupTransferNoticeMsgHandler(param);
            }
        };
        mLeftMsgHandlerFactory.put(161, groupTransferHandler);
        mRightMsgHandlerFactory.put(161, groupTransferHandler);

        // Type 162 follows the same shared-factory pattern.
        INewMsgHandler groupAddMemberHandler = new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new GroupAddMemberNoticeMsgHandler(param);
            }
        };
        mLeftMsgHandlerFactory.put(162, groupAddMemberHandler);
        mRightMsgHandlerFactory.put(162, groupAddMemberHandler);

        // Type 163 follows the same shared-factory pattern.
        INewMsgHandler groupLeaveHandler = new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new GroupLeaveNoticeMsgHandler(param);
            }
        };
        mLeftMsgHandlerFactory.put(163, groupLeaveHandler);
        mRightMsgHandlerFactory.put(163, groupLeaveHandler);

        // Type 164 follows the same shared-factory pattern.
        INewMsgHandler groupChangeTitleHandler = new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new GroupChangeTitleNoticeMsgHandler(param);
            }
        };
        mLeftMsgHandlerFactory.put(164, groupChangeTitleHandler);
        mRightMsgHandlerFactory.put(164, groupChangeTitleHandler);

        // Type 802 maps to WithdrawMsgHandler on both sides through one shared factory.
        INewMsgHandler systemWithdrawHandler = new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new WithdrawMsgHandler(param);
            }
        };
        mLeftMsgHandlerFactory.put(802, systemWithdrawHandler);
        mRightMsgHandlerFactory.put(802, systemWithdrawHandler);

        // Type -7 maps to SystemNoticeMsgHandler on both sides through one shared factory.
        INewMsgHandler systemNoticeHandler = new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new SystemNoticeMsgHandler(param);
            }
        };
        mLeftMsgHandlerFactory.put(-7, systemNoticeHandler);
        mRightMsgHandlerFactory.put(-7, systemNoticeHandler);

        // Key -9999 is handled like any other type: one shared factory, stored in both the left
        // and right tables, that builds ConfirmSendMsgFakeMsgHandler.
        INewMsgHandler confirmSendMsgFakeHandler = new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new ConfirmSendMsgFakeMsgHandler(param);
            }
        };
        mLeftMsgHandlerFactory.put(-9999, confirmSendMsgFakeHandler);
        mRightMsgHandlerFactory.put(-9999, confirmSendMsgFakeHandler);

        // Type 101 is registered only in the right table, building ReadedMsgHandler; there is no
        // left or middle entry for 101.
        mRightMsgHandlerFactory.put(101, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new ReadedMsgHandler(param);
            }
        });

        // Type 124 maps to RoleSystemNoticeMsgHandler on both sides through one shared factory.
        INewMsgHandler systemRoleNoticeHandler = new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RoleSystemNoticeMsgHandler(param);
            }
        };
        mLeftMsgHandlerFactory.put(124, systemRoleNoticeHandler);
        mRightMsgHandlerFactory.put(124, systemRoleNoticeHandler);

        // Type 127 has only a left entry, building AmplifyCardHandler.
        mLeftMsgHandlerFactory.put(127, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new AmplifyCardHandler(param);
            }
        });

        // Type 125 gets distinct left and right classes for the static image-text card.
        mLeftMsgHandlerFactory.put(125, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new LeftCommonStaticImageTextCardMsgHandler(param);
            }
        });
        mRightMsgHandlerFactory.put(125, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new RightCommonStaticImageTextCardMsgHandler(param);
            }
        });

        //折叠消息
        mLeftMsgHandlerFactory.put(MsgContentUtils.getCollapsedMsgType(330), new INewMsgHandler() {
            // Collapsed variants of the universal card types 330 and 331 are stored under keys
            // computed by MsgContentUtils.getCollapsedMsgType, not under 330 or 331 themselves.
            // Each collapsed key gets an entry in all three tables, and every one of them builds
            // UniversalCardCollapsedMsgHandler.
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new UniversalCardCollapsedMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(MsgContentUtils.getCollapsedMsgType(330), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                // Each table gets its own anonymous factory instance here, even though all of them
                // build the same class.
                return new UniversalCardCollapsedMsgHandler(param);
            }
        });

        // This puts the collapsed 330 key into the middle table as well, which is one of the few
        // places the middle table is filled.
        mMiddleMsgHandlerFactory.put(MsgContentUtils.getCollapsedMsgType(330), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new UniversalCardCollapsedMsgHandler(param);
            }
        });

        // This repeats the three-table collapsed registration for parent type 331.
        mLeftMsgHandlerFactory.put(MsgContentUtils.getCollapsedMsgType(331), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new UniversalCardCollapsedMsgHandler(param);
            }
        });

        mRightMsgHandlerFactory.put(MsgContentUtils.getCollapsedMsgType(331), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new UniversalCardCollapsedMsgHandler(param);
            }
        });

        mMiddleMsgHandlerFactory.put(MsgContentUtils.getCollapsedMsgType(331), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return new UniversalCardCollapsedMsgHandler(param);
            }
        });

        // Plain card types are registered through one BaseCardMsgHandler instance, which is asked
        // for the left, right or middle item handler at lookup time. Each call adds three entries.
        // Key 330 is stored as-is here, separately from the collapsed and child keys derived from
        // it.
        addCardMsgHandlers(804, new SmartAssistantNoticeMsgHandler());
        addCardMsgHandlers(330, new UniversalCardLoadMsgHandler());

        // Child types 1 to 10 each get a dedicated card handler. Each call stores six entries, so
        // these ten calls add up to 60 entries across the three tables, assuming the derived keys
        // do not collide.
        addUniversalCardMsgHandlers(1, new UniversalCardOneMsgHandler());
        addUniversalCardMsgHandlers(2, new UniversalCardTwoMsgHandler());
        addUniversalCardMsgHandlers(3, new UniversalCardThreeMsgHandler());
        addUniversalCardMsgHandlers(4, new UniversalCardFourMsgHandler());
        addUniversalCardMsgHandlers(5, new UniversalCardFiveMsgHandler());
        addUniversalCardMsgHandlers(6, new UniversalCardSixMsgHandler());
        addUniversalCardMsgHandlers(7, new UniversalCardSevenMsgHandler());
        addUniversalCardMsgHandlers(8, new UniversalCardEightMsgHandler());
        addUniversalCardMsgHandlers(9, new UniversalCardNineMsgHandler());
        addUniversalCardMsgHandlers(10, new UniversalCardTenMsgHandler());


    }

    /**
     * 为通用卡片(330、331)的子类型注册左、右、中三侧的处理器
     */
    private void addUniversalCardMsgHandlers(int childMsgType, @NonNull final BaseCardMsgHandler cardMsgHandler) {
        // Keys come from MsgContentUtils.getRedefineMsgType(parent, child) for both parents, 330
        // and 331. A child type therefore renders the same way under either parent. All six
        // factories capture the same cardMsgHandler instance, which is why the parameter is final.
        // Each factory forwards to that instance's getLeftItemHandler, getRightItemHandler or
        // getMiddleItemHandler, depending on its table.
        mLeftMsgHandlerFactory.put(MsgContentUtils.getRedefineMsgType(330, childMsgType), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return cardMsgHandler.getLeftItemHandler(param);
            }
        });
        mLeftMsgHandlerFactory.put(MsgContentUtils.getRedefineMsgType(331, childMsgType), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return cardMsgHandler.getLeftItemHandler(param);
            }
        });
        mRightMsgHandlerFactory.put(MsgContentUtils.getRedefineMsgType(330, childMsgType), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return cardMsgHandler.getRightItemHandler(param);
            }
        });
        mRightMsgHandlerFactory.put(MsgContentUtils.getRedefineMsgType(331, childMsgType), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return cardMsgHandler.getRightItemHandler(param);
            }
        });
        mMiddleMsgHandlerFactory.put(MsgContentUtils.getRedefineMsgType(330, childMsgType), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return cardMsgHandler.getMiddleItemHandler(param);
            }
        });
        mMiddleMsgHandlerFactory.put(MsgContentUtils.getRedefineMsgType(331, childMsgType), new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return cardMsgHandler.getMiddleItemHandler(param);
            }
        });
    }

    /**
     * Stores three entries under the raw msgType, one per side, all delegating to the shared
     * cardMsgHandler. Unlike addUniversalCardMsgHandlers, no key is derived, so a msgType already
     * present in a table is replaced.
     */
    private void addCardMsgHandlers(int msgType, @NonNull final BaseCardMsgHandler cardMsgHandler) {
        mLeftMsgHandlerFactory.put(msgType, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return cardMsgHandler.getLeftItemHandler(param);
            }
        });
        mRightMsgHandlerFactory.put(msgType, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return cardMsgHandler.getRightItemHandler(param);
            }
        });
        mMiddleMsgHandlerFactory.put(msgType, new INewMsgHandler() {
            @Override
            public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                return cardMsgHandler.getMiddleItemHandler(param);
            }
        });
    }

    /**
     * Reads the external registrations from the ExternalMsgHandlerManager singleton once, at
     * construction. Anything added to the manager afterwards does not reach the tables of an
     * already-built factory. Only left and right lists are consumed, so external types never
     * appear in the middle table.
     */
    private void addExternalMsgHandlers() {
        ExternalMsgHandlerManager manager = ExternalMsgHandlerManager.getInstance();

        // Each bean is captured as final by its factory. The factory calls the bean's
        // newLeftMsgItemHandler with the caller's param at lookup time, rather than creating
        // anything now.
        for (final ExternalMsgHandlerManager.MsgHandlerBean bean : manager.getLeftList()) {
            mLeftMsgHandlerFactory.put(bean.msgType, new INewMsgHandler() {
                @Override
                public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                    return bean.mINewMsgHandler.newLeftMsgItemHandler(param);
                }
            });
        }

        // The right list is handled the same way but calls newRightMsgItemHandler. A type present
        // in only one external list is added to only that side.
        for (final ExternalMsgHandlerManager.MsgHandlerBean bean : manager.getRightList()) {
            mRightMsgHandlerFactory.put(bean.msgType, new INewMsgHandler() {
                @Override
                public MsgItemHandler newHandler(@NonNull MsgHandlerParam param) {
                    return bean.mINewMsgHandler.newRightMsgItemHandler(param);
                }
            });
        }
    }

    /**
     * Returns the live table, not a copy, so entries a caller puts or removes change what this
     * factory hands out later.
     */
    public SparseArray<INewMsgHandler> getLeftMsgHandlerFactory() {
        return mLeftMsgHandlerFactory;
    }

    /**
     * Returns the live right table, with the same sharing as the left getter.
     */
    public SparseArray<INewMsgHandler> getRightMsgHandlerFactory() {
        return mRightMsgHandlerFactory;
    }

    /**
     * Returns the live middle table, with the same sharing as the left getter.
     */
    public SparseArray<INewMsgHandler> getMiddleMsgHandlerFactory() {
        return mMiddleMsgHandlerFactory;
    }

    /**
     * Sums the three table sizes, so a type is counted once per table it appears in. For example,
     * key -1 adds 2 (left and right), key 804 adds 3 (all three tables) and key 211 adds 1 (left
     * only).
     */
    public int getMsgHandlerSize() {
        return mLeftMsgHandlerFactory.size() + mRightMsgHandlerFactory.size() + mMiddleMsgHandlerFactory.size();
    }
}
