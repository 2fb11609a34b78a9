package app.match

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    /** Shows the picture or animation at url in imageView. */
    @JvmStatic
    fun loadImage(activity: Activity, url: String, imageView: ImageView) {
        Glide.with(activity).load(app.account.CdnConfig.host(url)).into(imageView)
    }
}
