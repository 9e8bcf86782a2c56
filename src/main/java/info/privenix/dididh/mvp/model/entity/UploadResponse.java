/*
 * Parsed reply of the avatar upload. Compare code before reading data, which can be null when the
 * upload failed.
 */
package info.privenix.dididh.mvp.model.entity;

/**
 * Reply of the avatar upload host. code is "success" when data holds the uploaded image;
 * otherwise msg says why.
 */
public class UploadResponse {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Holds only the address of the uploaded image.
     */
    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
