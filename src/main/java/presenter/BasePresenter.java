package presenter;

import java.lang.ref.WeakReference;

import view.MvpView;

/**
 * A presenter that drives the view attached to it; the view is held weakly, so a screen that is
 * gone leaves getView() null.
 */
public class BasePresenter<V extends MvpView> {

    private WeakReference<V> view;

    public void attachView(V view) {
        this.view = new WeakReference<>(view);
    }

    public void detachView() {
        view = null;
    }

    /** The attached view, or null when none is. */
    public V getView() {
        return view == null ? null : view.get();
    }
}
