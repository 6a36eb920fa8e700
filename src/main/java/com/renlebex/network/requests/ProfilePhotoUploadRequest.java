/*
 * Holds the user id, the photo file to upload and a caller-supplied Future, all set once in the
 * constructor and only read back through getters.
 */
package com.renlebex.network.requests;

import com.renlebex.network.ApiRequest;

import java.io.File;
import java.util.concurrent.Future;

public class ProfilePhotoUploadRequest extends ApiRequest {
    private long userId;
    /**
     * Being transient, the Future is left out of standard Java serialization.
     */
    transient private Future future;
    private File file;

    public ProfilePhotoUploadRequest(long userId, Future future, File file) {
        this.userId = userId;
        this.future = future;
        this.file = file;
    }

    public long getUserId() {
        return userId;
    }

    public Future getFuture() {
        return future;
    }

    public File getFile() {
        return file;
    }
}
