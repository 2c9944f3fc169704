/*
 * Holds a set of RxJava subscriptions that can all be cancelled together. Finished entries are
 * pruned on every add and on every hasSubscriptions check, so the list holds only live work. Once
 * unsubscribe is called the container stays closed, and later adds are cancelled on arrival. All
 * public methods synchronize on the instance.
 */
package com.cydetec.sdk.chatui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

/**
 * 与CompositeSubscription相同，但每次添加时先移除已结束的订阅，避免长期持有已完成的请求
 */
public class TrimOnAddCompositeSubscription {

    private final List<Subscription> mSubscriptions = new ArrayList<>();
    /**
     * Set only by unsubscribe and never reset. After it is set, the instance cannot hold
     * subscriptions again.
     */
    private boolean mUnsubscribed;

    /**
     * 已取消之后再添加的订阅立即取消
     */
    public synchronized void add(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        if (mUnsubscribed) {
            subscription.unsubscribe();
            return;
        }
        // Pruning before each add keeps the list from growing with completed requests during a
        // long-lived screen.
        trim();
        // A subscription that is already finished is not stored.
        if (!subscription.isUnsubscribed()) {
            mSubscriptions.add(subscription);
        }
    }

    private void trim() {
        for (Iterator<Subscription> iterator = mSubscriptions.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isUnsubscribed()) {
                iterator.remove();
            }
        }
    }

    public synchronized boolean hasSubscriptions() {
        // Prunes first, so finished entries do not count as pending work.
        trim();
        return !mSubscriptions.isEmpty();
    }

    public synchronized void unsubscribe() {
        mUnsubscribed = true;
        clear();
    }

    /**
     * Unlike unsubscribe, this leaves the container open, so later adds are kept.
     */
    public synchronized void clear() {
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
    }
}
