/*
 * Extends BaseViewModel and creates its own FocusConfigRepository at construction, with no other
 * members.
 */
package com.telnobex.pages.focus_config;

import com.telnobex.base.BaseViewModel;

public class FocusConfigVM extends BaseViewModel {
    private static final String TAG = "FocusConfigVM";

    private FocusConfigRepository mRepository = new FocusConfigRepository();
}
