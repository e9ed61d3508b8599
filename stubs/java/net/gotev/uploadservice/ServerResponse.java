// Replacement for net.gotev.uploadservice.ServerResponse (android-upload-service 3.x, no registry serves it):
// the HTTP status code and body the server answered to an upload.
package net.gotev.uploadservice;

public class ServerResponse {
    private final int httpCode;
    private final byte[] body;

    /**
     * Package-private here, unlike the library's public constructor.
     */
    ServerResponse(int httpCode, byte[] body) {
        this.httpCode = httpCode;
        this.body = body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public byte[] getBody() {
        return body;
    }
}
