package app.olive;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oplus.multimedia.live.common.utils.LogUtil;
import com.oplus.multimedia.olive.generator.OLiveGenerator;

/** The generator for output types that have no OLive writer (HEIC): it makes nothing and reports so. */
public class EmptyOLiveGenerator implements OLiveGenerator {
    private static final String TAG = "EmptyOLiveGenerator";

    /**
     * Every call gives this one code, and nothing is written to outPath.
     */
    public static final int RESULT_NOT_SUPPORTED = -100;

    public static class EmptyOLiveGeneratorFactory implements GeneratorSupplier {
        @Override
        public OLiveGenerator get() {
            // Each call makes a new generator. The generator keeps no state.
            return new EmptyOLiveGenerator();
        }
    }

    @Override
    public int generate(@NonNull Context context, @NonNull String imgPath, @NonNull String videoPath, @NonNull String outPath) {
        LogUtil.warn(TAG, "generate, output type not supported, nothing made for " + imgPath);
        return RESULT_NOT_SUPPORTED;
    }
}
