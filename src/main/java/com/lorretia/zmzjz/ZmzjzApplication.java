package com.lorretia.zmzjz;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lorretia.zmzjz.utils.ImageUtils;

public class ZmzjzApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The utils take their context from here, so this comes first.
        ImageUtils.init(this);
        // Memory chunks in Java buffers and no native code: images decode on a phone and under
        // Robolectric alike.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
