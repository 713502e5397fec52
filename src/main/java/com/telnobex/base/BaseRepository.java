/*
 * Repository base that gives each subclass the one shared HttpManager instance.
 */
package com.telnobex.base;

import com.telnobex.http.HttpManager;

public abstract class BaseRepository {

    protected HttpManager mHttpManager = HttpManager.getInstance();
}
