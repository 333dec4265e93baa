/*
 * Stand-in for ExoPlayer 2 (old API, about 2.8/2.9): com.google.android.exoplayer2.source.ExtractorMediaSource.
 * Why: Maven serves only ExoPlayer 2.14+/2.19, whose API differs from the one the project calls
 * (ExoPlayerFactory, ExtractorMediaSource, DefaultDataSourceFactory(Context, String,
 * BandwidthMeter), ...). Plain stand-in written from the project's calls: it lets the code run
 * but decodes and renders no media.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
        }
    }
}
