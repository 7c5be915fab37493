package unnamed;

import java.util.List;

public interface ItemApi {

    /**
     * Elements come back as plain Object, so no item type is enforced here.
     */
    azk<List<Object>> fetchItems(String code,
                          String uom);

    azk<List<Object>> fetchItemsFiltered(String dispatcher,
                                  String filter, String uom);
}
