/*
 * Exposes take-away data for an order type as an Observable, wrapping the data call in loading,
 * success and error results. Each result's inProcess flag drives loadingState. loading is set true
 * only when data arrives with an empty take-away list.
 */
package unnamed

import android.databinding.ObservableBoolean

import com.bratarel.takeaway.model.TakeAwayData
import io.reactivex.Observable

class TakeAwayListViewModel(
    private val takeAwayDataModel: TakeAwayDataModel
) : BaseViewModel() {

    val loading = ObservableBoolean(false)

    /**
     * Errors are swallowed: the returned Observable emits only successful data and never calls
     * onError or onComplete. Disposing it also disposes the inner subscription, through
     * setDisposable.
     */
    fun fetchTakeAways(orderType: OrderType): Observable<TakeAwayData> =
        Observable.create<TakeAwayData> {emitter ->
            emitter.setDisposable(takeAwayDataModel.getTakeAwayData(orderType.code).toObservable()
                .map(Result.Factory::success)
                .onErrorReturn(Result.Factory::error)
                .startWith(Result.Factory.loading())
                .subscribe { result ->
                    loadingState.set(result.inProcess)
                    if (result.error == null) {
                        // true only when data arrived and its take-away list is empty
                        loading.set(result.data?.takeAways?.isEmpty() ?: false)
                        result.data?.let {
                            emitter.onNext(it)
                        }

                    }
                })
        }
}
