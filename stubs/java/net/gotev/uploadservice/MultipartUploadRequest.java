// Replacement for net.gotev.uploadservice.MultipartUploadRequest (android-upload-service 3.x, no registry serves it):
// startUpload() sends the parameters and files, as the app added them, in one multipart/form-data POST with
// HttpURLConnection on a background thread, and reports to the registered UploadServiceBroadcastReceivers on the main
// looper: onProgress as the body goes out, then onCompleted with the server's code and body (2xx/3xx), or onError with the
// server's answer (other codes) or with the real exception when the request fails (after setMaxRetries retries).
package net.gotev.uploadservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MultipartUploadRequest {
    private static final String NEW_LINE = "\r\n";

    private final Handler mainHandler;
    private final URL url;
    private final String uploadId = UUID.randomUUID().toString();
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private String charset = "US-ASCII";
    private String userAgent;
    private boolean autoDeleteFiles;
    private boolean fixedLengthStreamingMode;
    private int maxRetries;
    private int lastPercent = -1;

    public MultipartUploadRequest(Context context, String serverUrl) throws MalformedURLException {
        url = new URL(serverUrl);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public MultipartUploadRequest addFileToUpload(String path, String paramName) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("Could not find file at path: " + path);
        }
        files.add(new String[]{paramName, path});
        return this;
    }

    public MultipartUploadRequest addParameter(String paramName, String paramValue) {
        parameters.add(new String[]{paramName, paramValue});
        return this;
    }

    /**
     * The config is ignored in this stub and no notification is shown; the library's upload
     * service shows one built from it.
     */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setCustomUserAgent(String customUserAgent) {
        userAgent = customUserAgent;
        return this;
    }

    public MultipartUploadRequest setAutoDeleteFilesAfterSuccessfulUpload(boolean autoDeleteFiles) {
        this.autoDeleteFiles = autoDeleteFiles;
        return this;
    }

    public MultipartUploadRequest setUsesFixedLengthStreamingMode(boolean fixedLength) {
        fixedLengthStreamingMode = fixedLength;
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public MultipartUploadRequest setUtf8Charset() {
        charset = "UTF-8";
        return this;
    }

    public String startUpload() {
        // Uploads run on a plain thread in this process rather than in the library's
        // UploadService. So the context passed to the constructor is not used, and events reach
        // only receivers registered in this process, through a static registry instead of
        // broadcasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    private void upload() {
        int attempt = 0;
        while (true) {
            try {
                final ServerResponse response = post();
                if (response.getHttpCode() >= 200 && response.getHttpCode() < 400) {
                    if (autoDeleteFiles) {
                        for (String[] file : files) {
                            new File(file[1]).delete();
                        }
                    }
                    deliver(new Event() {
                        @Override
                        void to(UploadServiceBroadcastReceiver receiver, Context context) {
                            receiver.onCompleted(context, new UploadInfo(uploadId, 100), response);
                        }
                    });
                } else {
                    final int percent = lastPercent;
                    deliver(new Event() {
                        @Override
                        void to(UploadServiceBroadcastReceiver receiver, Context context) {
                            receiver.onError(context, new UploadInfo(uploadId, percent), response, null);
                        }
                    });
                }
                return;
            } catch (final IOException e) {
                // A failed attempt is retried at once here, while the library waits between
                // retries with a growing back-off.
                if (attempt++ < maxRetries) {
                    continue;
                }
                final int percent = Math.max(lastPercent, 0);
                deliver(new Event() {
                    @Override
                    void to(UploadServiceBroadcastReceiver receiver, Context context) {
                        receiver.onError(context, new UploadInfo(uploadId, percent), null, e);
                    }
                });
                return;
            }
        }
    }

    private ServerResponse post() throws IOException {
        String boundary = "-------UploadService" + System.nanoTime();
        byte[] boundaryBytes = ("--" + boundary + NEW_LINE).getBytes("US-ASCII");
        byte[] closingBytes = ("--" + boundary + "--" + NEW_LINE).getBytes("US-ASCII");
        byte[] newLine = NEW_LINE.getBytes("US-ASCII");

        ByteArrayOutputStream params = new ByteArrayOutputStream();
        for (String[] param : parameters) {
            params.write(boundaryBytes);
            params.write(("Content-Disposition: form-data; name=\"" + param[0] + "\"" + NEW_LINE + NEW_LINE).getBytes(charset));
            params.write((param[1] == null ? "" : param[1]).getBytes(charset));
            params.write(newLine);
        }
        List<byte[]> fileHeaders = new ArrayList<>();
        long total = params.size() + closingBytes.length;
        for (String[] file : files) {
            File f = new File(file[1]);
            String contentType = URLConnection.guessContentTypeFromName(f.getName());
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            byte[] header = ("Content-Disposition: form-data; name=\"" + file[0] + "\"; filename=\"" + f.getName() + "\""
                    + NEW_LINE + "Content-Type: " + contentType + NEW_LINE + NEW_LINE).getBytes(charset);
            fileHeaders.add(header);
            total += boundaryBytes.length + header.length + f.length() + newLine.length;
        }

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (fixedLengthStreamingMode) {
                connection.setFixedLengthStreamingMode(total);
            } else {
                connection.setChunkedStreamingMode(0);
            }

            OutputStream out = connection.getOutputStream();
            long sent = params.size();
            params.writeTo(out);
            progress(sent, total);
            byte[] buffer = new byte[8192];
            for (int i = 0; i < files.size(); i++) {
                out.write(boundaryBytes);
                out.write(fileHeaders.get(i));
                sent += boundaryBytes.length + fileHeaders.get(i).length;
                InputStream in = new FileInputStream(files.get(i)[1]);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        sent += read;
                        progress(sent, total);
                    }
                } finally {
                    in.close();
                }
                out.write(newLine);
                sent += newLine.length;
            }
            out.write(closingBytes);
            out.flush();
            out.close();
            progress(total, total);

            int code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new ServerResponse(code, body == null ? new byte[0] : readAll(body));
        } finally {
            connection.disconnect();
        }
    }

    private void progress(long sent, long total) {
        final int percent = total == 0 ? 100 : (int) (sent * 100 / total);
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        deliver(new Event() {
            @Override
            void to(UploadServiceBroadcastReceiver receiver, Context context) {
                receiver.onProgress(context, new UploadInfo(uploadId, percent));
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    private void deliver(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<UploadServiceBroadcastReceiver, Context> entry
                        : UploadServiceBroadcastReceiver.registeredReceivers().entrySet()) {
                    event.to(entry.getKey(), entry.getValue());
                }
            }
        });
    }

    private abstract static class Event {
        abstract void to(UploadServiceBroadcastReceiver receiver, Context context);
    }
}
