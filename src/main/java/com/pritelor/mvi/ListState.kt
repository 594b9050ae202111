package com.pritelor.mvi

/**
 * The state of a list screen: its rows, whether they are being loaded, and whether the last load
 * failed.
 */
interface ListState<T> {
    val items: List<T>
    val loading: Boolean
    val failed: Boolean
}
