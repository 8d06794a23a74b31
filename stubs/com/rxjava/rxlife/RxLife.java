// Stand-in for RxLife: RxLife.toMain(owner) is the converter for Observable.to(..) that ties a stream to the owner's lifecycle.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return new ObservableConverter<T, ObservableLife<T>>() {
            @Override
            public ObservableLife<T> apply(Observable<T> upstream) {
                return new ObservableLife<>(upstream, owner);
            }
        };
    }
}
