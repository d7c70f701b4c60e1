/*
 * Carries an image URL, a rotation and an extension as a kotlinx-serializable value defaulting to
 * empty strings and zero, with hand-written equality, hashing and text form over all three.
 */
package io.selnolio.prisonVideo.`object`

import kotlinx.serialization.Serializable

@Serializable
class ProfileImageReply(val url: String = "", val rotation: Int = 0, val extension: String = "") {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// Comparing runtime classes rejects null and any other class.
		if (javaClass != other?.javaClass) return false

		other as ProfileImageReply

		if (url != other.url) return false
		if (rotation != other.rotation) return false
		if (extension != other.extension) return false

		return true
	}

	override fun hashCode(): Int {
		var result = url.hashCode()
		result = 31 * result + rotation
		result = 31 * result + extension.hashCode()
		return result
	}

	override fun toString(): String {
		return "ProfileImageReply(url=$url, rotation=$rotation, extension=$extension)"
	}
}
