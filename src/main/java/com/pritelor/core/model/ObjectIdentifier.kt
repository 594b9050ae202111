package com.pritelor.core.model

/**
 * An object of the event's content by its type ("session", "event", ...) and its id.
 */
data class ObjectIdentifier(val type: String, val id: String)
