package com.bratarel;

/**
 * Binding variable ids of the app's layouts, one field per id that the binding classes use as a
 * literal (setVariable, notifyPropertyChanged). Every layout names its variable "viewModel" but
 * most layouts use an id of their own, so those fields are named after the view model they set;
 * {@link #viewModel} is the id GenericAdapter passes for takeaway_list_item.
 */
public class BR {
  public static final int _all = 0;

  /** fragment_finish: FinishOrderViewModel (OrderPaymentBinding). */
  public static final int finishOrderViewModel = 1;

  /** takeaway_list_item: TakeAwayItemViewModel (ImageTextRowBindingImpl, GenericAdapter). */
  public static final int viewModel = 2;

  /** list_item_history_sub_item: OrderItemDetailViewModel (ExpandableOrderItemBinding). */
  public static final int orderItemDetailViewModel = 3;

  /** placed_orders_recycler_item: PlacedOrderItemViewModel (CustomizationItemBinding). */
  public static final int placedOrderViewModel = 4;

  /** view_customer_feedback: FeedbackViewModel (FormBindingImpl). */
  public static final int feedbackFormViewModel = 5;

  /** list_item_order_history: OrderItemViewModel (OrderHistoryItemBinding). */
  public static final int orderItemViewModel = 6;

  /**
   * fragment_order and error_layout: OrderViewModel (BucketFragmentBinding, ErrorLayoutBinding);
   * fragment_order_holder: ScannedOrderManager (TabHolderBinding).
   */
  public static final int orderViewModel = 7;

  /** diafrag_payment: PaymentModel (PlacedOrderItemBindingImpl). */
  public static final int paymentViewModel = 8;

  /** menu_recycler_item: MenuItemViewModel (CartItemBinding). */
  public static final int item = 9;

  /** fragment_history: OrderHistoryViewModel (HistoryBinding). */
  public static final int orderHistoryViewModel = 10;

  /** diafrag_ordering_failed: MessageDialogViewModel (PrintErrorBinding). */
  public static final int messageDialogViewModel = 11;

  /** fragment_my_orders: TakeAwayViewModel (BucketBinding). */
  public static final int takeAwayViewModel = 12;

  /** diafrag_feedback_takeaway: CustomerFeedbackViewModel (DiafragFeedbackTakeawayBinding). */
  public static final int customerFeedbackViewModel = 13;

  /** view_pos_type: PosTypeViewModel (PosTypeBindingImpl). */
  public static final int posTypeViewModel = 14;

  /** list_item_reason: ReasonItemViewModel (RadioOptionBindingImpl). */
  public static final int model = 15;

  /** fragment_menu: MenuInteractor (MenuBinding). */
  public static final int presenter = 16;

  /** category_recycler_item: CategoryTitleModel (CategoryItemBindingImpl). */
  public static final int category = 17;

  /** diafrag_feedback: FeedbackViewModel (SignUpBindingImpl). */
  public static final int feedbackViewModel = 19;

  /** fragment_takeaway_listing: TakeAwayListViewModel (CreateOrderBinding). */
  public static final int takeAwayListViewModel = 20;

  /** dashboard_card_layout: DateRange (RevenueBindingImpl). */
  public static final int dateRange = 22;
}
