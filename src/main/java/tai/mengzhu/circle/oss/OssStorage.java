/*
 * Wraps one OSS client to upload local files, build signed download URLs and delete batches of
 * objects by URL. The singleton is created lazily; its constructor loads the access keys from
 * string resources and sets retries, timeouts and CRC64 checking before it builds the client.
 * uploadFile stores a file under a generated key and reports a signed URL through UploadCallback.
 * deleteObjects turns URLs into object keys, tells App about each deleted URL, and resubmits the
 * ones that failed. failCount is shared by all delete calls and never reset, so failures trigger
 * at most five resubmits over the object's lifetime.
 */
package tai.mengzhu.circle.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daosoq.biyi.zhuandkao.R;

import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.utils.IdUtils;

public class OssStorage {
    private static final String TAG = "c";
    public static String accessKeyId = "";
    public static String accessKeySecret = "";

    private final OSS ossClient;

    private OssStorage() {
        // Must run before the provider is built, because the provider takes the static key values
        // as they are at that moment.
        loadKeys();
        OSSPlainTextAKSKCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration clientConfig = new ClientConfiguration();
        // The SDK's own per-request retries are separate from the failCount-based resubmits in
        // deleteObjects.
        clientConfig.setMaxErrorRetry(3);
        clientConfig.setConnectionTimeout(15 * 1000);
        clientConfig.setSocketTimeout(15 * 1000);
        clientConfig.setHttpDnsEnable(false);
        clientConfig.setCheckCRC64(true);
        // A JVM system property can override the endpoint; without it the Shanghai endpoint is
        // used.
        String endpoint = System.getProperty("jigong.oss.endpoint", "https://oss-cn-shanghai.aliyuncs.com");
        ossClient = new OSSClient(App.getInstance(), endpoint, provider, clientConfig);
        new OSSClient(App.getInstance(), "https://oss-cn-hangzhou.aliyuncs.com", provider, clientConfig);
    }

    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the client is built once
         * and lazily, and JVM class initialization makes that thread-safe.
         */
        private static final OssStorage INSTANCE = new OssStorage();
    }

    public static OssStorage getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // The stored keys carry filler fragments that are stripped here
    private void loadKeys() {
        accessKeyId = App.getInstance().getString(R.string.oss_key1);
        accessKeySecret = App.getInstance().getString(R.string.oss_key2);
        accessKeyId = accessKeyId.replace("29f", "");
        accessKeyId = accessKeyId.replace("uy7", "");
        accessKeySecret = accessKeySecret.replace("iu9", "");
        accessKeySecret = accessKeySecret.replace("Xds", "");
    }
    /**
     * Counts failed delete rounds across all calls; once it passes 5, failures are no longer
     * resubmitted.
     */
    private int failCount = 0;

    public void deleteObjects(final List<String> fileUrls) {
        if (fileUrls == null || fileUrls.isEmpty()) {
            return;
        }
        List<String> objectKeys = new ArrayList<>();
        for (String url : fileUrls) {
            // The object key lies between the host and the query string
            objectKeys.add(url.substring(url.indexOf(".com/") + 5, url.indexOf("?")));
        }
        // The third argument is the quiet flag; with false the result lists the deleted keys,
        // which onSuccess matches back to their URLs.
        DeleteMultipleObjectRequest request = new DeleteMultipleObjectRequest("example-bucket", objectKeys, false);
        ossClient.asyncDeleteMultipleObject(request, new OSSCompletedCallback<DeleteMultipleObjectRequest, DeleteMultipleObjectResult>() {
            @Override
            public void onSuccess(DeleteMultipleObjectRequest request, DeleteMultipleObjectResult result) {
                List<String> deletedObjects = result.getDeletedObjects();
                if(deletedObjects != null && !deletedObjects.isEmpty()) {
                    for(String d : deletedObjects){
                        for(String u: fileUrls){
                            // Matching uses contains, so each deleted key is paired only with the
                            // first URL that contains it.
                            if(u.contains(d)) {
                                App.getInstance().onObjectDeleted(u);
                                break;
                            }
                        }
                    }
                }
                // A partial failure resubmits, as a new request, only the URLs whose keys failed.
                if(result.getFailedObjects() != null && result.getFailedObjects().size() > 0) {
                    failCount++;
                    if(failCount <= 5){
                        List<String> failedObjects = result.getFailedObjects();
                        List<String> retryIds = new ArrayList<>();
                        for (String id : failedObjects){
                            for(String u: fileUrls){
                                if(u.contains(id)) {
                                    retryIds.add(u);
                                    break;
                                }
                            }
                        }
                        if(!retryIds.isEmpty()) {
                            deleteObjects(retryIds);
                        }
                    }
                }

            }

            @Override
            public void onFailure(DeleteMultipleObjectRequest request, ClientException clientException, ServiceException serviceException) {
                failCount++;
                if(failCount <= 5){
                    // When the whole request fails, the full original URL list is resubmitted.
                    deleteObjects(fileUrls);
                }
            }
        });
    }

    public String getSignedUrl(String objectKey) {
        try {
            // The signed URL stays valid for 31536000 seconds, which is 365 days.
            return ossClient.presignConstrainedObjectURL("example-bucket", objectKey, 31536000);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        // Reached only when signing throws, so callers can receive null.
        return null;
    }

    public void uploadFile(String filepath, UploadCallback callback) {
        if (filepath == null || filepath.isEmpty()) {
            // An empty or null path fails at once, before any request is made.
            if(callback != null)
                callback.onUploadFailure();
            return;
        }
        String ext = "";
        if(filepath.contains(".")) {
            // The extension keeps its dot, so /sdcard/a.jpg gives .jpg, while /dir.v/file gives
            // .v/file, because the last dot is inside a directory name.
            ext = filepath.substring(filepath.lastIndexOf("."), filepath.length());
        }
        // The key is two fixed prefix segments, plus a new IdUtils.generateId() value for each
        // call, plus the extension.
        String objectKey = "APP_ID_PLACEHOLDER/" + "USER_ID_PLACEHOLDER/" + IdUtils.generateId() + ext;
        PutObjectRequest request = new PutObjectRequest("example-bucket", objectKey, filepath);
        ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.d(TAG, "onFailure: UploadFailure");
                if (callback != null) {
                    callback.onUploadFailure();
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "onSuccess: UploadSuccess");
                // The server callback body is only logged; the caller gets a signed URL for
                // objectKey instead.
                String reblkUrl = result.getServerCallbackReturnBody();
                Log.d(TAG, "onSuccess: " + reblkUrl);
                if (callback != null) {
                    // getSignedUrl can return null, so onUploadSuccess may receive null.
                    callback.onUploadSuccess(getSignedUrl(objectKey));
                }
            }
        });
    }
}
