/*
 * Adapts the upload library's broadcast callbacks to four simpler abstract callbacks keyed by the
 * upload id. Subclasses implement only the id-based methods. Each overridden library callback
 * takes the id from UploadInfo and forwards only the fields its counterpart needs, dropping the
 * Context.
 */
package com.brarenor.hydeparkcorner.receivers;

import android.content.Context;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

public abstract class MyUploadServiceBroadcastReceiver extends UploadServiceBroadcastReceiver {

	public abstract void onProgress(String uploadId, int progress);

	public abstract void onError(String uploadId, Exception exception);

	public abstract void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody);

	public abstract void onCancelled(String uploadId);

	@Override
	public void onProgress(Context context, UploadInfo uploadInfo) {
		// Forwards the library's computed percentage rather than raw byte counts.
		onProgress(uploadInfo.getUploadId(), uploadInfo.getProgressPercent());
	}

	@Override
	public void onError(Context context, UploadInfo uploadInfo,
			ServerResponse serverResponse, Exception exception) {
		// The ServerResponse is dropped here, so subclasses see only the exception.
		onError(uploadInfo.getUploadId(), exception);

	}

	@Override
	public void onCompleted(Context context, UploadInfo uploadInfo,
			ServerResponse serverResponse) {
		// The HTTP status and the raw body bytes are taken from the ServerResponse.
		onCompleted(uploadInfo.getUploadId(), serverResponse.getHttpCode(), serverResponse.getBody());

	}

	@Override
	public void onCancelled(Context context, UploadInfo uploadInfo) {
		onCancelled(uploadInfo.getUploadId());

	}
}
