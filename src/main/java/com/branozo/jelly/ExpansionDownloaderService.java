package com.branozo.jelly;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The service that fetches this app's expansion file from Google Play for GoogleSplashActivity.
 */
public class ExpansionDownloaderService extends DownloaderService {
}
