package unnamed

import android.databinding.ObservableBoolean
import com.bratarel.takeaway.model.TakeAwayData

class TakeAwayViewModel(private val orderDataModel: OrderService) : BaseViewModel() {
    // true once loaded data holds an empty take-away list
    val loading = ObservableBoolean(false)

    /**
     * Emits only data from results with no error; on error nothing is emitted and loading keeps
     * its value.
     */
    fun fetchTakeAways(orderType: OrderType) = azk.a(azm<TakeAwayData> { emitter ->

        orderDataModel.getTakeAwayData(orderType.code)
                .j_()
                .c(bap<TakeAwayData, Result<TakeAwayData>> { Result.success(it) })
                .e(bap<Throwable, Result<TakeAwayData>> { Result.error(it) })
                .e(Result.loading<TakeAwayData>())
                .d(bao<Result<TakeAwayData>> {

                    // loadingState mirrors the in-process flag of each result.
                    loadingState.a(it.isInProcess)
                    if (it.error == null) {
                        loading.set(it.data?.takeAways?.isEmpty() == true)
                        it.data?.let { it1 -> emitter.a(it1) }
                    }
                })
    })
}
