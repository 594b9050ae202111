package app.sponsorship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.model.ObjectIdentifier;
import com.selbero.azimov.ApiServerRule;
import com.selbero.azimov.AppStart;
import com.selbero.azimov.Controller;
import com.selbero.azimov.services.AppServices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.EventBus;
import sponsorship.SponsorshipViewModel;

@RunWith(RobolectricTestRunner.class)
public class SponsorshipFeatureTest {

    @Rule
    public final ApiServerRule server = new ApiServerRule();

    private final List<List<SponsorshipViewModel>> shown = new ArrayList<>();
    /** The screen, held here: the presenter holds it weakly. */
    private final SponsorshipView view = shown::add;

    private void show() throws InterruptedException {
        SponsorshipComponent component = AppRegistry.getInstance().getComponent(SponsorshipComponent.class);
        SponsorshipPresenter presenter = (SponsorshipPresenter) component.getSponsorshipPresenter();
        int before = shown.size();
        presenter.attachView(view);
        // the fetch resumes on the coroutines' own threads, which settle() does not watch
        for (int look = 0; look < 100 && shown.size() == before; look++) {
            AppStart.settle();
        }
    }

    @Test
    public void theSponsorshipsAreFetchedOnceAndAgainAfterNewContent() throws Exception {
        show();
        List<SponsorshipViewModel> sponsorships = shown.get(0);
        assertEquals(new ObjectIdentifier("sponsorship", "acme"), sponsorships.get(0).getId());
        assertNull(sponsorships.get(0).getDay());
        assertEquals(2, sponsorships.get(1).getDay().getDayOfMonth());
        assertNull(sponsorships.get(1).getLink());
        assertTrue(sponsorships.get(0).closestImageUrl(250).endsWith("/banners/acme/300x75.png"));

        server.server().stop();
        show();
        assertEquals(2, shown.get(1).size());

        EventBus.post(new AppServices.DbDownloadEvent(true));
        show();
        assertEquals(0, shown.get(2).size());
    }

    @Test
    public void glideLoadsTheNarrowestImageAtLeastAsWideAsShownOrElseTheWidest() throws Exception {
        SponsorshipViewModel.ImageViewModel narrow = new SponsorshipViewModel.ImageViewModel("narrow", 100, 25);
        SponsorshipViewModel.ImageViewModel wide = new SponsorshipViewModel.ImageViewModel("wide", 600, 150);
        SponsorshipViewModel model = new SponsorshipViewModel(new ObjectIdentifier("sponsorship", "s"), null,
                Arrays.asList(wide, narrow), "", "", null, "");
        assertEquals(Arrays.asList("wide"), model.urlsAtLeastWidth(250));
        assertEquals("narrow", model.closestImageUrl(80));
        assertEquals("wide", model.closestImageUrl(800));

        List<ModelLoader<SponsorshipViewModel, ?>> loaders = Glide.get(Controller.getAppContext()).getRegistry().getModelLoaders(model);
        ModelLoader.LoadData<?> load = loaders.get(0).buildLoadData(model, 250, 60, new Options());
        assertEquals("wide", ((GlideUrl) load.sourceKey).toStringUrl());
    }
}
