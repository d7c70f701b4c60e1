/*
 * Holds a prison's uid and name, serializable through both kotlinx.serialization and Java
 * Serializable.
 */
package io.selnolio.prisonVideo.`object`

import java.io.Serializable

@kotlinx.serialization.Serializable
data class Prison (
    val uid: String,
    val name: String,
): Serializable
