/*
 * Callback pair that reports the outcome of a share image download.
 */
package com.evvevia.industries24h.utils24h;

import it.zenvetra.datamodel24h.ListItem;

import java.io.File;

public interface FileCallbackInterface {

	public void onFileDownloaded(ListItem listItem, File file);

	public void onFileDownloadError();
}
