/*
 * A long-press listener that consumes every long click and does nothing else.
 */
package com.melsaria.sgk.activity;

import android.view.View;

public final class NoOpLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(final View v) {
        return true;
    }
}
