package com.aldenex.transfersdk

import java.io.IOException

/**
 * The backup stream is not an uncompressed, unencrypted Android backup ("ab") stream.
 */
class AbFileFormatException(message: String) : IOException(message)
