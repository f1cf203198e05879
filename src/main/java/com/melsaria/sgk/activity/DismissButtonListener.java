/*
 * Dismisses the dialog given at construction on click; BaiDaXemActivity uses it for its cancel
 * button.
 */
package com.melsaria.sgk.activity;

import android.app.Dialog;
import android.view.View;

public final class DismissButtonListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissButtonListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
    }

}
