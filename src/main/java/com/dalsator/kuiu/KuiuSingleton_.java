/*
 * Creates the single KuiuSingleton_ on first request, bound to the application context, and fills
 * the prefs, the self-references and the static context of KuiuSingleton.
 */
package com.dalsator.kuiu;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

// @formatter:off
public final class KuiuSingleton_
    extends KuiuSingleton
{

    private Context context_;
    private static KuiuSingleton_ instance_;

    private KuiuSingleton_(Context context) {
        context_ = context;
    }

    public static KuiuSingleton_ getInstance_(Context context) {
        if (instance_ == null) {
            // No view-change notifier is active while the bean is built; the previous one is
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new KuiuSingleton_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        kuiuPrefs = new KuiuPrefs_(context_);
        // instance_ is already assigned, so these calls return this object instead of building
        // another.
        kuiuSingleton = KuiuSingleton_.getInstance_(context_);
        instance = KuiuSingleton_.getInstance_(context_);
        context = context_;
    }

}
// @formatter:on
