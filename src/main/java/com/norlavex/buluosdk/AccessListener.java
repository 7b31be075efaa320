package com.norlavex.buluosdk;

import com.norlavex.buluosdk.exception.AbsException;

/**
 * 访问乙烯社区监听(失败回调)
 *
 */
public interface AccessListener {

    /**
     * 访问乙烯社区失败
     *
     * @param exception exception
     */
    void onFailed(AbsException exception);

}
