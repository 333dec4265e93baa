/*
 * Stand-in for ExoPlayer 2 (old API, about 2.8/2.9): com.google.android.exoplayer2.upstream.cache.CacheDataSource.
 * Why: Maven serves only ExoPlayer 2.14+/2.19, whose API differs from the one the project calls
 * (ExoPlayerFactory, ExtractorMediaSource, DefaultDataSourceFactory(Context, String,
 * BandwidthMeter), ...). Plain stand-in written from the project's calls: it lets the code run
 * but decodes and renders no media.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource implements DataSource {

    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    public interface EventListener {
    }

    public CacheDataSource(SimpleCache cache, DataSource upstream, DataSource cacheReadDataSource,
                           CacheDataSink cacheWriteDataSink, int flags, EventListener eventListener) {
    }
}
