package unnamed

import android.databinding.ObservableBoolean

import com.bratarel.takeaway.model.TakeAwayData

class TakeAwayListViewModel(
    private val takeAwayDataModel: TakeAwayDataModel
) : BaseViewModel() {

    val loading = ObservableBoolean(false)

    fun fetchTakeAways(orderType: OrderType): azk<TakeAwayData> =
        azk.a<TakeAwayData> {emitter ->
            takeAwayDataModel.getTakeAwayData(orderType.code).j_()
                .c(Result.FACTORY::success)
                .e(Result.FACTORY::error)
                .e(Result.FACTORY.loading())
                .d { result ->
                    loadingState.a(result.inProcess)
                    // Error results skip both the empty flag and the emitter; a success with null
                    // data sets the flag to false but emits nothing.
                    if (result.error == null) {
                        // true only when data arrived and its take-away list is empty
                        loading.a(result.data?.takeAways?.isEmpty() ?: false)
                        result.data?.let {
                            emitter.a(it)
                        }

                    }
                }
        }
}
