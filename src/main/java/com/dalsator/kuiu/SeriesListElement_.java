/*
 * Final subclass of SeriesListElement that only stores the Context it is created or rebound with;
 * its init_ hook does nothing.
 */
package com.dalsator.kuiu;

import android.content.Context;

public final class SeriesListElement_
    extends SeriesListElement
{

    private Context context_;

    private SeriesListElement_(Context context) {
        context_ = context;
        init_();
    }

    public static SeriesListElement_ getInstance_(Context context) {
        return new SeriesListElement_(context);
    }

    private void init_() {
    }

    /**
     * Replaces the stored context and reruns init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
