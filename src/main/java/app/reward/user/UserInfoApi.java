package app.reward.user;

/**
 * Marker interface of the user info store.
 */
public interface UserInfoApi {

}
