/*
 * Base for layout-backed fragments. onCreateView inflates the layout, then onViewCreated runs
 * initView, where subclasses can find their views.
 */
package cn.jaldera.vod.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Inflates getLayoutId() and calls initView() once the view exists. */
public abstract class BaseFragment extends Fragment {
    public abstract int getLayoutId();

    @Nullable
    public abstract View findViewCached(int id);

    public abstract void clearViewCache();

    public void initView() {
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the inflated view exists when initView looks views up.
        this.initView();
    }
}
