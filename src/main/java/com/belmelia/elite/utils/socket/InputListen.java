/*
 * Callback that receives each incoming message as one string.
 */
package com.belmelia.elite.utils.socket;

public interface InputListen {

    public void onInputStream(String result);

}
