/*
 * Parses one shape entry into ShapeContent by passing the reader, a new content from
 * ContentFactory and the ShapeTypes table to MediaTypeCounter.read.
 */
package app.lottie.parse;

import app.library.ContentFactory;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;
import content.ShapeContent;
import data.ContentData;

import java.io.IOException;

public class ShapeContentParser {

  public static ShapeContent parse(JsonReader reader, LottieComposition composition)
      throws IOException {
    // isGroup is true only when reader.r() equals BEGIN_OBJECT, and it is passed on together with
    // a fixed false flag.
    final boolean isGroup = reader.r() == JsonReader.Token.BEGIN_OBJECT;
    ContentData shapeContent =
        MediaTypeCounter.read(
            reader,
            composition,
            ContentFactory.create(),
            ShapeTypes.VALUES,
            isGroup,
            false);
    return new ShapeContent(composition, shapeContent);
  }
}
