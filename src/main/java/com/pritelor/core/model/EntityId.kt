package com.pritelor.core.model

/**
 * The sponsorship's name for an object's identifier.
 */
typealias EntityId = ObjectIdentifier
