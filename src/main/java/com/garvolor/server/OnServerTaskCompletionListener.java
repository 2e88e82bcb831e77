/*
 * Called by ServerTask on the main thread with the body, the request code and the thread id.
 */
package com.garvolor.server;

public interface OnServerTaskCompletionListener {
	void onServerTaskCompletion(String result, int request, long id);
}
