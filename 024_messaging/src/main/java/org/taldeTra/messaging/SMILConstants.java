package org.taldeTra.messaging;

/**
 * This class hold the names of SMIL tags/attributes and the supported MMS regions.
 *
 */

public interface SMILConstants {

    /**
     * SMIL Tag constants
     */
    String AUDIO_TAG = "audio";
    /**
     * These are element names as they appear in SMIL markup. Note that the image element is "img".
     */
    String BODY_TAG = "body";
    String HEAD_TAG = "head";
    String IMAGE_TAG = "img";
    String LAYOUT_TAG = "layout";
    String PAR_TAG = "par";
    String ROOT_LAYOUT_TAG = "root-layout";
    String SMIL_TAG = "smil";
    String TEXT_TAG = "text";
    String VIDEO_TAG = "video";

     /**
      * SMIL Attribute constants
      */

    String BEGIN_ATTRIBUTE = "begin";
    String DURATION_ATTRIBUTE = "dur";
    String ENCODING_ATTRIBUTE = "encoding";
    String FIT_ATTRIBUTE = "fit";
    String HEIGHT_ATTRIBUTE = "height";
    String ID_ATTRIBUTE = "id";
    String LEFT_ATTRIBUTE = "left";
    String REGION_ATTRIBUTE = "region";
    String REPEAT_ATTRIBUTE = "repeat";
    String SRC_ATTRIBUTE = "src";
    String TOP_ATTRIBUTE = "top";
    String WIDTH_ATTRIBUTE = "width";
    
    /**
     * Two spellings of the background colour attribute are defined. Code that accepts either must
     * check both.
     */
    String BG_COLOR_ATTRIBUTE_1 = "background-color";
    String BG_COLOR_ATTRIBUTE_2 = "backgroundColor";

    /**
     * Tokens for data and content.
     */
     String CID_PREFIX = "cid:";
     /**
      * The prefix includes the comma, so it matches only a data URI with no media type or
      * parameters, e.g. "data:,Hello".
      */
     String DATA_PREFIX = "data:,";

    /**
     * Supported MMS regions
     */
    String TEXT_REGION = "Text";
    String IMAGE_REGION = "Image";
    String AUDIO_REGION = "Audio";

}
