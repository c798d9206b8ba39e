package convert.gson;

import retrofit2.internal.EverythingIsNonNull;

/**
 * Marker type annotated with {@link EverythingIsNonNull}.
 */
@EverythingIsNonNull
public interface NonNullMarker {
}
