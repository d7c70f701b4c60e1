/*
 * Holds an image cell's state; messageText and errorText default to empty strings, the other
 * nullable fields to null.
 */
package app.render

import android.net.Uri

data class ImageCellState(
    val uri: Uri? = null,
    val imageType: String? = null,
    val messageText: String? = "",
    val textColor: Int? = null,
    val backgroundColor: Int? = null,
    val errorText: String? = "",
    val imageCellDirection: ImageCellDirection = ImageCellDirection.INBOUND_SINGLE
)
