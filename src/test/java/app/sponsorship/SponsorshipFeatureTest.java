/*
 * Checks how SponsorshipViewModel picks among its images by width, and that the first model loader
 * Glide registers for the model builds its load from the same choice.
 */
package app.sponsorship;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.pritelor.core.model.ObjectIdentifier;
import com.selbero.azimov.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import sponsorship.SponsorshipViewModel;

@RunWith(RobolectricTestRunner.class)
public class SponsorshipFeatureTest {

    @Test
    public void glideLoadsTheNarrowestImageAtLeastAsWideAsShownOrElseTheWidest() throws Exception {
        SponsorshipViewModel.ImageViewModel narrow = new SponsorshipViewModel.ImageViewModel("narrow", 100, 25);
        SponsorshipViewModel.ImageViewModel wide = new SponsorshipViewModel.ImageViewModel("wide", 600, 150);
        // The images are passed widest first, so the choice cannot depend on list order.
        SponsorshipViewModel model = new SponsorshipViewModel(new ObjectIdentifier("sponsorship", "s"), null,
                Arrays.asList(wide, narrow), "", "", null, "");
        // At width 250, only the 600-wide image qualifies; the 100-wide one is too narrow.
        assertEquals(Arrays.asList("wide"), model.urlsAtLeastWidth(250));
        // At width 80, both images qualify, and the narrower one, at 100, is chosen.
        assertEquals("narrow", model.closestImageUrl(80));
        // At width 800, no image is wide enough, so the widest is used.
        assertEquals("wide", model.closestImageUrl(800));

        List<ModelLoader<SponsorshipViewModel, ?>> loaders = Glide.get(Controller.getAppContext()).getRegistry().getModelLoaders(model);
        // Asked for 250 by 60, the loader's source key is the same image that
        // urlsAtLeastWidth(250) returns.
        ModelLoader.LoadData<?> load = loaders.get(0).buildLoadData(model, 250, 60, new Options());
        assertEquals("wide", ((GlideUrl) load.sourceKey).toStringUrl());
    }
}
