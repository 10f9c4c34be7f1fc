package com.tortelix.appphoto.lutil;

import android.content.Context;

import b.b.a.p.a_2;

import java.io.File;
import java.io.InputStream;

public class GlideConfiguration implements a_2 {

    @Override
    public void a(Context context, b.b.a.h builder) {
        // 设置磁盘缓存到应用私有目录
        builder.b(b.b.a.n.a_2.PREFER_ARGB_8888);

        int des = (int) Runtime.getRuntime().maxMemory() / 8;

        builder.d(new b.b.a.n.i.n.g(des));

        final File filesDir = context.getFilesDir();
        builder.c(new b.b.a.n.i.n.a_2.a_3() {
            @Override
            public b.b.a.n.i.n.a_2 a() {
                File cacheDir = new File(filesDir, "glide");
                cacheDir.mkdirs();//先确保此目录存在
                return b.b.a.n.i.n.e_2.d(cacheDir, 1392508928);
            }
        });
    }

    @Override
    public void b(Context context, b.b.a.g registry) {
        registry.r(b.b.a.n.j.d_2.class, InputStream.class, new UrlStreamLoader.Factory());
    }
}
