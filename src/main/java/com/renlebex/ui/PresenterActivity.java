package com.renlebex.ui;

import android.os.Bundle;

import com.renlebex.ui.mvp.MvpPresenter;
import com.renlebex.ui.mvp.MvpView;

import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen driven by a presenter of type P, which must have a no-arg constructor. The presenter
 * reads the intent in onCreate, but only starts (init or restore) in onPostCreate, once the
 * subclass has set its content view, because starting touches the views.
 */
public class PresenterActivity<P extends MvpPresenter> extends BaseActivity {

    protected P mPresenter;

    /**
     * False until the first onResume, so reattach runs only when the screen comes back.
     */
    private boolean mResumedBefore;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = createPresenter();
        mPresenter.attachView((MvpView) this);
        mPresenter.performCreate(getIntent());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A fresh start listens before its first request goes out, so a quick answer is not lost; a restore
        // listens after, so that sticky answers meet the request it restored.
        if (savedInstanceState == null) {
            EventBus.getDefault().register(mPresenter);
        }
        mPresenter.performStart(savedInstanceState);
        if (savedInstanceState != null) {
            EventBus.getDefault().register(mPresenter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mResumedBefore) {
            mPresenter.performReattach();
        }
        mResumedBefore = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.performSave(outState);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            if (EventBus.getDefault().isRegistered(mPresenter)) {
                EventBus.getDefault().unregister(mPresenter);
            }
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Walks up to the nearest parameterized superclass, e.g. FeedActivity to
     * PresenterActivity<FeedPresenter>, and instantiates its type argument.
     */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Class<?> clazz = getClass();
        while (!(clazz.getGenericSuperclass() instanceof ParameterizedType))
            clazz = clazz.getSuperclass();
        Class<P> presenterClass = (Class<P>)
                ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return presenterClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Can't create presenter " + presenterClass.getName(), e);
        }
    }
}
