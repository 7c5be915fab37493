package com.bratarel.models

/**
 * Kinds of restaurant machine; the value is the "type" the backend sends for it.
 */
enum class MachineType(val value: String) {
    PRINTER("printer")
}
