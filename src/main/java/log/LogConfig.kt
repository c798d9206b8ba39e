package log

/**
 * Settings of [Logger]: messages below [level] (android.util.Log priorities) are dropped.
 */
class LogConfig private constructor(builder: Builder) {
    val level: Int = builder.level
    val fileOutput: Boolean = builder.fileOutput
    val consoleOutput: Boolean = builder.consoleOutput
    val tag: String = builder.tag

    class Builder {
        /**
         * Level 1 is below every android.util.Log priority (VERBOSE is 2), so by default no
         * message is dropped.
         */
        internal var level = 1
        internal var fileOutput = false
        internal var consoleOutput = true
        /**
         * An empty tag leaves the callers' tags unprefixed in Logger.
         */
        internal var tag = ""

        fun level(level: Int) = apply { this.level = level }
        fun fileOutput(fileOutput: Boolean) = apply { this.fileOutput = fileOutput }
        fun consoleOutput(consoleOutput: Boolean) = apply { this.consoleOutput = consoleOutput }
        fun tag(tag: String) = apply { this.tag = tag }
        fun build() = LogConfig(this)
    }
}
