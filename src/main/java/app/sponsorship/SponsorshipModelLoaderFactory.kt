/*
 * Lets Glide load a sponsorship model. The base URL loader asks for a URL at the target size, and
 * this loader answers with the model's image for that width. The URL is then fetched as a stream
 * by the GlideUrl loader taken from the multi-factory.
 */
package app.sponsorship

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import sponsorship.SponsorshipViewModel
import java.io.InputStream

/**
 * Lets Glide load a sponsorship: the image that best fits the width it is shown at.
 */
class SponsorshipModelLoaderFactory : ModelLoaderFactory<SponsorshipViewModel, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<SponsorshipViewModel, InputStream> =
        object : BaseGlideUrlLoader<SponsorshipViewModel>(multiFactory.build(GlideUrl::class.java, InputStream::class.java)) {
            override fun getUrl(model: SponsorshipViewModel, width: Int, height: Int, options: Options) =
                model.closestImageUrl(width)

            // A sponsorship with no images is declined, so Glide never asks it for a URL.
            override fun handles(model: SponsorshipViewModel) = model.images.isNotEmpty()
        }

    override fun teardown() {
    }
}
