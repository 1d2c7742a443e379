/*
 * Exposes NIO path-to-File conversion and IO exception construction as JVM static methods,
 * callable from Java without going through the object instance.
 */
package okio

import java.io.File
import java.io.IOException
import java.io.UncheckedIOException
import java.nio.file.NoSuchFileException
import java.nio.file.Path

/**
 * Static wrappers around `java.nio.file.Path` conversion and the construction
 * of `UncheckedIOException` and `NoSuchFileException`.
 */
object NioSystemFileSystemHelpers {
  /**
   * Throws UnsupportedOperationException for paths not from the default file system.
   */
  @JvmStatic
  fun toFile(path: Path): File = path.toFile()

  @JvmStatic
  fun uncheckedIo(e: IOException): UncheckedIOException = UncheckedIOException(e)

  /**
   * Keeps the given message while the IOException stays the cause.
   */
  @JvmStatic
  fun uncheckedIo(
    message: String,
    e: IOException,
  ): UncheckedIOException = UncheckedIOException(message, e)

  /**
   * The string is taken as the file name, which the exception reports as its message.
   */
  @JvmStatic
  fun noSuchFile(message: String): NoSuchFileException = NoSuchFileException(message)

  /** Does nothing. */
  @JvmStatic
  fun noOp() {}
}
