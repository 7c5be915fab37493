/*
 * Loads lists of cards for one user from an ItemApi and pushes each list through a PublishSubject
 * that callers subscribe to. Bindable fields expose the loading state, the error text, the picked
 * date range and a day count. loadCards starts a request on the io scheduler, delivers results on
 * the main thread and cancels any earlier request, and refresh repeats it with the last type.
 * pickDate writes a picked from or to date back into the range and reloads once both ends are set.
 * An invalid to date is sent to java.util.Observable observers as a message string.
 */
package unnamed;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class CardsViewModel extends Observable {
    public ObservableBoolean loading,isBusy, isEmpty;
    public ObservableField<String> title,fromDate, toDate, dayCount, errorMessage;
    public ObservableBoolean isRefreshing;

    private ItemApi cardApi;
    /**
     * There is one subject for the lifetime of the view model. Every loadCards call returns this
     * same instance, so subscribers keep receiving lists across reloads and refreshes.
     */
    private PublishSubject<List<Object>> cardsSubject;
    private String userId;
    private String cardType;
    /**
     * Supplies date picks and the date format used to compare dates and count days. It may be
     * null, and then pickDate does nothing.
     */
    private McookDatePicker transactions;
    /**
     * The request in flight, kept so that a new load can cancel it.
     */
    private Disposable cardsDisposable;

    /**
     * The date fields start as empty strings. Before any pick, a custom_range query therefore
     * sends "," as its range.
     */
    public CardsViewModel(ItemApi cardApi, String userId, McookDatePicker transactions) {
        this.cardApi = cardApi;
        this.userId = userId;
        this.transactions = transactions;
        cardsSubject = PublishSubject.create();
        loading = new ObservableBoolean();
        fromDate = new ObservableField<>("");
        toDate = new ObservableField<>("");
        dayCount = new ObservableField<>("");
        errorMessage = new ObservableField<>("");
    }

    /**
     * Starts a fetch for the given type and returns the shared subject. type must not be null,
     * because equals is called on it. For "custom_range" the range is sent as "from,to": a from
     * date X and a to date Y give "X,Y".
     */
    public io.reactivex.Observable<List<Object>> loadCards(final String type) {
        Log.d("TAG", "getCards => " + userId);
        // refresh reloads the type loaded last.
        cardType = type;

        io.reactivex.Observable<List<Object>> cardsObservable = type.equals("custom_range") ?
                cardApi.fetchItemsFiltered(type, fromDate.get() + "," + toDate.get(), userId):
                cardApi.fetchItems(type, userId);

        // Disposing the previous subscription first stops a slower, older response from replacing
        // the newer list.
        if (cardsDisposable != null) {
            cardsDisposable.dispose();
        }
        // The network call runs on the io scheduler, and the callbacks run on the main thread,
        // where the bound fields are updated.
        cardsDisposable = cardsObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Object>>() {
                    @Override
                    public void onNext(List<Object> cards) {
                        showCards(cards);
                    }

                    @Override
                    protected void onStart() {
                        // loading goes true here and back to false only in onError or onComplete.
                        loading.set(true);
                        errorMessage.set("");
                        super.onStart();
                    }

                    public void showCards(List<Object> cards){
                        errorMessage.set("");
                        cardsSubject.onNext(cards);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is not forwarded to the subject, so its subscribers stay
                        // subscribed for the next load.
                        showError(e);
                        loading.set(false);
                    }

                    @Override
                    public void onComplete() {
                        loading.set(false);
                    }
                });
        return cardsSubject;
    }

    /**
     * loadCards must run first: cardType is null until then, and loadCards calls equals on it.
     */
    public void refresh(){
        loadCards(cardType);
    }

    /**
     * Maps the two network exceptions to fixed texts. Any other error shows its own message, which
     * may be null.
     */
    private void showError(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            errorMessage.set("Something went wrong, please try again");
        } else if (e instanceof UnknownHostException) {
            errorMessage.set("No internet connection, Please connect with internet & try again");
        } else {
            errorMessage.set(e.getMessage());
        }
    }

    /**
     * type 1 picks the from date. Any other value picks the to date and passes the current from
     * date as the third argument. The picker is seeded with the current value of the field being
     * picked.
     */
    public void pickDate(final int type) {
        if (transactions == null) {
            return;
        }

        transactions.pickDate(type == 1 ? fromDate.get() : toDate.get(),
                "current_date", type == 1 ? null : fromDate.get())
                .subscribeWith(new DisposableObserver<McookDatePicker.PickedDate>() {
                    @Override
                    public void onNext(McookDatePicker.PickedDate transactionResult) {
                        handleResult(transactionResult);
                    }

                    public void handleResult(McookDatePicker.PickedDate result) {
                        String date = result.getValue();
                        // If the new from date falls after the to date, the to date is cleared and
                        // the method returns early. No reload and no day count happen until a new
                        // to date is picked.
                        if (type == 1) {
                            if (!DateUtils.isOnOrBefore(date, toDate.get(), transactions.getDateFormat())) {
                                toDate.set("");
                                fromDate.set(result.getValue());
                                return;
                            } else {
                                fromDate.set(result.getValue());
                            }
                        } else {
                            // A to date that is not on or after the from date is rejected. toDate
                            // keeps its old value, and observers receive the message string.
                            if (!DateUtils.isOnOrAfter(fromDate.get(), date, transactions.getDateFormat())) {
                                notifyChange("To date is invalid!");
                                return;
                            } else {
                                toDate.set(result.getValue());
                            }
                        }

                        // The reload uses the last card type and runs only when both ends are set.
                        // The day count below is recomputed after every accepted pick, whether or
                        // not a reload happened.
                        if (!TextUtils.isEmpty(fromDate.get()) && !TextUtils.isEmpty(toDate.get()))
                            loadCards(cardType);

                        updateDayCount();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void updateDayCount() {
        long diff = DateUtils.daysBetween(fromDate.get(), toDate.get(), transactions.getDateFormat());
        // The singular form is used for any value of 1 or below. 1 gives "1 DAY", 2 gives "2 DAYS"
        // and 0 gives "0 DAY".
        if (diff > 1){
            dayCount.set(diff + " DAYS");

        } else {
            dayCount.set(diff + " DAY");
        }
    }

    /**
     * setChanged must come first, otherwise java.util.Observable skips the notification.
     */
    private void notifyChange(String object) {
        setChanged();
        notifyObservers(object);
    }

}
