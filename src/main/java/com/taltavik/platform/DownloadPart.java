/*
 * Downloads one byte range of a URL into a file with libGDX Net, continuing after the file's
 * current length when the file exists. status is 1 while running, 2 on success and 3 on failure,
 * and progress is a percent; both are written from the response callback, which Gdx.net runs
 * asynchronously, so download returns before the transfer ends and callers poll these fields.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DownloadPart {
    public int status;
    public String url;
    public FileHandle file;
    public long rangeStart;
    public long rangeEnd;
    public int progress;
    /**
     * Set when an existing file was found; together with a 206 answer it decides between appending
     * and truncating.
     */
    public boolean resumed;

    public void download() {

        System.out.println("DownloadPart->download:" + url + ", byte_range=" + rangeStart + "-" + rangeEnd);
        status = 1;
        resumed = false;
        try {
            long fromByte = rangeStart;
            // When this check passes, the file length is added to the requested start (rangeStart
            // itself is kept), e.g. rangeStart 0 with a 400-byte file requests from 400. The file is
            // appended to only when the server answers 206.
            if (file.exists()) {
                System.out.println("DownloadPart file detected: resuming..." + file.length());
                fromByte = rangeStart + file.length();
                resumed = true;
                // Nothing is left to fetch, so the part is marked done without sending a request.
                if (fromByte >= rangeEnd) {
                    progress = 100;
                    status = 2;
                    return;
                }
            }
            final long requestStart = fromByte;
            Net.HttpRequest request = new Net.HttpRequest("GET");
            // Asks for the bytes from the resume point to rangeEnd.
            request.setHeader("Range", "Bytes=" + requestStart + "-" + rangeEnd);
            request.setUrl(url);
            Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse _response) {

                    InputStream _in = null;
                    OutputStream _out = null;

                    try {
                        int _status_code = _response.getStatus().getStatusCode();
                        // 206 is Partial Content for the range. 200 is also accepted when the range
                        // starts at 0, for when the server sends the whole body.
                        if (_status_code != 206 && (_status_code != 200 || rangeStart > 0)) {
                            System.out.print("Response Failed exception " + url);
                            status = 3;
                            return;
                        }
                        // Expected body size for progress, e.g. range 0-1000 resumed at 400 gives
                        // 600 on a 206 and 1000 on a 200.
                        long content_length = _status_code == 206 ? rangeEnd - requestStart : rangeEnd - rangeStart;
                        _in = _response.getResultAsStream();
                        // Appends when resuming with a partial response, and otherwise truncates the file.
                        _out = file.write(resumed && _status_code == 206);
                        byte[] buffer = new byte[1024];
                        int bytesRead = 0;
                        long total = 0;
                        while ((bytesRead = _in.read(buffer, 0, buffer.length)) != -1) {
                            _out.write(buffer, 0, bytesRead);
                            total += bytesRead;
                            // Integer percent of the expected size, e.g. 300 of 600 bytes gives
                            // 50.
                            progress = (int) ((total / (double) content_length) * 100.0);
                        }
                        _in.close();
                        _out.close();
                        status = 2;
                    } catch (Throwable th) {
                        System.out.print("Response Failed exception " + url);
                        th.printStackTrace();
                        status = 3;
                    } finally {
                        // Closes the streams on every exit; any exit that did not reach status 2,
                        // including the early status-code return, ends as 3.
                        try {
                            if (_in != null) _in.close();
                            if (_out != null) _out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (status != 2)
                            status = 3;
                    }
                }

                // A transport failure before any response also sets status 3.
                @Override
                public void failed(Throwable th) {
                    System.out.print("Response Failed Failed " + url);
                    th.printStackTrace();
                    status = 3;
                }

                // A cancelled request counts as failed.
                @Override
                public void cancelled() {
                    status = 3;
                }
            });
        } catch (Exception ex) {
            // Errors while building or sending the request are only printed, and status stays 1.
            ex.printStackTrace();
        }
    }
}
