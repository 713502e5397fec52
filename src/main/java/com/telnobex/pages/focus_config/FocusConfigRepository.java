/*
 * Declares an empty BaseRepository subclass that FocusConfigVM creates.
 */
package com.telnobex.pages.focus_config;

import com.telnobex.base.BaseRepository;

public class FocusConfigRepository extends BaseRepository {

    private static final String TAG = "FocusConfigRepository";

}
