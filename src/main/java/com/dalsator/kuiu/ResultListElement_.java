/*
 * Subclass of ResultListElement that can only be built through getInstance_, which stores the
 * given Context. rebind replaces that Context and reruns the empty init_.
 */
package com.dalsator.kuiu;

import android.content.Context;

public final class ResultListElement_
    extends ResultListElement
{

    private Context context_;

    private ResultListElement_(Context context) {
        context_ = context;
        init_();
    }

    public static ResultListElement_ getInstance_(Context context) {
        return new ResultListElement_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
