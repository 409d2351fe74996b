/*
 * Streams one or more file ranges as a single HTTP request body. The constructor copies the
 * entities and sums their upload sizes into the content length. writeTo walks the entities in
 * order, opening each through the content resolver when it has a Uri or as a RandomAccessFile
 * otherwise, positioning at its start and copying its upload size through a buffer of at most 1
 * MiB. Each buffer written is added to the shared task's finished size under the task's lock and
 * reported to the progress listener, and a stopped task ends the copy early.
 */
package com.huawei.hms.network.file.transfer;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.framework.common.CreateFileUtil;
import com.huawei.hms.network.file.api.RequestManager;
import com.huawei.hms.network.file.core.ErrorCode;
import com.huawei.hms.network.file.core.FileManagerException;
import com.huawei.hms.network.file.core.task.ProgressListener;
import com.huawei.hms.network.file.core.util.FLogger;
import com.huawei.hms.network.file.core.util.Utils;
import com.huawei.hms.network.file.upload.api.BodyRequest;
import com.huawei.hms.network.file.upload.api.FileEntity;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * upload request body
 *
 */
public class UploadRequestBody extends RequestBody {
    private static final String TAG = "UploadRequestBody";

    /**
     * Upper bound on the copy buffer (1 MiB); a smaller entity gets a buffer exactly its upload
     * size.
     */
    private static final int MAX_BUFFER_SIZE = 1048576;

    private UploadTask task;

    private ProgressListener progressListener;

    List<FileEntity> entities;

    /**
     * Sum of every entity's upload size, returned as the body's content length.
     */
    long totalSize;

    public UploadRequestBody(UploadTask task, List<FileEntity> entities, ProgressListener progressListener) {
        this.task = task;
        this.progressListener = progressListener;
        initEntities(entities);
    }

    /**
     * Entities go into a fresh list, so later changes to the caller's list do not alter the body;
     * input that Utils.isEmpty reports empty leaves no entities and a length of zero.
     */
    private void initEntities(List<FileEntity> entities) {
        this.entities = new ArrayList<>();
        this.totalSize = 0;
        if (!Utils.isEmpty(entities)) {
            this.entities.addAll(entities);
            for (FileEntity entity : this.entities) {
                this.totalSize += entity.getUploadSize();
            }
        }
    }

    @Override
    public long contentLength() {
        return totalSize;
    }

    @Override
    public String contentType() {
        String defaultContentType = "application/octet-stream";
        // Assumes the task's request is a BodyRequest; a missing or blank Content-Type header
        // falls back to application/octet-stream.
        Map<String, String> headers = ((BodyRequest) this.task.getRequest()).getHeaders();
        if (headers == null || headers.isEmpty() || TextUtils.isEmpty(headers.get("Content-Type"))) {
            return defaultContentType;
        }
        return headers.get("Content-Type");
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        InputStream fileInputStream = null;

        FLogger.i(TAG, "UploadRequestBody writeTo");
        int fileCount = 0;
        // LOOP upload
        for (FileEntity fileInfo : this.entities) {
            // A negative start is only logged here: the Uri path then reads from the stream's
            // beginning, while seek on the file path rejects it with an IOException.
            if (fileInfo.getStartPos() < 0) {
                FLogger.w(TAG, "upload file startPos is " + fileInfo.getStartPos() + " < 0");
            }
            fileCount++;
            long uploadSize = fileInfo.getUploadSize();
            // Example: an upload size of 300000 gives a 300000-byte buffer, and 5000000 gives
            // 1048576; a size of 0 gives an empty buffer and a read length of 0, so nothing is
            // copied.
            int bufferSize = uploadSize > MAX_BUFFER_SIZE ? MAX_BUFFER_SIZE : (int) uploadSize;
            byte[] buf = new byte[bufferSize];
            long readSum = 0;
            // Having a Uri selects the content-resolver stream over opening the file by path.
            boolean rawForSdCard = fileInfo.getUri() != null;
            FLogger.d(TAG, "writeTo file-" + fileCount + ",fileInfo:" + fileInfo);
            RandomAccessFile randomAccessFile = null;
            try {
                File uploadFile = fileInfo.getFile();
                if (rawForSdCard) {
                    Uri uri = fileInfo.getUri();
                    fileInputStream = RequestManager.getAppContext().getContentResolver()
                        .openInputStream(uri);
                    if (fileInputStream != null) {
                        if (fileInfo.getStartPos() > 0) {
                            // skip may stop short of the start, so it is called again until the
                            // start is reached or nothing more is skipped; only that is logged.
                            long num = 0;
                            long skipped;
                            while (num < fileInfo.getStartPos()
                                && (skipped = fileInputStream.skip(fileInfo.getStartPos() - num)) > 0) {
                                num += skipped;
                            }
                            if (num != fileInfo.getStartPos()) {
                                FLogger.w(TAG, "skip failed for：" + num + ",startPos:" + fileInfo.getStartPos());
                            }
                        }
                    } else {
                        throw new FileManagerException(ErrorCode.TASK_UPLOAD_INPUT_STREAM_ERROR);
                    }
                } else {
                    randomAccessFile = CreateFileUtil.newRandomAccessFile(uploadFile.getCanonicalPath(), "r");
                    // file not exists
                    if (null == randomAccessFile) {
                        throw new FileManagerException(ErrorCode.FILE_NO_EXIST);
                    }
                    // Example: start 100 and upload size 50 on a 120-byte file need bytes up to
                    // 150, so the task fails with a parameter error before anything is written.
                    if ((fileInfo.getStartPos() + uploadSize) > randomAccessFile.length()) {
                        FLogger.e(TAG, "uploadTask pos + upload length is outoff filesize,fileInfo:" + this.task);
                        throw new FileManagerException(ErrorCode.TASK_UPLOAD_PARAMS_ERROR);
                    }
                    // Move the file pointer to the position where the task starts
                    randomAccessFile.seek(fileInfo.getStartPos());
                }
                int readSize = 0;
                // Bytes still to read before the buffer is full or the entity is done
                int readLength = bufferSize;
                // Reads until the entity's upload size is consumed, a read returns nothing, or the
                // task is stopped.
                while (readLength > 0) {
                    int read;
                    if (rawForSdCard) {
                        if (fileInputStream == null) {
                            throw new FileManagerException(ErrorCode.TASK_UPLOAD_INPUT_STREAM_ERROR);
                        }
                        read = fileInputStream.read(buf, readSize, readLength);
                    } else {
                        if (randomAccessFile == null) {
                            throw new FileManagerException(ErrorCode.FILE_NO_EXIST);
                        }
                        read = randomAccessFile.read(buf, readSize, readLength);
                    }

                    if (read <= 0) {
                        break;
                    }
                    readSum += read;

                    readSize += read;

                    // Only file-path entities are checked, so a file deleted mid-upload fails the
                    // task instead of sending a partial body silently.
                    if (!rawForSdCard && !uploadFile.exists()) {
                        throw new FileManagerException(
                            ErrorCode.FILE_UPLOAD_NO_EXIST.getErrorCode(), "upload file is no exists");
                    }
                    // Write entire buffer
                    if (readSize >= bufferSize) {
                        outputStream.write(buf, 0, readSize);
                        // Finished size is a read-modify-write on the shared task, so it is done
                        // under the task's lock.
                        synchronized (this.task) {
                            this.task.setFinishedSize(this.task.getFinishedSize() + readSize);
                        }
                        readSize = 0;

                        // Callback progress
                        this.progressListener.onProgress(this.task);

                        readLength = bufferSize;
                    } else {
                        // Remaining space in the buffer
                        readLength = bufferSize - readSize;
                    }
                    // If not enough to fill the buffer
                    if ((uploadSize - readSum) < readLength) {
                        readLength = (int) (uploadSize - readSum);
                    }
                    // Stop when the task is stopped
                    if (this.task.isStopped()) {
                        break;
                    }
                }

                // Write remaining buffer
                if (readSize > 0) {
                    outputStream.write(buf, 0, readSize);
                    synchronized (this.task) {
                        this.task.setFinishedSize(this.task.getFinishedSize() + readSize);
                    }
                    // Callback progress
                    this.progressListener.onProgress(this.task);
                }
                FLogger.i(TAG, "upload Success for:" + fileInfo + ",read sum:" + readSum);
            } catch (Exception e) {
                if (e instanceof FileManagerException) {
                    throw e;
                } else {
                    FLogger.e(TAG, "upload failed UnknownException,convert to InterruptedIOException");
                    throw new InterruptedIOException(e.getMessage());
                }
            } finally {
                // Both handles are closed after every entity, whether it succeeded or failed.
                Utils.close(randomAccessFile);
                Utils.close(fileInputStream);
            }
            // A stopped task ends the upload early
            if (this.task.isStopped()) {
                break;
            }
        }
    }
}
