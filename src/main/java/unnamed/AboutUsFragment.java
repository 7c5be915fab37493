/*
 * Inflates the about layout, asks the PackageManager for the versionName of the app's own package
 * and formats it into about_version; if that lookup fails the version line is hidden instead.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.R;

/**
 * The about screen of the drawer: the app's name and version, under home's toolbar.
 */
public class AboutUsFragment extends Fragment {
    public static final String TAG = "AboutUsFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        try {
            // getActivity() must be non-null here, which holds while onCreateView runs for an
            // attached fragment.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // GONE rather than blank text, so the empty line takes no space.
            tvVersion.setVisibility(View.GONE);
        }
        return view;
    }
}
