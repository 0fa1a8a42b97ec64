/*
 * Holds the view given to attachView for subclasses to use.
 */
package com.zennolin.shop.base;

public class BasePresenter<V> {
    protected V baseView;

    public void attachView(V view) {
        baseView = view;
    }

    public V getBaseView() {
        return baseView;
    }
}
