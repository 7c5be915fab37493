/*
 * Inflates frag_base as a shell and shows a new WaitingListScreenFragment in it through
 * BaseFragment.showFragment, only on the first creation.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.R;

public class WaitingListContainerFragment extends BaseFragment {
    /**
     * Kept for the life of this instance, so onActivityCreated running again for a rebuilt view
     * does not add a second screen fragment.
     */
    private boolean loaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_base, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The screen fragment is shown only on the first pass; after that, or when state is
        // restored, the existing child fragment is kept.
        if (!loaded && savedInstanceState == null) {
            loaded = true;
            showWaitingList();
        }
    }

    /**
     * Each call creates a fresh screen fragment; onActivityCreated calls this at most once per
     * instance.
     */
    private void showWaitingList() {
        WaitingListScreenFragment tableListingFragment = new WaitingListScreenFragment();
        showFragment(tableListingFragment, true);
    }
}
