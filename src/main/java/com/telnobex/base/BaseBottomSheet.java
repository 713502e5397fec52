/*
 * Bottom-sheet fragment base that leaves view setup and data loading to subclasses.
 */
package com.telnobex.base;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomSheet extends BottomSheetDialogFragment {

    protected abstract void initViews(View root);

    protected abstract void initData();
}
