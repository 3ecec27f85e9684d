package com.obrinex.fraud.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxTimerUtil {

    /**
     * Fires once, after the given delay, on the main thread.
     */
    public static Observable<Long> timer(long ms) {
        // Emits 0L once, then completes. Nothing runs until it is subscribed, and disposing
        // earlier cancels it.
        return Observable.timer(ms, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }
}
