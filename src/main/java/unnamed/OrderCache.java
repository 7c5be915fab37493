/*
 * Static, process-wide state for the order being built: the loaded menu categories and items, the
 * order lines, the table, order id, customer, note, selection indexes and a placed flag. Any
 * screen can read or change it directly, and clearOrder starts a new order.
 */
package unnamed;

import com.bratarel.menu.model.MenuItem;
import com.bratarel.models.ExpandableMenuCat;
import com.bratarel.models.ExpandableMenuItem;
import com.bratarel.models.MenuTopping;
import com.bratarel.models.OrderItem;

import java.util.ArrayList;

public class OrderCache {

    public static ArrayList<ExpandableMenuCat> menuCategories = new ArrayList<>();
    public static ArrayList<ExpandableMenuItem> menuItems = new ArrayList<>();
    public static ArrayList<OrderItem> orderItems = new ArrayList<>();

    public static String currentTable = "";
    public static String currentOrderId = "";
    public static String currentCustomer = "";
    public static String currentNote = "";

    public static int selectedCategoryIndex = 0;
    public static int selectedItemIndex = 0;

    public static boolean orderPlaced = false;

    /**
     * size is a comma-separated list of size ids. For example, "1,3" gives Regular at the small
     * price, then Large at the large price. Any other token is skipped, and the result keeps the
     * input order.
     */
    public static ArrayList<MenuTopping> buildToppings(String size, MenuItem item) {
        ArrayList<MenuTopping> result = new ArrayList<>();
        String[] parts = size.toString().split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("" + 1)) {
                result.add(new MenuTopping(Integer.valueOf(1), "Regular", item.getSmall_price()));
            } else if (parts[i].equals("" + 2)) {
                result.add(new MenuTopping(Integer.valueOf(2), "Medium", item.getMedium_price()));
            } else if (parts[i].equals("" + 3)) {
                result.add(new MenuTopping(Integer.valueOf(3), "Large", item.getLarge_price()));
            }
        }
        return result;
    }

    /**
     * Maps 1, 2 and 3 to their labels and anything else to an empty string; a null id throws
     * NullPointerException.
     */
    public static String sizeLabel(Integer sizeId) {
        if (sizeId.equals(1))      return "Regular";
        if (sizeId.equals(2))      return "Medium";
        if (sizeId.equals(3))      return "Large";
        return "";
    }

    /**
     * Resets the lists and the four strings only. selectedCategoryIndex, selectedItemIndex and
     * orderPlaced keep their values.
     */
    public static void clearOrder() {
        menuCategories.clear();
        menuItems.clear();
        orderItems.clear();
        currentTable = "";
        currentOrderId = "";
        currentCustomer = "";
        currentNote = "";
    }
}
