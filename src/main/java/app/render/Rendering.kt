/*
 * Pairs a text-change callback with an ImageCellState, and is built only through Builder;
 * toBuilder copies both values into a new Builder so a caller can change one and build a fresh
 * Rendering while the original stays as it was.
 */
package app.render

class Rendering(builder: Builder) {
    val onTextChange: ((String) -> Unit)?
    val state: ImageCellState

    /**
     * Gives a null callback and a default ImageCellState.
     */
    constructor() : this(Builder()) {
    }

    init {
        this.onTextChange = builder.onTextChange
        this.state = builder.state
    }

    fun toBuilder(): Builder {
        return Builder(this)
    }

    class Builder {
        var onTextChange: ((String) -> Unit)?
        var state: ImageCellState

        constructor() {
            this.onTextChange = null
            this.state = ImageCellState()
        }

        constructor(rendering: Rendering) {
            this.onTextChange = rendering.onTextChange
            this.state = rendering.state
        }

        fun setOnTextChange(
            textChangeHandler: ((String) -> Unit)?
        ): Builder {
            this.onTextChange = textChangeHandler
            return this
        }

        /**
         * Replaces state with the result of transform applied to the current one.
         */
        fun updateState(transform: (ImageCellState) -> ImageCellState): Builder {
            this.state = transform(this.state)
            return this
        }

        fun build(): Rendering {
            return Rendering(this)
        }
    }
}
