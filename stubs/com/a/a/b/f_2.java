// Stand-in for the app's obfuscated image-loader facade (outside code); hands on to universal-image-loader.
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class f_2 {
    public static f_2 a() {
        return new f_2();
    }

    public void a(String uri, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, view, options);
    }
}
