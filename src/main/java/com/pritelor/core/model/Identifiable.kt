package com.pritelor.core.model

/**
 * What names the content object that it stands for.
 */
interface Identifiable {
    val id: ObjectIdentifier
}
