/*
 * Inflates frag_base as a shell and, on the first onActivityCreated of this instance, shows a new
 * WaitingListFragment through BaseFragment.showFragment; later passes show it again only while
 * needsReload is false.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.R;

/**
 * Hosts the tables home (WaitingListFragment) inside its child container.
 */
public class TableFragment extends BaseFragment {
    public static final String TAG = "api";
    private boolean needsReload = true;
    private boolean started;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_base, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // started outlives the view, so a view rebuilt from the back stack reaches the else branch
        // instead of always showing another child.
        if (!started) {
            started = true;
            inject();
        } else {
            if (!needsReload) {
                inject();
            }
        }
    }

    private void inject() {
        showFragment(new WaitingListFragment(), true);
    }
}
