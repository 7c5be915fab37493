package unnamed;

import com.bratarel.models.ExpandableMenuItem;

import java.util.ArrayList;
import com.google.gson.reflect.TypeToken;

// Type token for a list of menu items
class ReceiptPrinter2$1 extends TypeToken<ArrayList<ExpandableMenuItem>> {
}
