/*
 * Declares two item queries that return Observables of untyped lists: one keyed by code and unit
 * of measure, the other by dispatcher, filter and unit.
 */
package unnamed;

import io.reactivex.Observable;

import java.util.List;

public interface ItemApi {

    Observable<List<Object>> fetchItems(String code,
                          String uom);

    Observable<List<Object>> fetchItemsFiltered(String dispatcher,
                                  String filter, String uom);
}
