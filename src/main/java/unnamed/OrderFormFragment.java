/*
 * Hosts an ordering flow by reading delivery mode, floor size and order type from its arguments,
 * then showing a TableOrderFragment built from them. newInstance writes these arguments and
 * onCreate reads them back, so instances must come from newInstance or carry the same keys. The
 * child fragment is shown once, the first time the activity is created for this instance.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.R;

public class OrderFormFragment extends BaseFragment {
    public static final String TAG = "apo";
    private boolean refreshOnResume = true;
    private boolean initialized;

    private boolean homeDelivery = false;
    private int floorSize = 1;
    private OrderType orderType;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment OrderFormFragment.
     */
    public static OrderFormFragment newInstance(boolean isHomeDelivery, int floorSize, OrderType orderType) {
        OrderFormFragment fragment = new OrderFormFragment();
        Bundle args = new Bundle();
        // Keys written here must match the ones read in onCreate.
        args.putBoolean("home_delivery", isHomeDelivery);
        args.putInt("floor_size", floorSize);
        args.putSerializable("order_type", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults apply only to missing keys: no "home_delivery" gives false and no "floor_size"
        // gives 1.
        homeDelivery = getArguments().getBoolean("home_delivery", false);
        floorSize = getArguments().getInt("floor_size", 1);
        // Null when the "order_type" key is absent.
        orderType = (OrderType) getArguments().get("order_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_base, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On the first call this loads and sets initialized. On later calls for the same instance
        // it loads again only when refreshOnResume is false.
        if (!initialized) {
            initialized = true;
            loadOrders();
        } else if (!refreshOnResume) {
            loadOrders();
        }
    }

    public boolean isHomeDelivery() {
        return homeDelivery;
    }

    private void loadOrders() {
        // The first flag is the inverse of homeDelivery and the second is homeDelivery itself, so
        // exactly one of the two is true.
        TableOrderFragment fragment = TableOrderFragment.newInstance(
                null,
                !homeDelivery,
                homeDelivery,
                floorSize,
                0,
                orderType,
                null
        );
        showFragment(fragment, true);
    }
}
