package com.renlebex.ui.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.renlebex.network.ApiRequest;

/**
 * Presenter lifecycle, driven by PresenterActivity or PresenterFragment: create reads the intent,
 * then either init (fresh start) or restore (saved state) shows the view; save keeps the state
 * and reattach runs when the view comes back to the front.
 */
public abstract class MvpPresenter<V extends MvpView> {

    protected V mView;

    /**
     * The request whose response or error this presenter waits for; null when none is running.
     */
    protected ApiRequest mRequest;

    protected abstract void create(Intent intent);

    protected abstract void init();

    protected void save(Bundle bundle) {
    }

    protected void restore(Bundle bundle) {
    }

    protected void reattach() {
    }

    // Entry points for the hosting screen

    public final void attachView(V view) {
        mView = view;
    }

    public final void detachView() {
        mView = null;
    }

    public final void performCreate(Intent intent) {
        create(intent);
    }

    public final void performStart(Bundle savedState) {
        if (savedState == null) {
            init();
        } else {
            restore(savedState);
        }
    }

    public final void performSave(Bundle outState) {
        save(outState);
    }

    public final void performReattach() {
        reattach();
    }
}
