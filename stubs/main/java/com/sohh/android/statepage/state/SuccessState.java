// Stand-in for the multi-state page library's SuccessState: shows the wrapped content again.
package com.sohh.android.statepage.state;

import android.content.Context;
import android.view.View;

import com.sohh.android.statepage.MultiState;

public class SuccessState extends MultiState {

    @Override
    public View onCreateView(Context context) {
        return null;
    }
}
