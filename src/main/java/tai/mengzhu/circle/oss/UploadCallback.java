/*
 * Receives the result of OssStorage.uploadFile: a signed URL on success, which may be null, or a
 * failure notice that carries no details.
 */
package tai.mengzhu.circle.oss;

public interface UploadCallback {
    void onUploadSuccess(String url);
    void onUploadFailure();
}
