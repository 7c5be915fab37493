package unnamed;

import com.bratarel.models.ExpandableMenuItem;

import java.util.ArrayList;

// Type token for a list of menu items
class ReceiptPrinter2$1 extends BaseTypeToken<ArrayList<ExpandableMenuItem>> {
}
