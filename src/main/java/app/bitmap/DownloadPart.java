/*
 * Downloads one byte range of a URL into its own file through AssetBundleManager.netClient,
 * resuming from the bytes already in that file. download() only builds and sends the request and
 * then returns. The response listener later copies the body in 1 KB chunks, updating progress and
 * status, and after each chunk it checks cancelSignal when one is set. Callers read status and
 * progress to follow the part: 1 once started, 2 when complete, 3 on failure or a cancel signal,
 * and 4 when the request is cancelled.
 */
package app.bitmap;

import app.bundles.AssetBundleManager;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.net.HttpParametersUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class DownloadPart {
    /**
     * Holds only this part's bytes, so its length is the count already received from startByte
     * onward.
     */
    public FileHandle file;
    public String url;
    /**
     * Absolute offsets of this part in the remote resource, sent in the Range header.
     */
    public long startByte;
    public long endByte;
    /**
     * Polled after every chunk; when test() returns true the copy stops and the part is marked
     * failed.
     */
    public SoundPredicate cancelSignal;
    /**
     * Percentage, 0 to 100, of the bytes this response has to deliver.
     */
    public int progress;
    public int status;
    public boolean usePost;
    public Map params;
    public boolean resumed = false;

    public DownloadPart(String url, FileHandle file, long startByte, long endByte) {
        this.url = url;
        this.file = file;
        this.startByte = startByte;
        this.endByte = endByte;
    }

    public void download() {
        if (!GameManager.isSilent())
            System.out.println("[ABM-E][CLD] DownloadPart->download:" + this.url + ", byte_range=" + this.startByte + "-" + this.endByte);
        // Reset on every call, so a retry starts again from status 1 with a fresh resume flag.
        this.status = 1;
        this.resumed = false;
        try {
            long fromByte = this.startByte;
            if (this.file.exists()) {
                if (!GameManager.isSilent())
                    System.out.println("[[ABM-E][CLD] DownloadPart file detected: resuming..." + this.file.length());
                // Resume point: a part 0–10000 with 4000 bytes on disk asks for 4000 onward. If
                // the file already reaches endByte, the part is complete and no request is sent.
                fromByte = (this.startByte + this.file.length());
                this.resumed = true;
                if (fromByte >= this.endByte) {
                    this.progress = 100;
                    this.status = 2;
                    return;
                }
            }
            // Copied into a final local so the anonymous listener can read it.
            final long rangeStart = fromByte;

            Net.HttpRequest request = new Net.HttpRequest(this.usePost ? "POST" : "GET");

            // Only the range and a 30-second timeout are set here. When params are present, they
            // become form-encoded content for either method.
            request.setHeader("Range", "Bytes=" + rangeStart + "-" + endByte);
            request.setUrl(this.url);
            request.setTimeOut(30000);
            if (this.params != null) {
                request.setContent(HttpParametersUtils.convertHttpParameters(this.params));
            }
            AssetBundleManager.ensureNetClient();
            AssetBundleManager.netClient.sendHttpRequest(request, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {

                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        int responseCode = httpResponse.getStatus().getStatusCode();
                        // 200 is a full body, accepted only for a part starting at 0, and 206 is a
                        // partial one. Any other code marks the part failed, and the finally block
                        // leaves it at 3.
                        if (responseCode != 206 && (responseCode != 200 || startByte > 0)) {
                            if (!GameManager.isSilent())
                                System.out.println("[ABM-E][CLD] Response Failed exception " + DownloadPart.this.url);
                            DownloadPart.this.status = 3;
                            return;
                        }
                        // A partial response uses the shifted start, so progress measures only the bytes still
                        // needed. For example, resuming 4000–10000 gives a total of 6000, and 3000
                        // bytes read shows 50.
                        long totalBytes = responseCode == 206 ? endByte - rangeStart : endByte - startByte;

                        is = httpResponse.getResultAsStream();
                        // When resuming with a partial response, the stream appends to the bytes already on disk.
                        // Otherwise it overwrites the file.
                        os = DownloadPart.this.file.write(resumed && responseCode == 206);

                        byte[] bytes = new byte[1024];

                        int length;
                        long downloadedBytes = 0L;
                        boolean downloadCanceled = false;
                        while ((length = is.read(bytes, 0, 1024)) != -1) {
                            os.write(bytes, 0, length);
                            downloadedBytes += length;
                            // The ratio is computed as a double and then cut to an int, so 999 of
                            // 6000 bytes shows 16.
                            progress = ((int) ((double) downloadedBytes / totalBytes * 100.0D));

                            if (DownloadPart.this.cancelSignal != null) {
                                SoundPredicate condition = DownloadPart.this.cancelSignal;
                                if (condition.test()) {
                                    downloadCanceled = true;
                                    break;
                                }
                            }
                        }
                        // Both streams are closed before the status is set, so the part reads as
                        // complete only after its file has been closed.
                        is.close();
                        os.close();
                        if (downloadCanceled) {
                            DownloadPart.this.status = 3;
                            if (!GameManager.isSilent())
                                System.out.println("[ABM-E][CLD]DownloadPart force timeout");
                        } else {
                            DownloadPart.this.status = 2;
                        }

                        if (!GameManager.isSilent())
                            System.out.println("[ABM-E][CLD] bytes read " + downloadedBytes);
                    } catch (Throwable e) {
                        // Any error while reading or writing, including one thrown by
                        // cancelSignal, marks the part failed.
                        if (!GameManager.isSilent())
                            System.out.println("ABM-E][CLD] Response Failed exception " + DownloadPart.this.url);
                        e.printStackTrace();
                        DownloadPart.this.status = 3;
                    } finally {
                        try {
                            if (is != null)
                                is.close();

                            if (os != null)
                                os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Any path that did not reach complete ends at 3, so a handled response
                        // never leaves the part at 1.
                        if (DownloadPart.this.status != 2)
                            DownloadPart.this.status = 3;
                    }
                }


                // Called when the request fails without a usable response; the part is marked
                // failed.
                @Override
                public void failed(Throwable t) {
                    if (!GameManager.isSilent())
                        System.out.println("[ABM-E][CLD] Response Failed Failed " + DownloadPart.this.url);
                    t.printStackTrace();
                    DownloadPart.this.status = 3;
                }

                // Reached when the request is cancelled through the client, the only path that
                // sets status 4.
                @Override
                public void cancelled() {
                    if (!GameManager.isSilent())
                        System.out.println("[ABM-E][CLD] downloadStatus = STATUS_CANCELED " + DownloadPart.this.url);
                    DownloadPart.this.status = 4;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
