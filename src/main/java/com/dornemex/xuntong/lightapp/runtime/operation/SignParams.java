package com.dornemex.xuntong.lightapp.runtime.operation;

/**
 * The "sign" bridge call's params and answer, as JSON through Gson (keys are the field names).
 */
public class SignParams {

    /** What the page asks for; a missing key stays 0, false or null. */
    public static class RequestParams {
        private int maxWidth;
        private int maxHeight;
        private int penType;
        /** A colour string such as "#FF0000". */
        private String penColor;
        private int penWidth;
        private boolean addStamp;
        private String stampString;
        private int webWidth;
        private int webHeight;
        /** 0 sensor, 1 landscape, 2 portrait. */
        private int orientation;
        /** The signature server (iWebRevision). */
        private String url;
        private String userName;
        private String recordId;
        private String fieldName;
        private int signType;

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public int getPenType() {
            return penType;
        }

        public String getPenColor() {
            return penColor;
        }

        public int getPenWidth() {
            return penWidth;
        }

        public boolean isAddStamp() {
            return addStamp;
        }

        public String getStampString() {
            return stampString;
        }

        public int getWebWidth() {
            return webWidth;
        }

        public int getWebHeight() {
            return webHeight;
        }

        public int getOrientation() {
            return orientation;
        }

        public String getUrl() {
            return url;
        }

        public String getUserName() {
            return userName;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getFieldName() {
            return fieldName;
        }

        public int getSignType() {
            return signType;
        }
    }

    /** The signature handed back: base64 PNG and its size. */
    public static class ResponseParams {
        /**
         * Gson writes these private fields by name, so the names are the keys the page reads. An
         * unset int goes out as 0. A null bitmap is left out, because Gson skips nulls by default.
         */
        private String bitmap;
        private int width;
        private int height;

        public void setBitmap(String bitmap) {
            this.bitmap = bitmap;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
