/*
 * A Fragment base that runs Dagger injection on attach, manages child fragments inside the
 * flBaseContainer view, and clears its RxJava subscriptions when its view is destroyed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.bratarel.R;

import dagger.android.support.AndroidSupportInjection;
import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends Fragment {
    /**
     * Subclasses add their subscriptions here, and all of them are disposed in onDestroyView.
     */
    public CompositeDisposable lifecycleHelper = new CompositeDisposable();

    @Override
    public void onAttach(Activity activity) {
        // Injection runs before super.onAttach, in both onAttach overloads, so injected members
        // are set before the fragment's attach logic runs.
        inject();
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        inject();
        super.onAttach(context);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {

        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        } else {
            // Without a back-stack entry, the whole child back stack is popped first, so the new
            // fragment becomes the only screen.
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragmentTransaction.replace(R.id.flBaseContainer, fragment);
        fragmentTransaction.commit();
        // Pending transactions are run at once, so the replacement is in place when this method
        // returns.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * This returns true only if a child back-stack entry existed and was popped. It returns false
     * when the stack is empty or the pop throws.
     */
    public boolean popFragment() {
        boolean isPop = false;
        try {
            Log.e("test", "pop fragment: " + getChildFragmentManager().getBackStackEntryCount());
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                isPop = true;
                getChildFragmentManager().popBackStackImmediate();
            }

            Log.d("test", "" + getChildFragmentManager().getBackStackEntryCount());
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
        return isPop;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycleHelper.clear();
    }


    /**
     * Exceptions from injection are swallowed, so a fragment with no registered injector still
     * attaches without injected members.
     */
    private void inject() {
        try {
            AndroidSupportInjection.inject(this);
        } catch (Exception e) {
        }
    }
}
