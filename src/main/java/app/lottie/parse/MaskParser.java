/*
 * Builds a Lottie Mask from one JSON mask object by reading keys in a loop and keeping the latest
 * mode, shape, opacity and inverted flag it has seen. After the loop ends, these four values go to
 * the Mask constructor.
 */
package app.lottie.parse;

import animatable.AnimatableIntegerValue;
import animatable.AnimatableShapeValue;
import app.library.Logger;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class MaskParser {
  public static Mask parse(JsonReader reader, LottieComposition composition) throws IOException {
    reader.c();
    // If a key is absent, mode, shape and opacity stay null and inverted stays false. A repeated
    // key overwrites the earlier value.
    Mask.MaskMode mode = null;

    AnimatableShapeValue shape = null;
    AnimatableIntegerValue opacity = null;
    boolean inverted = false;
    while (reader.k()) {
      final String key = reader.o();
      switch (key) {
        case "mode":
          String modeName = reader.p();
          // One-letter codes map to modes; for example, "s" gives MASK_MODE_SUBTRACT. An unknown
          // code logs a warning and falls back to MASK_MODE_ADD instead of failing.
          switch (modeName) {
            case "a":
              mode = Mask.MaskMode.MASK_MODE_ADD;
              break;

            case "s":
              mode = Mask.MaskMode.MASK_MODE_SUBTRACT;
              break;

            case "n":
              mode = Mask.MaskMode.MASK_MODE_NONE;
              break;

            case "i":
              composition.a(
                  "Animation contains intersect masks. They are not supported but will be treated"
                      + " like add masks.");
              mode = Mask.MaskMode.MASK_MODE_INTERSECT;
              break;

            default:
              Logger.warning("Unknown mask mode " + modeName + ". Defaulting to Add.");
              mode = Mask.MaskMode.MASK_MODE_ADD;
          }
          break;
        case "pt":
          shape = AnimatableParser.parseShape(reader, composition);
          break;
        case "o":
          opacity = AnimatableParser.parseInteger(reader, composition);
          break;
        case "inv":
          inverted = reader.l();
          break;
        // Any key other than mode, pt, o and inv leaves every mask value unchanged.
        default:
          reader.v();
          break;
      }
    }
    reader.j();
    return new Mask(mode, shape, opacity, inverted);
  }
}
