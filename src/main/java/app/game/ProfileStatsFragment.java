/*
 * Profile header showing the avatar, a themed background, and either the score and rank stats or
 * an empty-state text. Stats are shown when the game is enabled, the user is logged in and
 * action_connections is on. onCreate takes the stats GameApi already holds, which also starts a
 * request. A login event refetches them and rebinds the whole view, while a stats-changed event
 * rebinds only the stats block. The bus is registered in onActivityCreated and unregistered in
 * onDestroyView.
 */
package app.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pritelor.core.model.AppRegistry;
import com.pritelor.core.user.UserManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selbero.azimov.model.BackgroundUtils;
import com.selbero.azimov.model.ThemeResources;
import com.selbero.azimov.model.ThemeResources.ColorResources;
import com.selbero.azimov.model.ThemeResources.DrawableResources;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.services.FeatureFlags;

import app.resources.ConfigIds;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StyleIds;

import app.util.EventBus;

import com.squareup.otto.Subscribe;

import app.auth.TokenStore;
import app.account.UserProfile;

import app.config.AppConfig;
import app.config.NavigationConfig;

import app.util.ImageLoader;

public class ProfileStatsFragment extends Fragment {

    private UserStats userStats;

    /**
     * Resolved from the activity's theme on each call, so it needs the fragment to be attached.
     */
    private int getBorderColor() {
        return ColorResources.from( getActivity() )
                .withId( StyleIds.avatarBorderColor ).resolve();
    }

    private int getStatColor() {
        return ColorResources.from( getActivity() )
                .withId( StyleIds.statsTextColor ).resolve();
    }

    /**
     * The stats or empty branch is chosen again on every bind, so a rebind after login can switch
     * between the two states.
     */
    private void bindViews( View view ) {
        bindAvatar( view );
        bindBackground( view );

        if( isStatsVisible() ) {
            bindStats( view );
        } else {
            bindEmptyState( view );
        }
    }

    private void bindBackground( View view ) {
        View background = view.findViewById( ResourceIds.statsBackground );
        // Falls back to the root view when the layout has no separate background view.
        BackgroundUtils.setBackground( background != null ? background : view,
                DrawableResources.from( getActivity() ).withId( StyleIds.statsBackground ).resolve() );
    }

    private void bindAvatar( View view ) {
        RoundedImageView imageView = view.findViewById( ResourceIds.avatarImage );

        UserManager userManager = AppRegistry.getInstance().get( UserManager.class );
        UserProfile userProfile = TokenStore.forUser( userManager );

        // Prefers the profile photo URL, then the avatar URL. With no profile the value stays null
        // and the placeholder is shown.
        String avatarPhoto = null;
        if( userProfile != null ) {
            avatarPhoto = userProfile.getPhotoUrl();
            if( TextUtils.isEmpty( avatarPhoto ) ) {
                avatarPhoto = userProfile.getAvatarUrl();
            }
        }

        ImageLoader.Request.load( imageView, avatarPhoto )
                .placeholder( DrawableIds.avatarPlaceholder )
                .start();

        imageView.setBorderColor( getBorderColor() );
    }

    private void bindStats( View view ) {
        // Shows the container and hides the empty text, the reverse of bindEmptyState, so either
        // state can replace the other.
        view.findViewById( ResourceIds.statsContainer ).setVisibility( View.VISIBLE );
        view.findViewById( ResourceIds.statsEmptyText ).setVisibility( View.GONE );

        int statColor = getStatColor();

        TextView leaderboardLocationLabel = view.findViewById( ResourceIds.scoreLabel );
        leaderboardLocationLabel.setText( NavigationConfig.getRankLabel() );
        leaderboardLocationLabel.setTextColor( statColor );

        TextView leaderboardLocation = view.findViewById( ResourceIds.scoreValue );
        leaderboardLocation.setTextColor( statColor );

        String score = "-";
        Integer scoreValue = userStats.getScore();
        // A null or zero score shows "-". A score of 120 shows "120".
        if( scoreValue != null && scoreValue != 0 ) {
            score = scoreValue.toString();
        }

        leaderboardLocation.setText( score );

        if( !AppConfig.isScoreVisible() ) {
            leaderboardLocationLabel.setVisibility( View.GONE );
            leaderboardLocation.setVisibility( View.GONE );
        }

        TextView leaderboardRankLabel = view.findViewById( ResourceIds.rankLabel );
        leaderboardRankLabel.setTextColor( statColor );

        TextView leaderboardRank = view.findViewById( ResourceIds.rankValue );
        leaderboardRank.setTextColor( statColor );

        String location = "-";
        String players = "-";

        Integer rank = userStats.getRank();
        if( rank != null && rank != 0 ) {
            location = rank.toString();
        }

        // The rank variable is reused here for the player count.
        rank = userStats.getPlayers();
        if( rank != null && rank != 0 ) {
            players = rank.toString();
        }

        // For example, rank 4 of 250 players shows "4/250", and a missing rank shows "-/250".
        leaderboardRank.setText( location + "/" + players );

        ImageView rankImage = view.findViewById( ResourceIds.rankImage );
        // The badge image is optional in the layout.
        if( rankImage != null ) {
            Drawable drawable = null;

            Integer locationValue = userStats.getRank();
            // Ranks 1, 2 and 3 get their own badges, and other values up to 10 get the top-ten
            // badge. Values above 10, 0 (no rank) or null clear the image.
            if( locationValue != null && locationValue == 1 ) {
                drawable = DrawableResources.from( getActivity() ).withId( DrawableIds.rankFirst ).resolve();
            } else if( locationValue != null && locationValue == 2 ) {
                drawable = DrawableResources.from( getActivity() ).withId( DrawableIds.rankSecond ).resolve();
            } else if( locationValue != null && locationValue == 3 ) {
                drawable = DrawableResources.from( getActivity() ).withId( DrawableIds.rankThird ).resolve();
            } else if( locationValue != null && locationValue > 0 && locationValue <= 10 ) {
                drawable = DrawableResources.from( getActivity() ).withId( DrawableIds.rankTopTen ).resolve();
            }

            rankImage.setImageDrawable( drawable );
        }

        // Applied after binding, so the values are set even when configuration hides them.
        if( !AppConfig.isRankVisible() ) {
            leaderboardRankLabel.setVisibility( View.GONE );
            leaderboardRank.setVisibility( View.GONE );
            if( rankImage != null ) {
                rankImage.setVisibility( View.GONE );
            }
        }
    }

    private void bindEmptyState( View view ) {
        TextView statsText =  view.findViewById( ResourceIds.statsEmptyText );
        statsText.setVisibility( View.VISIBLE );
        view.findViewById( ResourceIds.statsContainer ).setVisibility( View.GONE );

        statsText.setTextColor( getStatColor() );
        // Text gravity comes from the theme configuration rather than the layout.
        statsText.setGravity( ThemeResources.getGravity( ConfigIds.statsEmptyGravity ) );
    }

    private boolean isStatsVisible() {
        return AppConfig.isGameEnabled()
                && isAttendeeLoggedIn()
                && FeatureFlags.getInstance().isEnabled( FeatureFlags.Feature.action_connections );
    }

    private boolean isAttendeeLoggedIn() {
        return AppServices.getInstance().isLoggedIn();
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        // Paired with the unregister in onDestroyView. Events can arrive while getView() is null, so each handler
        // checks it.
        EventBus.register( this );

    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Gets the held, cached or empty stats right away. The request started here updates them
        // later through UserStatsChangedEvent.
        userStats = GameApi.getInstance().fetchUserStats();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( LayoutIds.profileStats, container, false );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister( this );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        bindViews( view );
    }

    @Subscribe
    public void onNorteVel( AppServices.LoginEvent event ) {
        View view = getView();
        userStats = GameApi.getInstance().fetchUserStats();
        if( view != null ) {
            bindViews( view );
        }
    }

    @Subscribe
    public void onGameUserGlobalStatsChanged( UserStatsChangedEvent event ) {
        userStats = event.getUserStats();

        View view = getView();
        if( view != null && isStatsVisible() ) {
            bindStats( view );
        }
    }
}
