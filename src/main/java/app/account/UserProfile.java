package app.account;

/**
 * The pictures of the user's profile: the photo the user took and the avatar chosen.
 */
public class UserProfile {

    private final String photoUrl;
    private final String avatarUrl;

    public UserProfile(String photoUrl, String avatarUrl) {
        this.photoUrl = photoUrl;
        this.avatarUrl = avatarUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
