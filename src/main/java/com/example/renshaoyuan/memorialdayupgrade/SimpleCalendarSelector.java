/*
 * Reuses CalendarSelector unchanged, except that typeLayout is hidden once the parent's view setup
 * has run.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.app.Activity;
import android.view.View;

public class SimpleCalendarSelector extends CalendarSelector {

    public SimpleCalendarSelector(Activity mContext, int type, ICalendarSelectorCallBack iCalendarSelectorCallBack) {
        super(mContext, type, iCalendarSelectorCallBack);
    }

    @Override
    protected void initView() {
        super.initView();
        // GONE also removes the view's space from the layout, where INVISIBLE would leave a gap.
        typeLayout.setVisibility(View.GONE);
    }

}
