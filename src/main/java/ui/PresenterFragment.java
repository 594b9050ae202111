package ui;

import android.view.View;

import app.resources.ResourceIds;
import app.ui.BaseFragment;
import presenter.BasePresenter;
import view.MvpView;

/**
 * A screen driven by a presenter: attachPresenter makes the presenter and attaches the screen's
 * view to it, until the screen is destroyed. The screen hears the bus while its view lives.
 */
public abstract class PresenterFragment<V extends MvpView, P extends BasePresenter<V>> extends BaseFragment {

    /** Loads the screen's content. */
    public interface ContentLoader {
        void load();
    }

    private P presenter;

    /** Shows the screen's content in place of its empty view. */
    protected final ContentLoader contentLoader = () -> {
        View emptyView = getView() == null ? null : getView().findViewById(ResourceIds.emptyView);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    };

    protected abstract P createPresenter();

    protected abstract V getPresenterView();

    protected void attachPresenter() {
        presenter = createPresenter();
        presenter.attachView(getPresenterView());
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public boolean shouldRegisterBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
