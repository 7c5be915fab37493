package unnamed

/**
 * Every field defaults to -1; saveDraft sets only tableId and itemsCount.
 */
data class TableDraft(
        var draftId: Long = -1,
        var tableId: Int = -1,
        var itemsCount: Int = -1
)
