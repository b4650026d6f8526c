/*
 * Runnable task that writes the fixed text PRINT to the debug log.
 */
package com.taltavik.platform;

import com.taltavik.debug.Debug;

class PrintTask implements Runnable {
    @Override
    public void run(){
        Debug.log("PRINT");
    }
}
