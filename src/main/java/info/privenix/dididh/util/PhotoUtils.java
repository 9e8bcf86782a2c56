/*
 * pickPhoto opens the gallery with REQUEST_PICK, and the activity's onActivityResult gets the
 * chosen picture's Uri and passes it to uploadImage. uploadImage reads the picture fully into
 * memory, wraps it as a multipart part and sends it through AccountApi.uploadAvatar. The upload is
 * a cold Observable: nothing is read or sent until subscription. Failures from opening or reading
 * the Uri arrive as onError.
 */
package info.privenix.dididh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.UploadResponse;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Picking a picture from the gallery and uploading it to the image host.
 */
public class PhotoUtils {
    /**
     * Request code the picked picture comes back with (onActivityResult).
     */
    public static final int REQUEST_PICK = 1001;

    private static final String UPLOAD_URL = "http://sm.ms/api/upload";

    public static void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * A file of that name in the app's cache folder.
     */
    public static Uri getFileUri(Context context, String name) {
        // Only builds the Uri; the file itself is not created.
        return Uri.fromFile(new File(context.getCacheDir(), name));
    }

    /**
     * Posts the picture as the "smfile" part; the host answers with the picture's address.
     */
    public static Observable<UploadResponse> uploadImage(Context context, Uri uri) {
        // The callable builds the part, and flatMap then hands it to AccountApi for the actual
        // request.
        return Observable.fromCallable(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // try-with-resources closes the stream even when reading fails.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The part's file name is the Uri's last path segment, or "avatar.png" when the Uri
            // has none.
            String name = uri.getLastPathSegment() == null ? "avatar.png" : uri.getLastPathSegment();
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), out.toByteArray());
            return MultipartBody.Part.createFormData("smfile", name, body);
        }).flatMap(part -> ApiClient.getInstance().create(AccountApi.class).uploadAvatar(UPLOAD_URL, part));
    }
}
