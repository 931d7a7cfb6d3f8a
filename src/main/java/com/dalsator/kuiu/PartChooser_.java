/*
 * Activity subclass that moves PartChooser's loadStreamLink onto a background thread and lets view
 * binding happen whenever content is set. onCreate installs its own notifier around the superclass
 * call, and each setContentView overload fires that notifier once the layout is in place, so
 * anything registered with it sees the new views.
 */
package com.dalsator.kuiu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PartChooser_
    extends PartChooser
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only while init_ and super.onCreate run; the previous one is put
        // back afterwards so registrations outside this activity are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
    }

    /**
     * android.app.Activity declares findViewById generic from API 26 on, which does not implement
     * HasViews.findViewById; this plain override does.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after super means the layout is already attached when listeners look up views;
        // the other two overloads do the same, so binding happens whichever one the superclass
        // uses.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void loadStreamLink(final String url) {
        // Returns at once and runs the superclass body on the executor; the empty id and serial
        // place it in no named group or queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PartChooser_.super.loadStreamLink(url);
                } catch (Throwable e) {
                    // Any error is passed to the default uncaught-exception handler, so it is
                    // reported as on an ordinary thread instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
