package com.renlebex.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlebex.ui.mvp.MvpPresenter;
import com.renlebex.ui.mvp.MvpView;

import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment driven by a presenter of type P, which must have a no-arg constructor. Subclasses
 * inflate and bind their views in onCreateView and then call super, which starts the presenter.
 * The fragment arguments are handed to the presenter as intent extras.
 */
public class PresenterFragment<P extends MvpPresenter> extends BaseGaloreFragment {

    protected P mPresenter;

    private boolean mPresenterStarted;

    /**
     * False until the first onResume, so reattach runs only when the fragment comes back.
     */
    private boolean mResumedBefore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPresenter.attachView((MvpView) this);

        if (!mPresenterStarted) {
            Intent intent = new Intent();
            if (getArguments() != null) {
                intent.putExtras(getArguments());
            }
            mPresenter.performCreate(intent);
            // As in PresenterActivity: listen before a fresh start, after a restore.
            if (savedInstanceState == null) {
                EventBus.getDefault().register(mPresenter);
            }
            mPresenter.performStart(savedInstanceState);
            if (savedInstanceState != null) {
                EventBus.getDefault().register(mPresenter);
            }
            mPresenterStarted = true;
        } else {
            // A new view for a presenter that kept its state: pass that state through a bundle so
            // the presenter shows it again.
            Bundle state = new Bundle();
            mPresenter.performSave(state);
            mPresenter.performStart(state);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mResumedBefore) {
            mPresenter.performReattach();
        }
        mResumedBefore = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenterStarted) {
            mPresenter.performSave(outState);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenterStarted) {
            EventBus.getDefault().unregister(mPresenter);
        }
        mPresenter.detachView();
        super.onDestroy();
    }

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
