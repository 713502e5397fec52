package com.telnobex.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Subclasses inflate mRoot and call initViews and initData; the status bar is set up once the
 * view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRoot;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
    }

    protected abstract void initViews(View root);

    protected abstract void initData();

    public abstract void initImmersionBar();
}
