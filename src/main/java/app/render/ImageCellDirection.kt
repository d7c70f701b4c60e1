package app.render

/**
 * Where an image cell sits in the conversation; an image from the other side, on its own, is
 * the default of ImageCellState.
 */
enum class ImageCellDirection {
    INBOUND_SINGLE
}
