/*
 * String constants in "group:module" form, each beginning with one of the eight group prefixes
 * declared further down, plus two source-only annotations: TblCreatorFolder limits an annotated
 * String to the prefixes and TblCreatorModule limits it to the module names. Because every module
 * name starts with its group prefix, String.startsWith sorts names into groups, e.g.
 * "retriever:core" matches "retriever:". A new module needs its constant here and an entry in
 * TblCreatorModule's StringDef, or lint flags its uses at annotated sites.
 */
package com.oplus.tblcreator.common.utils.constvalue;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModuleName {
    public static final String commonUtils = "common:utils";

    public static final String multimodalCore = "multimodal:core";
    public static final String multimodalDao = "multimodal:dao";
    public static final String multimodalMsdk = "multimodal:msdk";
    public static final String multimodalSdk = "multimodal:sdk";
    public static final String multimodalService = "multimodal:service";
    public static final String multimodalTopic = "multimodal:topic";

    public static final String creatorEditor = "creator:editor";
    public static final String creatorStickerLibrary = "creator:stickerlibrary";

    public static final String scriptCommonScript = "script:commonscript";
    public static final String scriptIScript = "script:iscript";

    public static final String photoDoodle = "photo:doodle";
    public static final String photoGpuImage = "photo:gpuimage";
    public static final String photoCorrection = "photo:correction";

    public static final String transcoderCommon = "transcoder:common";

    public static final String retrieverCommon = "retriever:common";
    public static final String retrieverCore = "retriever:core";
    public static final String retrieverDatasource = "retriever:datasource";
    public static final String retrieverDecoder = "retriever:decoder";
    public static final String retrieverLongExposure = "retriever:longexposure";
    public static final String retrieverLibyuv= "retriever:libyuv";
    public static final String retrieverAi= "retriever:ai";
    public static final String retrieverExtractor= "retriever:extractor";
    public static final String retrieverSdk= "retriever:sdk";

    public static final String demosMultimodalLibTest = "demos:multimodallibtest";
    public static final String demosRetrieverTest = "demos:retrievertest";
    public static final String demosTranscoderTest = "demos:transcodertest";
    /**
     * Unlike the other module names, the part after the colon keeps upper-case letters, and string
     * matching against it is case-sensitive.
     */
    public static final String demosTblCreatorApp = "demos:TblCreatorApp";
    public static final String demosPhotoDemo = "demos:photodemo";

    // @formatter:off

    public static final String commonPrefix = "common:";
    /**
     * This prefix and the ones around it each end with the colon, so a startsWith test with
     * "retriever:" cannot match a group whose name merely begins with "retriever".
     */
    public static final String multimodalPrefix = "multimodal:";
    public static final String creatorPrefix = "creator:";
    public static final String scriptPrefix = "script:";
    public static final String photoPrefix = "photo:";
    public static final String transcoderPrefix = "transcoder:";
    public static final String retrieverPrefix = "retriever:";
    public static final String demosPrefix = "demos:";

    // @formatter:on

    @StringDef({
            // StringDef values must be compile-time constants, which these static final literals
            // are; lint then warns wherever a TblCreatorFolder String gets any other value, so
            // even the valid module name "retriever:core" is flagged here.
            commonPrefix,
            multimodalPrefix,
            creatorPrefix,
            scriptPrefix,
            photoPrefix,
            transcoderPrefix,
            retrieverPrefix,
            demosPrefix
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TblCreatorFolder{ }

    // @formatter:off

    @StringDef({
            // Every module-name constant above is listed, with the retriever entries in a
            // different order, which has no effect on the check; SOURCE retention means any String
            // still passes at runtime.
            commonUtils,

            multimodalCore,
            multimodalDao,
            multimodalMsdk,
            multimodalSdk,
            multimodalService,
            multimodalTopic,

            creatorEditor,
            creatorStickerLibrary,

            scriptCommonScript,
            scriptIScript,

            photoDoodle,
            photoGpuImage,
            photoCorrection,

            transcoderCommon,

            retrieverCommon,
            retrieverCore,
            retrieverDatasource,
            retrieverDecoder,
            retrieverExtractor,
            retrieverLongExposure,
            retrieverLibyuv,
            retrieverAi,
            retrieverSdk,
            demosMultimodalLibTest,
            demosRetrieverTest,
            demosTranscoderTest,
            demosTblCreatorApp,
            demosPhotoDemo
    })
    @Retention(RetentionPolicy.SOURCE)
    // @formatter:on

    public @interface TblCreatorModule {
    }
}
