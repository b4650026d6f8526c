/*
 * Records timestamped positions per pointer slot and turns them into swipe codes. recordSample
 * appends samples, and updateSwipes compares each slot's first sample, at readIndex (only ever 0
 * here), with its latest. Movement along the dominant axis beyond swipeThreshold sends a code to
 * gameManager.handleInput and holds the slot in a cancelled state for 500 ms before freeing it. A
 * slot is also freed when its first sample is older than historyWindow, or through releasePointer.
 */
package app.util;

/**
 * Tracks up to four pointers and reports a swipe once a pointer has moved
 * further than a twelfth of the virtual screen width.
 */
public class TouchTracker {

    /**
     * Milliseconds a gesture may last from its first sample before the slot is freed without a
     * swipe.
     */
    public final int historyWindow = 1000;

    public boolean active;

    public int[] pointerIds;
    /**
     * Index of the newest sample per slot; -1 marks a slot with no samples.
     */
    public int[] writeCount;
    public int[] readIndex;

    public int[][][] pointHistory;

    public long[] lastSampleTime;
    public long[][] timeHistory;

    public boolean[] cancelled;
    public long[] cancelTime;

    /**
     * 1.1 * 1000 = 1100 rows per slot; recordSample stores at most one sample per millisecond.
     */
    public final int maxSamples = (int)(1.1 * historyWindow);

    public TouchTracker() {
        active = false;
        pointerIds = new int[]{-1, -1, -1, -1};
        pointHistory = new int[pointerIds.length][maxSamples][2];
        timeHistory = new long[pointerIds.length][maxSamples];

        readIndex = new int[pointerIds.length];
        writeCount = new int[pointerIds.length];

        for (int i = 0; i < writeCount.length; i++) {
            writeCount[i] = -1;
        }

        lastSampleTime = new long[pointerIds.length];

        cancelled = new boolean[pointerIds.length];
        cancelTime = new long[pointerIds.length];
    }

    public void recordSample(int mouseId, int sx, int sy) {
        int k = findSlot(mouseId);

        // A second call within the same millisecond is dropped; for example, two events both
        // stamped at the same time keep only the first.
        if (System.currentTimeMillis() - lastSampleTime[k] < 1) return;

        writeCount[k]++;
        int wcc = writeCount[k];
        pointHistory[k][wcc][0] = sx;
        pointHistory[k][writeCount[k]][1] = sy;
        timeHistory[k][writeCount[k]] = (lastSampleTime[k] = System.currentTimeMillis());
    }

    /**
     * Returns the slot already bound to this id, otherwise claims the first free slot; when all
     * four are busy it falls back to slot 0.
     */
    public final int findSlot(int mouseId) {
        int len = pointerIds.length;
        for (int i = 0; i < len; i++) {
            if (mouseId == pointerIds[i]) return i;
        }

        for (int i = 0; i < len; i++) {
            if (pointerIds[i] == -1) {
                pointerIds[i] = mouseId;
                return i;
            }
        }

        return 0;
    }

    public void updateSwipes() {
        long currentTime = System.currentTimeMillis();

        for (int k = 0; k < pointerIds.length; k++) {
            if (pointerIds[k] == -1) continue;
            if (writeCount[k] == -1) continue;

            if (cancelled[k]) {
                if (currentTime - cancelTime[k] > 500) {
                    readIndex[k] = 0;
                    writeCount[k] = -1;
                    lastSampleTime[k] = 0;
                    pointerIds[k] = -1;
                    cancelled[k] = false;
                }
                continue;
            }

            // The zero check skips a history row that has not been written yet.
            if (timeHistory[k][readIndex[k]] != 0 && currentTime - timeHistory[k][readIndex[k]] > historyWindow) {
                readIndex[k] = 0;
                writeCount[k] = -1;
                lastSampleTime[k] = 0;
                pointerIds[k] = -1;
                cancelled[k] = false;
                continue;
            }

            // dx is start minus latest, so leftward motion is positive. With a start x of 300 and
            // a latest x of 200, dx is 100; if the width is 960, the threshold is 80, so 100 > 80
            // sends 118 when |dx| > |dy|.
            int dx = pointHistory[k][readIndex[k]][0] - pointHistory[k][writeCount[k]][0];
            int dy = pointHistory[k][readIndex[k]][1] - pointHistory[k][writeCount[k]][1];

            // 118/119 report a horizontal swipe, 120/121 a vertical one
            if (Math.abs(dx) > Math.abs(dy)) {
                if (Math.abs(dx) > swipeThreshold) {
                    if (dx > 0) {
                        GameApp.instance.gameManager.handleInput(118, pointerIds[k]);
                        // The slot keeps its pointer id while cancelled, so further samples from
                        // the same touch land here but are not reported again until 500 ms pass.
                        cancelled[k] = true;
                        cancelTime[k] = currentTime;
                        readIndex[k] = 0;
                        writeCount[k] = -1;
                        lastSampleTime[k] = 0;
                    } else {
                        GameApp.instance.gameManager.handleInput(119, pointerIds[k]);
                        cancelled[k] = true;
                        cancelTime[k] = currentTime;
                        readIndex[k] = 0;
                        writeCount[k] = -1;
                        lastSampleTime[k] = 0;
                    }
                }
            } else {
                if (Math.abs(dy) > swipeThreshold) {
                    if (dy > 0) {
                        GameApp.instance.gameManager.handleInput(120, pointerIds[k]);
                        cancelled[k] = true;
                        cancelTime[k] = currentTime;
                        readIndex[k] = 0;
                        writeCount[k] = -1;
                        lastSampleTime[k] = 0;
                    } else {
                        GameApp.instance.gameManager.handleInput(121, pointerIds[k]);
                        cancelled[k] = true;
                        cancelTime[k] = currentTime;
                        readIndex[k] = 0;
                        writeCount[k] = -1;
                        lastSampleTime[k] = 0;
                    }
                }
            }
        }
    }

    /**
     * Computed once at construction; a virtual width of 960, for example, gives 80.
     */
    public int swipeThreshold = GameApp.instance.getVirtualWidth()/12;

    public void releasePointer(int touchId) {
        // Runs updateSwipes first so a swipe that ends at lift is still reported, then frees the
        // slot; the cancelled flag stays as it was until clearCancelled runs.
        updateSwipes();

        int k = findSlot(touchId);

        readIndex[k] = 0;
        writeCount[k] = -1;
        lastSampleTime[k] = 0;
        pointerIds[k] = -1;
    }

    public void clearCancelled(int touchId) {
        int k = findSlot(touchId);
        cancelled[k] = false;
    }
}
