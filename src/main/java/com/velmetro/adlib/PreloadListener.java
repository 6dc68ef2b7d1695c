/*
 * Adapts PreloadManager's completion callback to an AdPreloader.PreloadListener for one
 * NativeAdImpl.
 */
package com.velmetro.adlib;

import java.util.List;

  public class PreloadListener
					implements PreloadManager.PreloadCallback {
				public String currentAdId;
				public final AdPreloader.PreloadListener listener;
				public final NativeAdImpl nativeAdImpl;
				public PreloadListener(NativeAdImpl nativeAdImpl, AdPreloader.PreloadListener listener) {
					this.listener = listener;
					this.nativeAdImpl=nativeAdImpl;


				}

				@Override
				public void onComplete(List<String> successList, List<String> failList) {

						// A single failed item makes the whole preload fail, reported with the
						// last id passed to onCurrentId, or null if none arrived. A null or empty
						// failList counts as success, and a null listener is skipped.
						if (failList != null && !failList.isEmpty() && listener != null) {

							listener.onPreloadFailed(currentAdId);

						} else if (listener != null) {

							listener.onPreloadSuccess();

					}
						
				}

				@Override
				public void onCurrentId(String id) {
					this.currentAdId = id;
				}

				@Override public void onProgress(int max, int progress){
				}
			}
