/*
 * Fetches take-away data for an order type, wrapping it as a loading Result followed by a success
 * or error Result, each of which sets loadingState. Only error-free results with data are passed
 * to the caller; an error updates loadingState but emits nothing, and the returned stream never
 * completes.
 */
package unnamed

import android.databinding.ObservableBoolean
import com.bratarel.takeaway.model.TakeAwayData
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class TakeAwayViewModel(private val orderDataModel: OrderService) : BaseViewModel() {
    // true once loaded data holds an empty take-away list
    val loading = ObservableBoolean(false)

    fun fetchTakeAways(orderType: OrderType) = Observable.create(ObservableOnSubscribe<TakeAwayData> { emitter ->

        emitter.setDisposable(orderDataModel.getTakeAwayData(orderType.code)
                .toObservable()
                .map(Function<TakeAwayData, Result<TakeAwayData>> { Result.success(it) })
                .onErrorReturn(Function<Throwable, Result<TakeAwayData>> { Result.error(it) })
                .startWith(Result.loading<TakeAwayData>())
                .subscribe(Consumer<Result<TakeAwayData>> {

                    loadingState.set(it.inProcess)
                    if (it.error == null) {
                        // Any result with null data sets the flag to false.
                        loading.set(it.data?.takeAways?.isEmpty() == true)
                        it.data?.let { it1 -> emitter.onNext(it1) }
                    }
                }))
    })
}
