package unnamed

/**
 * draftId defaults to 0, which the database replaces with a new id; the other fields default to
 * -1. saveDraft sets only tableId and itemsCount.
 */
data class TableDraft(
        var draftId: Long = 0,
        var tableId: Int = -1,
        var itemsCount: Int = -1
)
