/*
 * Detects four-direction swipes for up to four simultaneous touches. Input code feeds positions
 * with addSample and calls detectSwipes and release; each touch id claims a slot whose samples run
 * from index 0 to lastIndex. A swipe fires when the start-to-latest offset on the dominant axis
 * exceeds swipeThreshold, is reported to the game manager with a direction code and the touch id,
 * and then holds that slot for 500 ms.
 */
package com.taltavik.platform;

public class MyGesture {
    /**
     * One twelfth of the design width: 1200 units gives a 100-unit threshold.
     */
    public int swipeThreshold = GameGDX.instance.getDesignWidth() / 12;
    public final int maxHoldMs = 1000;
    public final int maxSamples = 1100;
    public int[] touchIds = new int[4]; //up to 4 touches
    public boolean active = false;
    public int[][][] samples = new int[touchIds.length][maxSamples][2]; // {x,y} per touch
    public long[][] sampleTimes = new long[touchIds.length][maxSamples];
    public int[] startIndex = new int[touchIds.length];
    public int[] lastIndex = new int[touchIds.length];
    public long[] lastTime = new long[touchIds.length];

    // Per-touch debounce flags
    public boolean[] swipeFired = new boolean[touchIds.length];
    public long[] fireTime = new long[touchIds.length];

    public MyGesture() {
        // Initialize touchIds with -1 (meaning "empty slot")
        for (int i = 0; i < touchIds.length; i++) {
            touchIds[i] = -1;
        }

        // Initialize lastIndex with -1
        for (int i = 0; i < lastIndex.length; i++) {
            lastIndex[i] = -1;
        }

        lastTime = new long[touchIds.length];
        swipeFired = new boolean[touchIds.length];
        fireTime = new long[touchIds.length];
    }

    public void addSample(int id, int x, int y) {
        int slot = findSlot(id);
        long now = System.currentTimeMillis();
        // A second sample in the same millisecond for this slot is dropped, so at most one sample
        // per millisecond is stored.
        if ((now - lastTime[slot]) < 1) return;
        // lastIndex starts at -1, so the first sample lands at index 0.
        lastIndex[slot]++;
        samples[slot][lastIndex[slot]][0] = x;
        samples[slot][lastIndex[slot]][1] = y;

        sampleTimes[slot][lastIndex[slot]] = lastTime[slot] = System.currentTimeMillis();
    }

    public final int findSlot(int id) {
    	int n = touchIds.length;
        for (int i = 0; i < n; i++) {
            if (id == touchIds[i]) return i;
        }
        for (int i = 0; i < n; i++) {
            if (touchIds[i] == -1) {
                touchIds[i] = id;
                return i;
            }
        }
        // When all four slots hold other ids, the touch shares slot 0.
        return 0;
    }

    public void detectSwipes() {
        long now = System.currentTimeMillis();

        for (int s = 0; s < touchIds.length; s++) {
            // After a fire or reset lastIndex is -1, so a slot is looked at again only once a new
            // sample arrives.
            if (touchIds[s] == -1 || lastIndex[s] == -1) continue;

            if (swipeFired[s]) {
                // Keeps the slot bound to its touch for 500 ms after a swipe, so continued
                // movement of that finger cannot fire again until the slot is freed.
                if (now - fireTime[s] > 500) {
                    startIndex[s] = 0;
                    lastIndex[s] = -1;
                    lastTime[s] = 0;
                    touchIds[s] = -1;
                    swipeFired[s] = false;
                }
                continue;
            }

            //Holding still swipe cancellation
            if (sampleTimes[s][startIndex[s]] != 0 && now - sampleTimes[s][startIndex[s]] > maxHoldMs) {
                startIndex[s] = 0;
                lastIndex[s] = -1;
                lastTime[s] = 0;
                touchIds[s] = -1;
                swipeFired[s] = false;
                continue;
            }

            // Offsets are start minus latest, so dx > 0 means the finger moved toward smaller x:
            // from x 500 to 350 gives dx 150, which beats a threshold of 100.
            int dx = samples[s][startIndex[s]][0] - samples[s][lastIndex[s]][0];
            int dy = samples[s][startIndex[s]][1] - samples[s][lastIndex[s]][1];

            // The axis with the larger offset decides; a tie goes to the vertical branch.
            if (Math.abs(dx) > Math.abs(dy)) {
                if (Math.abs(dx) > swipeThreshold) {
                    if (dx > 0) {
                    	  GameGDX.instance.gameManager.handleSwipe(118,touchIds[s]) ;
                        swipeFired[s] = true;
                        fireTime[s] = now;
                        startIndex[s] = 0; lastIndex[s] = -1; lastTime[s] = 0;
                    } else {
                    	  GameGDX.instance.gameManager.handleSwipe(119,touchIds[s]) ;
                        swipeFired[s] = true;
                        fireTime[s] = now;
                        startIndex[s] = 0; lastIndex[s] = -1; lastTime[s] = 0;
                    }
                }
            } else {
                if (Math.abs(dy) > swipeThreshold) {
                    if (dy > 0) {
                        GameGDX.instance.gameManager.handleSwipe(120,touchIds[s]) ;
                        swipeFired[s] = true;
                        fireTime[s] = now;
                        startIndex[s] = 0; lastIndex[s] = -1; lastTime[s] = 0;
                    } else {
                        GameGDX.instance.gameManager.handleSwipe(121,touchIds[s]) ;
                        swipeFired[s] = true;
                        fireTime[s] = now;
                        startIndex[s] = 0; lastIndex[s] = -1; lastTime[s] = 0;
                    }
                }
            }
        }
    }

    public void release(int id) {
        // Checks once more before freeing the slot so a flick lifted before the next detection
        // pass still fires.
        detectSwipes();
        int slot = findSlot(id);
        startIndex[slot] = 0;
        lastIndex[slot] = -1;
        lastTime[slot] = 0;
        touchIds[slot] = -1;
        swipeFired[slot] = false;
    }

    public void clearFired(int id) {
        int slot = findSlot(id);
        swipeFired[slot] = false;
    }
}
