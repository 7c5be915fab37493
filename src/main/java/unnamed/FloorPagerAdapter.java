package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.bratarel.models.Floor;

import java.util.List;

/**
 * One TableListingFragment page per floor, titled with the floor's name. getItem hands back the
 * page already made for a position, so WaitingListFragment.getAllTables reads the tables of the
 * live pages. setFloors drops the pages, and the pager rebuilds them from the new floors.
 */
public class FloorPagerAdapter extends FragmentStatePagerAdapter {

    private List<Floor> floors;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public FloorPagerAdapter(FragmentManager fm, List<Floor> floors) {
        super(fm);
        this.floors = floors;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = pages.get(position);
        if (page == null) {
            Floor floor = floors.get(position);
            page = TableListingFragment.newInstance(floor.getShortName(), floor.getId(), floor.getName(), floor.getTables(), floor.getServerId());
            pages.put(position, page);
        }
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        pages.remove(position);
    }

    @Override
    public int getCount() {
        return floors != null ? floors.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return floors.get(position).getName();
    }

    /**
     * Every page counts as changed, so notifyDataSetChanged replaces them all.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setFloors(List<Floor> floors) {
        this.floors = floors;
        pages.clear();
        notifyDataSetChanged();
    }
}
