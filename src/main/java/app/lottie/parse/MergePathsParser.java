/*
 * Reads the nm, mm and hd keys of a merge-paths object into a MergePaths until hasNext is false,
 * leaving the opening and closing of the object to the caller.
 */
package app.lottie.parse;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Parser for merge paths. */
public class MergePathsParser {
  /**
   * selectName returns an index into this list, so the order nm, mm, hd must match cases 0, 1 and
   * 2.
   */
  public static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "mm", "hd");

  public static MergePaths parse(JsonReader reader) throws IOException {
    String name = null;
    boolean hidden = false;
    MergePaths.MergePathsMode mode = null;
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          mode = MergePaths.MergePathsMode.forId(reader.nextInt());
          break;
        case 2:
          hidden = reader.nextBoolean();
          break;
        default:
          // An unmatched name must be skipped before its value so that the reader stays on the
          // next key.
          reader.skipName();
          reader.skipValue();
      }
    }
    return new MergePaths(name, mode, hidden);
  }
}
